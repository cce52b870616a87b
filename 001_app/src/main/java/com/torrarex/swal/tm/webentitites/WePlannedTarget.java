/*
 * Describes a plan for one geography, one month and one year, with a type, a status and a list of
 * day entries. Days can be set as a whole list or appended one at a time.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WePlannedTarget extends WeBaseTo {
    public List<WeDay> days;
    public WeGeo       geo;
    public Integer     month;
    public String      status;
    public String      type;
    public Integer     year;

    /**
     * Creates the list on the first call, so a fresh object needs no setup. Unlike the outstanding
     * add method, this one is not synchronized, so callers that share one instance across threads
     * need their own locking.
     */
    public void addToDayList(WeDay day) {
        if (this.days == null)
            this.days = new ArrayList<WeDay>();

        this.days.add(day);
    }

    public List<WeDay> getDays() {
        return days;
    }

    public WeGeo getGeo() {
        return geo;
    }

    public Integer getMonth() {
        return month;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public Integer getYear() {
        return year;
    }

    public void setDays(List<WeDay> days) {
        this.days = days;
    }

    public void setGeo(WeGeo geo) {
        this.geo = geo;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

}
