/*
 * Plain data holder that Jackson can bind JSON to, through the public fields or their getters and
 * setters; it keeps values only and adds no logic beyond the members WeBaseTo supplies.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A competitor entry: free-text competitor information with its audit fields.
 */
@JsonIgnoreProperties
public class WeCompetitorData extends WeBaseTo {

    public static final long serialVersionUID = 1L;
    /**
     * Free text; no length or format rule is enforced here.
     */
    public String competitorInfo;
    public String updatedBy;
    /**
     * Both dates are kept as plain strings and nothing here parses or validates them, so any
     * comparison or sorting by date must parse them first.
     */
    public String createdDate;
    public String updatedDate;

    public String getCompetitorInfo() {
        return competitorInfo;
    }

    public void setCompetitorInfo(String competitorInfo) {
        this.competitorInfo = competitorInfo;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }
}
