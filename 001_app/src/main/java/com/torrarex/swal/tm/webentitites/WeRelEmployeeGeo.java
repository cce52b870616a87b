/*
 * Links one employee to one geography for the span between fromDate and toDate.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeRelEmployeeGeo extends WeBaseTo {

    /**
     * Java serialization compares this value only within this class, so sharing the number with
     * WeRelGeo does not tie the two classes together.
     */
    public static final long serialVersionUID = 1492794433989117584L;
    public WeGeo             geography;
    public WeEmployee        employee;
    /**
     * Nothing here checks that either date is set or that fromDate is not after toDate. An open or
     * reversed span is stored as given.
     */
    public WeDate            toDate;
    public WeDate            fromDate;

    public WeEmployee getEmployee() {
        return employee;
    }

    public WeDate getFromDate() {
        return fromDate;
    }

    public WeGeo getGeography() {
        return geography;
    }

    public WeDate getToDate() {
        return toDate;
    }

    public void setEmployee(WeEmployee employee) {
        this.employee = employee;
    }

    public void setFromDate(WeDate fromDate) {
        this.fromDate = fromDate;
    }

    public void setGeography(WeGeo geography) {
        this.geography = geography;
    }

    public void setToDate(WeDate toDate) {
        this.toDate = toDate;
    }

}
