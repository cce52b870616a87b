/*
 * Maps a row of the village_mapping table through ORMLite, assigning an UpVillage to an employee
 * along with an archive date. The two-argument constructor supplies a fixed constant and the
 * three-argument one takes the caller's value. The no-argument constructor, which ORMLite uses
 * when loading rows, leaves the date at 0 until the column is read.
 */
package com.torrarex.swal.tm.model;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torrarex.swal.tm.core.UpVillage;

@DatabaseTable(tableName = "village_mapping")
public class VillageMapping extends BaseModel<VillageMapping> {

    public static final String COLUMN_ARCHIVE_DATE = "archive_date";
    @DatabaseField(columnName = COLUMN_ARCHIVE_DATE)
    public long archiveDate;

    public static final String COLUMN_ID_FIELD_OFFICER = "field_officer_id";
    /**
     * Both foreign columns are not-null and auto-refreshed. An insert must therefore supply both
     * objects, and each load runs two extra queries to fill them.
     */
    @DatabaseField(columnName = COLUMN_ID_FIELD_OFFICER, canBeNull = false, foreign = true, foreignAutoRefresh = true)
    public Employee employee;

    public static final String COLUMN_VILLAGE_ID = "village_id";
    @DatabaseField(columnName = COLUMN_VILLAGE_ID, canBeNull = false, foreign = true, foreignAutoRefresh = true)
    public UpVillage villageFieldAgent;

    public VillageMapping() {
    }

    public long getArchiveDate() {
        return archiveDate;
    }

    public Employee getEmployee() {
        return employee;
    }

    /**
     * Returns the villageFieldAgent field, whose setter is setVillageFieldAgent, so the getter and
     * setter names do not match.
     */
    public UpVillage getVillageOfEmployee() {
        return villageFieldAgent;
    }

    public void setArchiveDate(long archiveDate) {
        this.archiveDate = archiveDate;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    public void setVillageFieldAgent(UpVillage villageFieldAgent) {
        this.villageFieldAgent = villageFieldAgent;
    }

    public VillageMapping(Employee employee, UpVillage villageFieldAgent) {
        this.employee = employee;
        this.villageFieldAgent = villageFieldAgent;
        // far-future archive date, i.e. the mapping is not archived
        this.archiveDate = 253402194600000L;
    }

    public VillageMapping(Employee employee, UpVillage villageFieldAgent, long archiveDate) {
        this.employee = employee;
        this.villageFieldAgent = villageFieldAgent;
        this.archiveDate = archiveDate;
    }
}
