package com.torrarex.salesforce.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Link row between an employee and one contact. A loaded row holds the employee's id and the
 * contact read in full. NsfEmployee reads these rows to rebuild and replace the contact list.
 */
@DatabaseTable (tableName = "rel_employee_contact")
public class NsfEmployeeContact extends BaseModel<NsfEmployeeContact>
{
    public static final String COLUMN_ID_EMPLOYEE = "id_employee";
    public static final String COLUMN_ID_CONTACT = "id_contact";

    @DatabaseField(columnName = COLUMN_ID_EMPLOYEE, foreign = true, foreignAutoRefresh = false)
    public NsfEmployee employee;
    @DatabaseField(columnName = COLUMN_ID_CONTACT, foreign = true, foreignAutoRefresh = true)
    public NsfContact contact;

    public NsfEmployeeContact()
    {
        super();
    }

    public NsfEmployeeContact(NsfEmployee employee, NsfContact contact)
    {
        super();
        this.employee = employee;
        this.contact = contact;
    }

    public NsfContact getContact()
    {
        return contact;
    }

    public NsfEmployee getEmployee()
    {
        return employee;
    }

    public void setContact(NsfContact contact)
    {
        this.contact = contact;
    }

    public void setEmployee(NsfEmployee employee)
    {
        this.employee = employee;
    }
}
