package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

/**
 * Pairs a village code and name with its beat plan report. belraRaReport is a held reference that
 * is null until set, and neither the setter nor the getter copies it.
 */
public class WeVillageReport extends WeBaseTo {

    public static final long serialVersionUID = 3631050510102913208L;
    public String villageCode;
    public String villageName;
    public WeBelraRaReport belraRaReport;
    public WeBelraRaReport getBelraRaReport() {
        return belraRaReport;
    }

    public String getVillageCode() {
        return villageCode;
    }

    public String getVillageName() {
        return villageName;
    }

    public void setBelraRaReport(WeBelraRaReport belraRaReport) {
        this.belraRaReport = belraRaReport;
    }

    public void setVillageCode(String villageCode) {
        this.villageCode = villageCode;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }
}
