/*
 * Carries two dashboard figures, a farmer count as a long and a percentage as a double; both are
 * primitives, so an unset value reads as 0 rather than null.
 */
package com.torrarex.swal.tm.webentitites;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeHODashboardResponse
{
    public long totalFarmer;
    public double percentTM;
    
    public double getPercentTM()
    {
        return this.percentTM;
    }
    
    public long getTotalFarmer()
    {
        return this.totalFarmer;
    }
    
    public void setPercentTM(double percentTM)
    {
        this.percentTM = percentTM;
    }
    
    public void setTotalFarmer(long totalFarmer)
    {
        this.totalFarmer = totalFarmer;
    }
    
}
