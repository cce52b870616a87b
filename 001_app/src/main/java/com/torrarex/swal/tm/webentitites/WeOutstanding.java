/*
 * Sums up what a distributor owes as of a date: a total amount and a breakdown into per-slab
 * amounts. The breakdown list can be replaced whole through its setter or grown one entry at a
 * time through the add method. The add method creates the list on first use.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeOutstanding extends WeBaseTo {

    public Double                     totalAmount;
    public WeDate                     asOfDate;
    public List<WeOutstandingPerSlab> outstandingPerSlabsList;
    public WeDistributor              distributor;

    public WeDate getAsOfDate() {
        return asOfDate;
    }

    public WeDistributor getDistributor() {
        return distributor;
    }

    public List<WeOutstandingPerSlab> getOutstandingPerSlabsList() {
        return outstandingPerSlabsList;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setAsOfDate(WeDate asOfDate) {
        this.asOfDate = asOfDate;
    }

    public void setDistributor(WeDistributor distributor) {
        this.distributor = distributor;
    }

    public void setOutstandingPerSlabsList(
            List<WeOutstandingPerSlab> outstandingPerSlabsList) {
        this.outstandingPerSlabsList = outstandingPerSlabsList;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Synchronized on this instance so that two concurrent first calls cannot each create a list
     * and lose an entry. The plain getter and setter do not take this lock. The slab is appended
     * as given, so null and duplicate entries are kept.
     */
    public synchronized void addToOutstandingPerSlabsList(
            WeOutstandingPerSlab slab) {
        if (this.outstandingPerSlabsList == null)
            this.outstandingPerSlabsList = new ArrayList<>();

        this.outstandingPerSlabsList.add(slab);
    }

}
