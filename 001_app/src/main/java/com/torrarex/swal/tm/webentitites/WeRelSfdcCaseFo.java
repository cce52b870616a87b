/*
 * Carries an id, an employee code and name, and a contact string, and implements Serializable
 * directly instead of extending WeBaseTo. It can be built empty and filled through setters, or
 * filled at once by the four-argument constructor.
 */
package com.torrarex.swal.tm.webentitites;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeRelSfdcCaseFo implements Serializable {

    public static final long serialVersionUID = 1L;

    public long              id;
    public String            employeeCode;
    public String            employeeName;
    public String            contact;

    /**
     * A no-argument constructor lets Jackson and other bean tools create the object before setting
     * its fields. Declaring the four-argument constructor removes the implicit one, so this one
     * must stay.
     */
    public WeRelSfdcCaseFo() {
    }

    public String getContact() {
        return contact;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public long getId() {
        return id;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public WeRelSfdcCaseFo(long id, String employeeCode, String employeeName,
            String contact) {
        super();
        this.id = id;
        this.employeeCode = employeeCode;
        this.employeeName = employeeName;
        this.contact = contact;
    }

}
