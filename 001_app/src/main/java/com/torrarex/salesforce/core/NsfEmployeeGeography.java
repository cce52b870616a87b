/*
 * Link row joining an employee to one geography. NsfEmployee writes one per geography when
 * persisting or building its list, and reads them back by employee id in loadGeos.
 */
package com.torrarex.salesforce.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable (tableName = "bridge_employee_geography")
public class NsfEmployeeGeography extends BaseModel<NsfEmployeeGeography>
{
    public static final String COLUMN_ID_EMPLOYEE = "id_employee";
    public static final String COLUMN_ID_GEOGRAPHY = "id_geography";

    // Both links are required and neither auto-refreshes, so a loaded row holds only ids; loadGeos
    // resolves the geography by that id through the shared geo list.
    @DatabaseField(columnName = COLUMN_ID_EMPLOYEE, canBeNull = false, foreign = true, foreignAutoRefresh = false, foreignAutoCreate = false)
    public NsfEmployee employee;
    @DatabaseField(columnName = COLUMN_ID_GEOGRAPHY, canBeNull = false, foreign = true, foreignAutoRefresh = false, foreignAutoCreate = false)
    public NsfGeo geography;

    public NsfEmployeeGeography()
    {
        super();
    }

    public NsfEmployeeGeography(NsfEmployee employee, NsfGeo geography)
    {
        super();
        this.employee = employee;
        this.geography = geography;
    }

    public NsfEmployee getEmployee()
    {
        return employee;
    }

    public NsfGeo getGeography()
    {
        return geography;
    }

    public void setEmployee(NsfEmployee employee)
    {
        this.employee = employee;
    }

    public void setGeography(NsfGeo geography)
    {
        this.geography = geography;
    }
}
