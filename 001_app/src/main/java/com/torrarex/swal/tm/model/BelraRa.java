/*
 * ORMLite entity for the beat_plan table. Each row links to an Employee and holds a fortnight
 * label, month, year, a saved flag, an archive timestamp and six activity counts. equals,
 * hashCode, hasIncreasedMeetingCountThen and isBelraRaEmpty read only the six counts. Two plans
 * for different employees or months can therefore compare equal. The public fields are also
 * wrapped by plain accessors.
 */
package com.torrarex.swal.tm.model;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Beat plan model calss
 * <p/>
 * Stores monthly basis plan of activities
 */
@DatabaseTable(tableName = "beat_plan")
public class BelraRa extends BaseModel<BelraRa> {
    /**
     * Column names used by the field annotations and by queries; the one_to_one through field_day
     * names map to the six counts.
     */
    public static final String COLUMN_ID_EMPLOYEE = "id_employee";
    public static final String COLUMN_FORTNIGHT = "fortnight";
    public static final String COLUMN_MONTH = "month";
    public static final String COLUMN_YEAR = "year";
    public static final String COLUMN_FLAG_SAVED = "flag_saved";
    public static final String COLUMN_ARCHIVE_DATE="archive_date";

    public static final String COLUMN_ONE_TO_ONE = "one_to_one";
    public static final String COLUMN_DEMO = "demo";
    public static final String COLUMN_ORG_MEETING = "org_meeting";
    public static final String COLUMN_UNORG_MEETING = "unorg_meeting";
    public static final String COLUMN_RETAILER_VISIT = "retailer_visit";
    public static final String COLUMN_FIELD_DAY = "field_day";

    /**
     * Stored as the employee id in id_employee; with foreignAutoRefresh, ORMLite loads the full
     * Employee each time a plan is read, one extra query per row.
     */
    @DatabaseField(columnName = COLUMN_ID_EMPLOYEE, foreign = true, foreignAutoRefresh = true)
    public Employee employee;

    @DatabaseField(columnName = COLUMN_FORTNIGHT)
    public String fortNight;

    /**
     * Month and year are plain ints with no range check here; for example, setMonth(13) is stored
     * as given.
     */
    @DatabaseField(columnName = COLUMN_MONTH)
    public int month;

    @DatabaseField(columnName = COLUMN_YEAR)
    public int year;

    /**
     * Maps to flag_saved; the Java name and the column name differ, so queries must use
     * COLUMN_FLAG_SAVED.
     */
    @DatabaseField(columnName = COLUMN_FLAG_SAVED)
    public boolean draftSave;




    /**
     * The six counts drive all comparisons; a new count must be added to equals, hashCode,
     * hasIncreasedMeetingCountThen and isBelraRaEmpty to take part in them.
     */
    @DatabaseField(columnName = COLUMN_ONE_TO_ONE)
    public int oneToOneCount;

    @DatabaseField(columnName = COLUMN_DEMO)
    public int demoCount;

    @DatabaseField(columnName = COLUMN_ORG_MEETING)
    public int orgMeetingCount;

    @DatabaseField(columnName = COLUMN_UNORG_MEETING)
    public int unorgMeetingCount;

    @DatabaseField(columnName = COLUMN_RETAILER_VISIT)
    public int retailerVisitCount;

    @DatabaseField(columnName = COLUMN_FIELD_DAY)
    public int fieldDayCount;

    @DatabaseField(columnName = COLUMN_ARCHIVE_DATE)
    public long archiveDate;




    public Employee getEmployee() {
        return employee;
    }

