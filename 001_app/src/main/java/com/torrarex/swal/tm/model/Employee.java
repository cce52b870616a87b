/*
 * ORMLite entity for the employee_role table that can also be passed between Android components as
 * a Parcelable. The linked Image is loaded with the employee, and is inserted first when it is
 * new. The two FoOperations collections are lazy ORMLite collections, keyed by the fromFO and toFO
 * fields of FoOperations. Parceling carries a smaller set of fields than the table holds.
 */
package com.torrarex.swal.tm.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

/**
 * Employee model class
 * <p/>
 * Stores employee details
 */
@DatabaseTable(tableName = "employee_role")
public class Employee extends BaseModel<Employee> implements Parcelable {
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_CODE = "code";
    public static final String COLUMN_EMPLOYEE_TYPE = "employee_type";
    public static final String COLUME_CONTACT = "contact";
    public static final String COLUMN_CONTACTS = "contacts";
    public static final String COLUMN_STATUS = "status";

    public static final String COLUMN_IMAGE_PATH = "image_path";
    public static final String COLUMN_PROFILE_IMAGE_LINK = "profile_image_link";

    public static final String COLUMN_IMG_URL = "image_url";
    public static final String COLUMN_IMG_URI = "local_image_uri";

    /**
     * canBeNull = false adds NOT NULL when ORMLite creates the table, so inserting an employee
     * without a name, code or type fails.
     */
    @DatabaseField(columnName = COLUMN_NAME,
            canBeNull = false)
    public String name;

    @DatabaseField(columnName = COLUMN_CODE,
            canBeNull = false)
    public String code;

    @DatabaseField(columnName = COLUMN_EMPLOYEE_TYPE,
            canBeNull = false)
    public String employeeType;

    @DatabaseField(columnName = COLUME_CONTACT,
            canBeNull = true)
    public String contact;

    @DatabaseField(columnName = COLUMN_PROFILE_IMAGE_LINK)
    public String profilePhotoLink;

    /**
     * Status codes are stored as plain ints in the status column; nothing here checks that a
     * stored value lies in 0 to 6.
     */
    public static final int STATUS_CAN_DEPUTE = 0;
    public static final int STATUS_DEPUTED = 1;
    public static final int STATUS_TRANSFERRED = 2;
    public static final int STATUS_RELEASED = 3;
    public static final int STATUS_CAN_RELEASE = 4;
    public static final int STATUS_TERMINATED = 5;
    public static final int STATUS_REPLACED = 6;

    @DatabaseField(columnName = COLUMN_STATUS)
    public int status;


    /**
     * Stored as the Image id in image_path. foreignAutoRefresh loads the Image on each query;
     * foreignAutoCreate inserts the Image first if it has no id yet when the employee is created.
     */
    @DatabaseField(columnName = COLUMN_IMAGE_PATH,
            foreign = true,
            foreignAutoRefresh = true,
            foreignAutoCreate = true)
    public Image image;

    /**
     * Not eager, so ORMLite returns a lazy collection that queries FoOperations rows whose fromFO
     * points at this employee each time it is iterated.
     */
    @ForeignCollectionField(foreignFieldName = "fromFO", eager = false)
    public Collection<FoOperations> foOperationsFromFO;

    /**
     * Same lazy collection for rows whose toFO points at this employee.
     */
    @ForeignCollectionField(foreignFieldName = "toFO", eager = false)
    public Collection<FoOperations> foOperationsToFO;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getEmployeeType() {
        return employeeType;
    }

    public String getContact() {
        return contact;
    }

    public int getStatus() {
        return status;
    }

    public String getProfilePhotoLink() {
        return profilePhotoLink;
    }

    public Image getImage() {
        return image;
    }

    public Collection<FoOperations> getFoOperationsFromFO() {
        return foOperationsFromFO;
    }

    public Collection<FoOperations> getFoOperationsToFO() {
        return foOperationsToFO;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEmployeeType(String employeeType) {
        this.employeeType = employeeType;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setProfilePhotoLink(String profilePhotoLink) {
        this.profilePhotoLink = profilePhotoLink;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    @Override
    public String toString() {
        // Returns only the name, which is null on an instance built with the no-argument
        // constructor until it is set.
        return getName();
    }

    public Employee() {
    }

    //Constructor for Employees
    public Employee(String name, String code, String employeeType) {
        this.name = name;
        this.code = code;
        this.employeeType = employeeType;
    }

    //Constructor for Employees
    public Employee(String name, String code, String employeeType, String contact) {
        this.name = name;
        this.code = code;
        this.employeeType = employeeType;
        this.contact = contact;
    }

    /**
     * Rebuilds an Employee through the Parcel constructor below; newArray only allocates an array
     * of nulls.
     */
    public static final Creator<Employee> CREATOR = new Creator<Employee>() {
        @Override
        public Employee createFromParcel(Parcel in) {
            return new Employee(in);
        }

        @Override
        public Employee[] newArray(int size) {
            return new Employee[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is name, code, type, contact, status; the Parcel constructor must read in
        // the same order, or values land in the wrong fields.
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeString(this.employeeType);
        dest.writeString(this.contact);
        dest.writeInt(this.status);
    }

    public Employee(Parcel in) {
        // Reads in write order; fields never written, such as image, profilePhotoLink and both
        // collections, stay null.
        this.name = in.readString();
        this.code = in.readString();
        this.employeeType = in.readString();
        this.contact = in.readString();
        this.status = in.readInt();
    }

}
