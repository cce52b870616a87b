/*
 * Names one band of the outstanding breakdown by a title and two integer bounds.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeOutstandingSlab extends WeBaseTo {
    public String  title;
    /**
     * The bounds are boxed Integers, so either can be null, and nothing here checks that from is
     * at most to.
     */
    public Integer from;
    public Integer to;

    public Integer getFrom() {
        return from;
    }

    public String getTitle() {
        return title;
    }

    public Integer getTo() {
        return to;
    }

    public void setFrom(Integer from) {
        this.from = from;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTo(Integer to) {
        this.to = to;
    }

}
