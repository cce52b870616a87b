/*
 * Pairs two lists of village type counts, one planned and one actual. Unlike most classes in this
 * package it does not extend WeBaseTo.
 */
package com.torrarex.swal.tm.webentitites;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WePerformanceReport {
    /**
     * The two lists are independent, and nothing here keeps them the same length or order, so
     * matching planned entries to actual ones is left to the reader.
     */
    public List<WeVillageTypeCount> plannedPerformanceReports;
    public List<WeVillageTypeCount> actualPerformanceReports;

    public List<WeVillageTypeCount> getActualPerformanceReports() {
        return actualPerformanceReports;
    }

    public List<WeVillageTypeCount> getPlannedPerformanceReports() {
        return plannedPerformanceReports;
    }

    public void setActualPerformanceReports(
            List<WeVillageTypeCount> actualPerformanceReports) {
        this.actualPerformanceReports = actualPerformanceReports;
    }

    public void setPlannedPerformanceReports(
            List<WeVillageTypeCount> plannedPerformanceReports) {
        this.plannedPerformanceReports = plannedPerformanceReports;
    }

}
