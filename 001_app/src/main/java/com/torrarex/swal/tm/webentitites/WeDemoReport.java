/*
 * Carries per-material counts of demos conducted and follow-ups conducted. Both counts are
 * primitive longs that read 0 until set.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

public class WeDemoReport extends WeBaseTo
{

    public String materialCode;

    public long demosConductedCount;

    public long followUpConductedCount;

    public long getDemosConductedCount()
    {
        return demosConductedCount;
    }

    public long getFollowUpConductedCount()
    {
        return followUpConductedCount;
    }

    /**
     * The product code accessors read and write the materialCode field, so getProductCode and the
     * public materialCode field always hold the same value.
     */
    public String getProductCode()
    {
        return materialCode;
    }

    public void setDemosConductedCount(long demosConductedCount)
    {
        this.demosConductedCount = demosConductedCount;
    }

    public void setFollowUpConductedCount(long followUpConductedCount)
    {
        this.followUpConductedCount = followUpConductedCount;
    }

    public void setProductCode(String materialCode)
    {
        this.materialCode = materialCode;
    }
}