    public String getFortNight() {
        return fortNight;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public int getOneToOneCount() {
        return oneToOneCount;
    }

    public int getDemoCount() {
        return demoCount;
    }

    public int getOrgMeetingCount() {
        return orgMeetingCount;
    }

    public int getUnorgMeetingCount() {
        return unorgMeetingCount;
    }

    public int getRetailerVisitCount() {
        return retailerVisitCount;
    }

    public int getFieldDayCount() {
        return fieldDayCount;
    }

    public long getArchiveDate() {
        return archiveDate;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    public void setFortNight(String fortNight) {
        this.fortNight = fortNight;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setOneToOneCount(int oneToOneCount) {
        this.oneToOneCount = oneToOneCount;
    }

    public void setDemoCount(int demoCount) {
        this.demoCount = demoCount;
    }

    public void setOrgMeetingCount(int orgMeetingCount) {
        this.orgMeetingCount = orgMeetingCount;
    }

    public void setUnorgMeetingCount(int unorgMeetingCount) {
        this.unorgMeetingCount = unorgMeetingCount;
    }

    public void setRetailerVisitCount(int retailerVisitCount) {
        this.retailerVisitCount = retailerVisitCount;
    }

    public void setFieldDayCount(int fieldDayCount) {
        this.fieldDayCount = fieldDayCount;
    }

    public void setArchiveDate(long archiveDate) {
        this.archiveDate = archiveDate;
    }

    public boolean isDraftSave() {
        return draftSave;
    }

    public void setDraftSave(boolean draftSave) {
        this.draftSave = draftSave;
    }

    /**
     * No-argument constructor for ORMLite; every count starts at 0, so a plan built this way is
     * empty under isBelraRaEmpty.
     */
    public BelraRa() {
    }

    //Constructor for beat plan
    public BelraRa(Employee employee,String fortNight,int month, int year,int oneToOneCount, int demoCount,
                    int orgMeetingCount, int unorgMeetingCount, int retailerVisitCount,
                    int fieldDayCount,long archiveDate) {
        // Arguments map one to one onto the fields; the saved flag is not among them and stays
        // false.
        this.employee=employee;
        this.fortNight=fortNight;
        this.month = month;
        this.year=year;
        this.oneToOneCount = oneToOneCount;
        this.demoCount = demoCount;
        this.orgMeetingCount = orgMeetingCount;
        this.unorgMeetingCount = unorgMeetingCount;
        this.retailerVisitCount = retailerVisitCount;
        this.fieldDayCount = fieldDayCount;
        this.archiveDate=archiveDate;
    }

    //Constructor for beat plan
    public BelraRa(Employee employee) {
        // Only the employee is set; fortnight stays null and month, year and every count stay 0.
        this.employee=employee;
    }

    public BelraRa(Employee employee,String fortNight) {
        this.employee=employee;
        this.fortNight=fortNight;
    }

    /**
     * Plans are equal when the six activity counts match. Employee, fortnight, month, year and
     * archive date are not compared. Expects a BelraRa or null, since obj is cast before the null
     * check.
     */
    @Override
    public boolean equals(Object obj) {
        BelraRa comparePlan = (BelraRa) obj;
        if (comparePlan == null) {
            return false;
        } else {
            // Any single differing count returns false; for example, counts 2,1,0,0,0,0 against
            // 2,1,0,0,0,1 differ in fieldDayCount alone.
            if (this.oneToOneCount != comparePlan.oneToOneCount
                    || this.demoCount != comparePlan.demoCount
                    || this.orgMeetingCount != comparePlan.orgMeetingCount
                    || this.unorgMeetingCount != comparePlan.unorgMeetingCount
                    || this.retailerVisitCount != comparePlan.retailerVisitCount
                    || this.fieldDayCount != comparePlan.fieldDayCount) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public String toString() {
        // Leaves out employee, fortnight, saved flag and archive date; only month, year and the
        // six counts appear.
        return "BelraRa{" +
                "month=" + month +
                ", year=" + year +
                ", oneToOneCount=" + oneToOneCount +
                ", demoCount=" + demoCount +
                ", orgMeetingCount=" + orgMeetingCount +
                ", unorgMeetingCount=" + unorgMeetingCount +
                ", retailerVisitCount=" + retailerVisitCount +
                ", fieldDayCount=" + fieldDayCount +
                '}';
    }

    /**
     * Starts from 17, then for each activity count multiplies by 31 and adds that count. For
     * example, a running value of 10 with demoCount 2 becomes 10 * 31 + 2 = 312. Reordering these
     * lines changes every hash.
     */
    @Override
    public int hashCode() {
        // Agrees with equals because both read exactly the six counts. Overflow wraps silently: an
        // all-zero plan gives 17 * 31^6 = 15087562577, which wraps to -2092306607.
        int hash = 17;
        hash = hash * 31 + demoCount;
        hash = hash * 31 + fieldDayCount;
        hash = hash * 31 + oneToOneCount;
        hash = hash * 31 + orgMeetingCount;
        hash = hash * 31 + retailerVisitCount;
        hash = hash * 31 + unorgMeetingCount;
        return hash;
    }

    /**
     * True only when no count is lower than in belraRa, so equal plans also return true. For
     * example, demo 3 against 2 with all else equal gives true. oneToOne 1 against 2 gives false
     * even if every other count rose.
     */
    public boolean hasIncreasedMeetingCountThen(BelraRa belraRa) {
        this.toString();
        belraRa.toString();
        boolean hasIncreased;

        // All six checks must hold; belraRa must be non-null, or the call throws
        // NullPointerException.
        if (this.getOneToOneCount() >= belraRa.getOneToOneCount()
                && this.getDemoCount() >= belraRa.getDemoCount()
                && this.getOrgMeetingCount() >= belraRa.getOrgMeetingCount()
                && this.getUnorgMeetingCount() >= belraRa.getUnorgMeetingCount()
                && this.getFieldDayCount() >= belraRa.getFieldDayCount()
                && this.getRetailerVisitCount() >= belraRa.getRetailerVisitCount()) {
            hasIncreased = true;
        } else {
            // at least 1 is decreased
            hasIncreased = false;
        }
        return hasIncreased;
    }
    /**
     * True only when all six counts are 0; a single nonzero count, for example retailerVisitCount
     * 1, makes it false. Employee, period and saved flag are not consulted.
     */
    public boolean isBelraRaEmpty(){
        boolean isBelraRaEmpty;

        if(getOneToOneCount()==0
                && getDemoCount()==0
                && getOrgMeetingCount()==0
                && getUnorgMeetingCount()==0
                && getRetailerVisitCount()==0
                && getFieldDayCount()==0){
            isBelraRaEmpty = true;
        }else {
            // at least 1 is non-zero
            isBelraRaEmpty = false;
        }
        return isBelraRaEmpty;
    }
}
