/*
 * Maps a row of the rel_employee_geography table through ORMLite, linking one employee to one
 * NsfGeo record with optional from and to values.
 */
package com.torrarex.swal.tm.model;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torrarex.salesforce.core.NsfGeo;

@DatabaseTable(tableName = "rel_employee_geography")
public class RelEmployeeGeography extends BaseModel<RelEmployeeGeography> {

    public static final String COLUMN_ID_EMPLOYEE = "id_employee";
    /**
     * Without foreignAutoRefresh, only the employee's id is filled on load, and the other Employee
     * fields stay unset until the object is refreshed through its DAO. The geography field below
     * is loaded in full by an extra query.
     */
    @DatabaseField(columnName = COLUMN_ID_EMPLOYEE, foreign = true)
    public Employee employee;

    public static final String COLUMN_ID_GEO = "id_geo";
    @DatabaseField(columnName = COLUMN_ID_GEO, foreign = true, foreignAutoRefresh = true)
    public NsfGeo geography;

    public static final String COLUMN_FROM_DATE = "from_date";
    /**
     * Null by default, so an unset value is stored as NULL rather than 0. SQL comparisons on this
     * column skip such rows unless the query tests for NULL.
     */
    @DatabaseField(columnName = COLUMN_FROM_DATE)
    public Long from = null;

    public static final String COLUMN_TO_DATE = "to_date";
    @DatabaseField(columnName = COLUMN_TO_DATE)
    public Long to = null;

    public RelEmployeeGeography() {
    }

    public Employee getEmployee() {
        return employee;
    }

    public Long getFrom() {
        return from;
    }

    public NsfGeo getGeography() {
        return geography;
    }

    public Long getTo() {
        return to;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    public void setFrom(Long from) {
        this.from = from;
    }

    public void setGeography(NsfGeo geography) {
        this.geography = geography;
    }

    public void setTo(Long to) {
        this.to = to;
    }
}
