/*
 * Maps a row of the rel_manager_employee table through ORMLite, pairing one Employee row with
 * another Employee row held in the manager column, with optional from and to values.
 */
package com.torrarex.swal.tm.model;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "rel_manager_employee")
public class RelManagerEmployee extends BaseModel<RelManagerEmployee> {

    public static final String COLUMN_ID_EMPLOYEE = "id_employee";
    @DatabaseField(columnName = COLUMN_ID_EMPLOYEE, foreign = true)
    public Employee employee;

    public static final String COLUMN_ID_MANGER_EMPLOYEE = "id_manager_employee";
    /**
     * Neither foreign field has foreignAutoRefresh, so a loaded row holds two Employee objects
     * with only their ids set. Callers must refresh them through a DAO before reading any other
     * field.
     */
    @DatabaseField(columnName = COLUMN_ID_MANGER_EMPLOYEE, foreign = true)
    public Employee managerEmployee;

    public static final String COLUMN_FROM_DATE = "from_date";
    /**
     * A boxed Long left null by default, so an unset value is written as NULL, which SQL
     * comparisons on this column never match.
     */
    @DatabaseField(columnName = COLUMN_FROM_DATE)
    public Long from = null;

    public static final String COLUMN_TO_DATE = "to_date";
    @DatabaseField(columnName = COLUMN_TO_DATE)
    public Long to = null;

    public RelManagerEmployee() {
    }

    public Employee getEmployee() {
        return employee;
    }

    public Long getFrom() {
        return from;
    }

    public Employee getManagerEmployee() {
        return managerEmployee;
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

    public void setManagerEmployee(Employee managerEmployee) {
        this.managerEmployee = managerEmployee;
    }

    public void setTo(Long to) {
        this.to = to;
    }
}
