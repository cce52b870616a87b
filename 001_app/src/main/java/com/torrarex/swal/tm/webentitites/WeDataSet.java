/*
 * Top-level bundle of one device's visits for an employee on a date, held as strings plus a visit
 * list. Unlike its sibling classes it has no base class.
 */
package com.torrarex.swal.tm.webentitites;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeDataSet
{
    public String date;
    /**
     * The underscored names make the bean property names device_id and emp_code under Jackson's
     * getter and setter naming.
     */
    public String device_id;
    public String emp_code;
    public ArrayList<WeVisit> visits;

    public String getDate ()
    {
        return date;
    }

    public String getDevice_id ()
    {
        return device_id;
    }

    public String getEmp_code ()
    {
        return emp_code;
    }

    public ArrayList<WeVisit> getVisits ()
    {
        return visits;
    }

    public void setDate (String date)
    {
        this.date = date;
    }

    public void setDevice_id (String device_id)
    {
        this.device_id = device_id;
    }

    public void setEmp_code (String emp_code)
    {
        this.emp_code = emp_code;
    }

    public void setVisits (ArrayList<WeVisit> visits)
    {
        this.visits = visits;
    }

}
