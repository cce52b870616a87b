/*
 * Ties one amount to one outstanding slab within an outstanding summary.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeOutstandingPerSlab extends WeBaseTo {
    public Double            amount;
    /**
     * Points back to the parent whose list may hold this object, so the two references can form a
     * cycle. Any code walking the graph must not follow both directions.
     */
    public WeOutstanding     outstanding;
    public WeOutstandingSlab outstandingSlab;

    public Double getAmount() {
        return amount;
    }

    public WeOutstanding getOutstanding() {
        return outstanding;
    }

    public WeOutstandingSlab getOutstandingSlab() {
        return outstandingSlab;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setOutstanding(WeOutstanding outstanding) {
        this.outstanding = outstanding;
    }

    public void setOutstandingSlab(WeOutstandingSlab outstandingSlab) {
        this.outstandingSlab = outstandingSlab;
    }

}
