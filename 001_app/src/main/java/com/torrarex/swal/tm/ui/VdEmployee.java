/*
 * Wraps an Employee with checked, active and flagged flags and two millisecond times. This lets it
 * be passed between Android components as a Parcelable and found in a SearchIndex by the
 * employee's name. writeToParcel and the Parcel constructor use the same field order: employee,
 * checked, start, end, active, flagged. Equality compares only the employees' codes.
 */
package com.torrarex.swal.tm.ui;

import android.os.Parcel;
import android.os.Parcelable;

import app.common.SearchIndex;

import com.torrarex.swal.tm.model.Employee;

public class VdEmployee implements  Parcelable, SearchIndex.Searchable {

    /**
     * Android rebuilds instances through this CREATOR, either singly from a Parcel or as a sized
     * array.
     */
    public static final Parcelable.Creator<VdEmployee> CREATOR
            = new Parcelable.Creator<VdEmployee>() {
        public VdEmployee createFromParcel(Parcel in) {
            return new VdEmployee(in);
        }

        public VdEmployee[] newArray(int size) {
            return new VdEmployee[size];
        }
    };
    public boolean flagged;
    public Employee employee;
    public boolean checked;
    public long startMillis;
    public long endMillis;
    public boolean active;

    public VdEmployee() {
    }

    public VdEmployee(Employee employee, boolean checked, long startMillis) {
        this.employee = employee;
        this.checked = checked;
        this.endMillis = startMillis;
    }

    public VdEmployee(Parcel in) {
        employee = in.readParcelable(Employee.class.getClassLoader());
        // Each boolean is read from one byte, and any value other than zero means true.
        checked = in.readByte() != 0;
        startMillis = in.readLong();
        endMillis = in.readLong();
        active = in.readByte() != 0;
        flagged = in.readByte() != 0;
    }

    public Employee getEmployee() {
        return employee;
    }

    public long getStartMillis() {
        return startMillis;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order must mirror the Parcel constructor exactly; a new field has to be added at the
     * same position in both.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(employee, flags);
        parcel.writeByte((byte) (checked ? 1 : 0));
        parcel.writeLong(startMillis);
        parcel.writeLong(endMillis);
        parcel.writeByte((byte) (active ? 1 : 0));
        parcel.writeByte((byte) (flagged ? 1 : 0));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Builds the usual 31-based hash. 1231 and 1237 are Boolean.hashCode's values for true and
        // false, and each long is folded by XOR-ing its high 32 bits into the low ones, as
        // Long.hashCode does.
        result = prime * result + (checked ? 1231 : 1237);
        result = prime * result + ((employee == null) ? 0 : employee.hashCode());
        result = prime * result + (active ? 1231 : 1237);
        result = prime * result + (int) (startMillis ^ (startMillis >>> 32));
        result = prime * result + (int) (endMillis ^ (endMillis >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object that) {
        VdEmployee thatEmployee = (VdEmployee) that;
        // Two wrappers are equal when their employees' codes are equal, whatever their flags and
        // times. This needs a non-null employee on both sides and a non-null code on this one.
        return (this.employee.getCode().equals(thatEmployee.employee.getCode()));
    }

    @Override
    public String getSearchableString() {
        // Search matching runs on the employee's name only.
        return employee.getName();
    }
}
