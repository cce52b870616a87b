/*
 * Collects the details submitted to onboard one person: name, contact and emergency contact,
 * identity and bank numbers, dates, salary and territory code. Every field is a String, so no
 * value here is parsed, validated or formatted. The values travel exactly as the sender wrote
 * them, and any checks belong to the code that reads this object.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeOnboardingRequest extends WeBaseTo {

    public static final long serialVersionUID = 1L;

    public String            aadharNo;
    public String            bankAccountNo;
    /**
     * Dates are Strings, so their format is whatever the sender used. Comparing two of them as
     * Strings orders them by characters, not by calendar, unless all share one fixed-width
     * year-first layout. For example, "09-01-2021" sorts before "10-01-2020".
     */
    public String            dateOfBirth;
    public String            dateOfJoining;
    public String            emailAddress;
    public String            emergencyContactName;
    public String            emergencyContactNumber;
    public String            firstName;
    public String            ifscCode;
    public String            lastName;
    /**
     * Keeping phone numbers as Strings preserves leading zeros and any plus sign that a numeric
     * type would drop.
     */
    public String            mobileNo;
    public String            panNo;
    /**
     * Salary is a String too, so any arithmetic needs parsing first. A value such as "25,000"
     * makes a plain Double.parseDouble throw NumberFormatException.
     */
    public String            salary;
    public String            territoryCode;

    public String getAadharNo() {
        return aadharNo;
    }

    public String getBankAccountNo() {
        return bankAccountNo;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getDateOfJoining() {
        return dateOfJoining;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getEmergencyContactName() {
        return emergencyContactName;
    }

    public String getEmergencyContactNumber() {
        return emergencyContactNumber;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getPanNo() {
        return panNo;
    }

    public String getSalary() {
        return salary;
    }

    public String getTerritoryCode() {
        return territoryCode;
    }

    public void setAadharNo(String aadharNo) {
        this.aadharNo = aadharNo;
    }

    public void setBankAccountNo(String bankAccountNo) {
        this.bankAccountNo = bankAccountNo;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setDateOfJoining(String dateOfJoining) {
        this.dateOfJoining = dateOfJoining;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setEmergencyContactName(String emergencyContactName) {
        this.emergencyContactName = emergencyContactName;
    }

    public void setEmergencyContactNumber(String emergencyContactNumber) {
        this.emergencyContactNumber = emergencyContactNumber;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setPanNo(String panNo) {
        this.panNo = panNo;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public void setTerritoryCode(String territoryCode) {
        this.territoryCode = territoryCode;
    }

}
