/*
 * Records a parent-child link between two geographies, valid from one date to another, so several
 * of these can describe a geography hierarchy over time.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeRelGeo extends WeBaseTo {

    public static final long serialVersionUID = 1492794433989117584L;
    /**
     * Nothing here stops the child and parent from being the same WeGeo, or the dates from being
     * reversed. Such links are stored as given.
     */
    public WeGeo             childGeography;
    public WeDate            fromDate;
    public WeDate            toDate;
    public WeGeo             parentGeography;

    public WeGeo getChildGeography() {
        return childGeography;
    }

    public WeDate getFromDate() {
        return fromDate;
    }

    public WeGeo getParentGeography() {
        return parentGeography;
    }

    public WeDate getToDate() {
        return toDate;
    }

    public void setChildGeography(WeGeo childGeography) {
        this.childGeography = childGeography;
    }

    public void setFromDate(WeDate fromDate) {
        this.fromDate = fromDate;
    }

    public void setParentGeography(WeGeo parentGeography) {
        this.parentGeography = parentGeography;
    }

    public void setToDate(WeDate toDate) {
        this.toDate = toDate;
    }

}
