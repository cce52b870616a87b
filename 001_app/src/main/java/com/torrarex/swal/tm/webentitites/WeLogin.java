/*
 * Carries a username, password, oldPassword and rmCode as Strings, plus an employee id and an apk
 * version as boxed Longs. All values are stored and returned unchanged, with no checks here.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

public class WeLogin extends WeBaseTo
{
    public String username;
    public String password;
    public String oldPassword;
    public String rmCode;
    /**
     * employeeId and apkVersion are boxed, so they are null when absent and throw
     * NullPointerException if unboxed into a long.
     */
    public Long employeeId;
    public Long apkVersion;
    
    public Long getApkVersion()
    {
        return this.apkVersion;
    }
    
    public Long getEmployeeId()
    {
        return this.employeeId;
    }
    
    public String getOldPassword()
    {
        return this.oldPassword;
    }
    
    public String getPassword()
    {
        return this.password;
    }
    
    public String getRmCode()
    {
        return this.rmCode;
    }
    
    public String getUsername()
    {
        return this.username;
    }
    
    public void setApkVersion(Long apkVersion)
    {
        this.apkVersion = apkVersion;
    }
    
    public void setEmployeeId(Long employeeId)
    {
        this.employeeId = employeeId;
    }
    
    public void setOldPassword(String oldPassword)
    {
        this.oldPassword = oldPassword;
    }
    
    public void setPassword(String password)
    {
        this.password = password;
    }
    
    public void setRmCode(String rmCode)
    {
        this.rmCode = rmCode;
    }
    
    public void setUsername(String username)
    {
        this.username = username;
    }
}
