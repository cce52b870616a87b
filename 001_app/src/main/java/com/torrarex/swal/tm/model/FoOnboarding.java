/*
 * Plain holder of a person record whose fields are all strings: ids, names, mobile, email,
 * identity numbers, bank details, salary, request status, reason, dates and emergency contact. It
 * also has a Boolean expandFlag. It is Parcelable, but only firstName and lastName cross a Parcel.
 * getFullName joins the two name parts with a space.
 */
package com.torrarex.swal.tm.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FoOnboarding implements Parcelable {

    public String id;

    public String uuid;

    public String firstName;

    public String lastName;

    public String mobileNo;

    public String emailAddress;

    public String panNo;

    public String aadhaarNo;

    public String bankAccountNo;

    public String ifscCode;

    /**
     * Salary is a string, so no numeric check or arithmetic happens here; callers must parse it.
     */
    public String salary;

    public String requestStatus;

    public String reason;

    /**
     * Boxed Boolean that may be null; unboxing getExpandFlag() in a condition throws
     * NullPointerException when it is unset.
     */
    public Boolean expandFlag;

    /**
     * Dates are plain strings; this class applies no format and does not validate them.
     */
    public String dateOfBirth;

    public String dateOfJoining;

    public String emergencyContactName;

    public String emergencyContactNumber;

    public String getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getPanNo() {
        return panNo;
    }

    public String getAadhaarNo() {
        return aadhaarNo;
    }

    public String getBankAccountNo() {
        return bankAccountNo;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public String getSalary() {
        return salary;
    }

    public String getRequestStatus() {
        return requestStatus;
    }

    public String getReason() {
        return reason;
    }

    public Boolean getExpandFlag() {
        return expandFlag;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getDateOfJoining() {
        return dateOfJoining;
    }

    public String getEmergencyContactName() {
        return emergencyContactName;
    }

    public String getEmergencyContactNumber() {
        return emergencyContactNumber;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setPanNo(String panNo) {
        this.panNo = panNo;
    }

    public void setAadhaarNo(String aadhaarNo) {
        this.aadhaarNo = aadhaarNo;
    }

    public void setBankAccountNo(String bankAccountNo) {
        this.bankAccountNo = bankAccountNo;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setExpandFlag(Boolean expandFlag) {
        this.expandFlag = expandFlag;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setDateOfJoining(String dateOfJoining) {
        this.dateOfJoining = dateOfJoining;
    }

    public void setEmergencyContactName(String emergencyContactName) {
        this.emergencyContactName = emergencyContactName;
    }

    public void setEmergencyContactNumber(String emergencyContactNumber) {
        this.emergencyContactNumber = emergencyContactNumber;
    }

    public FoOnboarding() {

    }

    /**
     * Sets fourteen fields; dateOfBirth, dateOfJoining and both emergency contact fields stay null
     * and need their setters.
     */
    public FoOnboarding(String id, String uuid, String firstName, String lastName, String mobileNo, String emailAddress, String panNo, String aadhaarNo, String bankAccountNo, String ifscCode, String salary, String requestStatus, String reason, Boolean expandFlag) {
        this.id = id;
        this.uuid = uuid;
        this.firstName = firstName;
        this.lastName = lastName;
        this.mobileNo = mobileNo;
        this.emailAddress = emailAddress;
        this.panNo = panNo;
        this.aadhaarNo = aadhaarNo;
        this.bankAccountNo = bankAccountNo;
        this.ifscCode = ifscCode;
        this.salary = salary;
        this.requestStatus = requestStatus;
        this.reason = reason;
        this.expandFlag = expandFlag;
    }

    public String getFullName() {
        // String concatenation turns a null part into the text null: firstName X with lastName
        // unset gives "X null", and X with Y gives "X Y".
        String fullName = this.firstName + " " + this.lastName;
        return fullName;
    }

    /**
     * Recreates instances through the Parcel constructor; newArray only allocates an array of
     * nulls.
     */
    public static final Creator<FoOnboarding> CREATOR = new Creator<FoOnboarding>() {
        @Override
        public FoOnboarding createFromParcel(Parcel in) {
            return new FoOnboarding(in);
        }

        @Override
        public FoOnboarding[] newArray(int size) {
            return new FoOnboarding[size];
        }
    };

    /**
     * Restores only the two names; id, uuid, expandFlag and every other field stay null after a
     * Parcel round trip.
     */
    public FoOnboarding(Parcel in) {
        this.firstName = in.readString();
        this.lastName = in.readString();
    }


    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor's reads; for example, appending mobileNo after
        // lastName needs a matching readString after lastName there.
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
    }
}
