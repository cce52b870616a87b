/*
 * Links an SfdcCase to an Employee together with a string flag in rel_sfdc_case_fo. The case and
 * the flag are required, while the employee column may be null, so a row can hold a case and a
 * flag with no employee. Loading a row fills the employee fully and the case by id only.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torrarex.swal.tm.model.Employee;

@DatabaseTable(tableName = "rel_sfdc_case_fo")
public class RelSfdcCase_FO extends BaseModel<RelSfdcCase_FO>
{


    public static final String COLUMN_SFDC_CASE_ID      = "sfdc_case_id";
    public static final String COLUMN_FO_ID             = "fo_id";
    public static final String COLUM_FLAG               = "flag";


    @DatabaseField(columnName = COLUMN_SFDC_CASE_ID, canBeNull = false, foreign = true)
    public SfdcCase sfdcCase;

    /**
     * Nullable and auto-refreshed: when the column is null, the loaded employee stays null.
     */
    @DatabaseField(columnName = COLUMN_FO_ID, canBeNull = true, foreign = true, foreignAutoRefresh = true)
    public Employee employee;

    /**
     * Free-form string with no values fixed here; it must be non-null when the row is saved.
     */
    @DatabaseField(columnName = COLUM_FLAG, canBeNull = false)
    public String flag;

    public RelSfdcCase_FO() {
    }

    public Employee getEmployee() {
        return employee;
    }

    public String getFlag() {
        return flag;
    }

    public SfdcCase getSfdcCase() {
        return sfdcCase;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setSfdcCase(SfdcCase sfdcCase) {
        this.sfdcCase = sfdcCase;
    }

    /**
     * Sets all three columns at once; pass a null employee for a case with no one assigned.
     */
    public RelSfdcCase_FO(SfdcCase sfdcCase, Employee employee, String flag) {
        this.sfdcCase = sfdcCase;
        this.employee = employee;
        this.flag = flag;
    }
}
