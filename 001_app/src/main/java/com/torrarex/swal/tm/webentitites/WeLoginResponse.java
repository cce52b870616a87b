/*
 * Holds the reply to a login: a code, a token string and the employee record, added to whatever
 * WeBaseTo carries.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;
import com.torrarex.salesforce.webentities.WeEmployeeDetails;

public class WeLoginResponse extends WeBaseTo {

    public static final long serialVersionUID = 1L;

    public String            rmCode;
    public String            jwToken;
    public WeEmployeeDetails employee;

    /**
     * The accessor pair names the bean property employeeDetails while the field is named employee,
     * so renaming either side changes which JSON name binds this value.
     */
    public WeEmployeeDetails getEmployeeDetails() {
        return employee;
    }

    public String getJwToken() {
        return jwToken;
    }

    public String getRmCode() {
        return rmCode;
    }

    public void setEmployeeDetails(WeEmployeeDetails employee) {
        this.employee = employee;
    }

    public void setJwToken(String jwToken) {
        this.jwToken = jwToken;
    }

    public void setRmCode(String rmCode) {
        this.rmCode = rmCode;
    }

}
