/*
 * Attaches one WeBelraRaReport to a material code, so a list of these gives one report per
 * material. Both fields are set and read as given, with nothing checked.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

public class WeProductReport extends WeBaseTo {

    public String           materialCode;
    public WeBelraRaReport belraRaReport;

    public WeBelraRaReport getBelraRaReport() {
        return belraRaReport;
    }

    public String getMaterialCode() {
        return materialCode;
    }

    public void setBelraRaReport(WeBelraRaReport belraRaReport) {
        this.belraRaReport = belraRaReport;
    }

    public void setMaterialCode(String materialCode) {
        this.materialCode = materialCode;
    }

}
