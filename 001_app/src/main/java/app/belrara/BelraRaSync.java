/*
 * Keeps a supervisor's monthly activity plans for each subordinate in step with local storage and
 * the server. loadPlans finds the subordinates for a month and pairs each with its latest stored
 * plan, or a new one for active subordinates. snapshotPlans copies the six activity counts and the
 * draft flag of each plan. matchesSnapshot and syncPlans compare the edited list against that copy
 * by position. syncPlans sends only the changed plans as web plans through ReliableMessenger;
 * local rows are written only when the response callback reports success. savedPlans,
 * snapshotPlans, employees and currentEmployee are shared state between these calls, and syncPlans
 * reads currentEmployee, which getCurrentEmployee fills.
 */
package app.belrara;

import com.google.gson.Gson;
import com.torrarex.salesforce.core.NsfGeo;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.model.BelraRa;
import com.torrarex.swal.tm.model.Employee;
import com.torrarex.swal.tm.model.RelEmployeeGeography;
import com.torrarex.swal.tm.service.GeographyService;
import com.torrarex.swal.tm.webentitites.WeBelraRa;
import com.torrarex.swal.tm.webentitites.WeBelraraItem;
import com.torrarex.swal.tm.webentitites.WeDate;

import app.dao.BelraRaRepository;
import app.dao.EmployeeDao;
import app.message.rest.RestResource;
import app.messaging.ReliableMessenger;
import app.report2.DateUtils;
import app.sync.callbacks.BelraRaSaveCallback;
import app.crash.Logger2;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Loads, snapshots and syncs the beat plans of subordinates.
 */
public class BelraRaSync {

    /**
     * Outcome of syncPlans: onError on a failed send or local write, onSuccess once the changed
     * plans are written locally.
     */
    public static interface SaveCallback {
        void onError();
        void onSuccess();

    }

    public final String TAG = BelraRaSync.class.getSimpleName();

    public EmployeeDao employeeDao;
    public BelraRaRepository belraRaDao;
    public Employee currentEmployee;
    /**
     * savedPlans is the list last built by loadPlans or accepted by a successful sync.
     * snapshotPlans holds count-only copies, index-aligned with the list being edited, and is the
     * baseline for change detection.
     */
    public List<BelraRa> savedPlans, snapshotPlans;
    public List<Employee> employees;
    /**
     * Holds the draft flag of the latest syncPlans call; it is passed on to the response callback.
     */
    public boolean draftMode;

    /**
     * Both lists start empty, so matchesSnapshot and syncPlans work even before any load or
     * snapshot.
     */
    public BelraRaSync() {
        UpDatabase dbManager = UpDatabase.getInsatnce();
        employeeDao = new EmployeeDao(dbManager);
        belraRaDao = new BelraRaRepository(dbManager);
        savedPlans = new ArrayList<BelraRa>();
        snapshotPlans = new ArrayList<BelraRa>();
        draftMode = false;
    }

    /**
     * Compares by position using BelraRa.equals, so the same plans in a different order do not
     * match. A list of two plans against a snapshot of three returns false at once. Two empty
     * lists match.
     */
    public boolean matchesSnapshot(List<BelraRa> plans) {
        if (plans.size() != snapshotPlans.size()) {
            return false;
        }
        for (int i = 0; i < plans.size() && i < snapshotPlans.size(); i++) {
            if(!snapshotPlans.get(i).equals(plans.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the latest stored plan for the employee, month and year. If none is stored, or the
     * lookup throws, it returns a new unsaved BelraRa with only the employee set; month and year
     * are left unset on it.
     */
    public BelraRa findOrCreatePlan(Employee employee, int month, int year) {
        BelraRa latestForEmployee = null;
        try {
            latestForEmployee = belraRaDao.findLatestForEmployee(employee, month, year);
        } catch (SQLException e) {
            // The lookup error is dropped, and the method continues as if no plan existed.
            e.getMessage();
        }
        if (latestForEmployee == null) {
            latestForEmployee = new BelraRa();
            latestForEmployee.setEmployee(employee);
        }
        return latestForEmployee;
    }

    /**
     * Loads the beat plans of subordinates for the given month and year; active
     * subordinates without a stored plan get a new one.
     */
    public List<BelraRa> loadPlans(int month,int year) {

        // Refreshes the employees field read below. If no supervisor is found, employees keeps its
        // earlier value, which may be null.
        this.loadEmployees(month,year);

        try {
            if (employees != null) {
                // The list is replaced only when employees is non-null; otherwise the previous
                // savedPlans is returned unchanged.
                savedPlans = new ArrayList<BelraRa>();
                for (int i = 0; i < employees.size(); i++) {
                    BelraRa latestForEmployee = belraRaDao.findLatestForEmployee(employees.get(i),  month,year);
                    if (latestForEmployee != null) {
                        savedPlans.add(latestForEmployee);
                    } else {
                        // Inactive subordinates with no stored plan are left out, so savedPlans
                        // can be shorter than employees and need not line up with it by index.
                        if(employees.get(i).isActive()) {
                            Employee employee = employees.get(i);
                            BelraRa belraRa = new BelraRa(employee,"3");
                            belraRa.setMonth(month);
                            belraRa.setYear(year);
                            {
                                // The archive date comes from the employee's current geography
                                // assignment. Its range is registered with a fresh
                                // GeographyService, and the capped end for that geo code is
                                // stored. Without an assignment, the archive date stays unset.
                                GeographyService budgetBillMapHelper = new GeographyService(0);
                                RelEmployeeGeography currentGeography = this.employeeDao.findCurrentGeography(employee.getId());
                                if (currentGeography != null) {
                                    budgetBillMapHelper.addRange(currentGeography.getGeography().getGeoCode(),currentGeography.getFrom(),currentGeography.getTo());
                                    belraRa.setArchiveDate(budgetBillMapHelper.getCappedEnd(currentGeography.getGeography().getGeoCode()));
                                }
                            }
                            savedPlans.add(belraRa);
                        }
                    }
                }
            }
        } catch (SQLException e) {
            // An SQL error ends the loop, so the list returned holds only the plans gathered
            // before the failing employee.
            e.getMessage();
        }
        return savedPlans;
    }

    public List<Employee> loadEmployees(int month, int year) {
        try {
            // get all subordinates
            Employee supervisor = this.employeeDao.getCurrentEmployee();
            // The month bounds in milliseconds limit the query to subordinates active within the
            // selected month.
            long startTime = DateUtils.getMonthStartMillis(month, year);
            long endTime = DateUtils.getMonthEndMillis(month, year);

            if (supervisor != null) {
                // list subordinates for selected month and year
                employees = this.employeeDao.listActiveSubordinates(supervisor.getId(), startTime, endTime);
            }
        } catch (SQLException e) {
            e.getMessage();
        }
        return employees;
    }

    /**
     * Cached after the first non-null lookup; a null result is fetched again on the next call.
     */
    public Employee getCurrentEmployee() {
        if (currentEmployee != null) return currentEmployee;
        return currentEmployee = employeeDao.getCurrentEmployee();
    }

    /**
     * Sets the archive date of the current month's plan to the end of today and updates it. SQL
     * failures are ignored, so the caller cannot tell whether the update happened.
     */
    public void archivePlan(Employee employee) {
        try {
            BelraRa belraRaToArchive = findOrCreatePlan(employee,DateUtils.getCurrentMonth(),DateUtils.getCurrentYear());
            belraRaToArchive.setArchiveDate(DateUtils.getTodayEndMillis());
            belraRaToArchive.update();
        } catch (SQLException e) {
            // ignored
        }
    }

    /**
     * Fresh objects are built so that later edits to the originals do not change the baseline.
     * Only the six counts and the draft flag are copied; id, employee, month and year are not.
     * That is enough for the equals and isBelraRaEmpty checks that syncPlans makes.
     */
    public void snapshotPlans(List<BelraRa> plans) {
        // snapshot
        snapshotPlans = new ArrayList<BelraRa>();
        for (BelraRa belraRa : plans) {
            BelraRa plan = new BelraRa();
            plan.setOneToOneCount(belraRa.getOneToOneCount());
            plan.setDemoCount(belraRa.getDemoCount());
            plan.setOrgMeetingCount(belraRa.getOrgMeetingCount());
            plan.setUnorgMeetingCount(belraRa.getUnorgMeetingCount());
            plan.setRetailerVisitCount(belraRa.getRetailerVisitCount());
            plan.setFieldDayCount(belraRa.getFieldDayCount());
            plan.setDraftSave(belraRa.isDraftSave());
            snapshotPlans.add(plan);
        }
    }

    /**
     * Nothing is written locally here. Changed plans are enqueued for the server, and local rows
     * are written later in innerCallback. If the list is null or empty, or no plan differs from
     * the snapshot, nothing is sent and callback is never called.
     */
    public void syncPlans(List<BelraRa> plans, boolean draft, final SaveCallback callback) throws SQLException {
        this.draftMode = draft;

        // One GeographyService is shared by every plan in the success pass, so ranges added for
        // earlier employees stay registered while later plans are processed.
        final GeographyService budgetBillMapHelper = new GeographyService(0);

        // Wraps the caller's callback. onError just forwards, while onSuccess first writes the
        // changed plans to the database.
        final SaveCallback innerCallback = new SaveCallback() {
            @Override
            public void onError() {
                if (callback != null) callback.onError();
            }

            @Override
            public void onSuccess() {
                try {
                    // snapshotPlans is read when the response arrives. Because syncPlans retakes
                    // the snapshot right after enqueuing, a callback that runs after that compares
                    // against the new copy. Pairs where both the snapshot entry and the plan are
                    // empty are skipped.
                    for (int i = 0; i < plans.size() && i < snapshotPlans.size(); i++) {
                        if (!snapshotPlans.get(i).isBelraRaEmpty() || !plans.get(i).isBelraRaEmpty()) {
                            BelraRa plan = plans.get(i);

                            // findCurrentGeography may return null. The resulting failure inside
                            // the try is caught below, and the archive date is left as it was.
                            RelEmployeeGeography currentGeography = BelraRaSync.this.employeeDao.findCurrentGeography(plan.getEmployee().getId());
                            {
                                try{
                                    budgetBillMapHelper.addRange(currentGeography.getGeography().getGeoCode(), currentGeography.getFrom(), currentGeography.getTo());
                                    plan.setArchiveDate(budgetBillMapHelper.getCappedEnd(currentGeography.getGeography().getGeoCode()));
                                } catch (Exception e){
                                    e.getMessage();
                                }
                            }
                            // The requested draft flag is set before comparing, so isDraftDec is
                            // true exactly when the snapshot's flag differs from the requested
                            // one.
                            plan.setDraftSave(draft);
                            boolean isPlanDec = !snapshotPlans.get(i).equals(plan);
                            boolean isDraftDec = snapshotPlans.get(i).isDraftSave() != (plan).isDraftSave();
                            if (isPlanDec || isDraftDec) {
                                // Draft save: looks up all stored rows for the employee, month and
                                // year. With no rows, the plan is inserted as a new row (id 0).
                                // One draft row is updated using the plan's own id. One final row
                                // is kept, and the draft is inserted beside it. With several rows,
                                // the first draft row found is overwritten, otherwise the plan is
                                // inserted. Example: rows [final, draft id 7] give the plan id 7
                                // and update that row.
                                if (draft) {
                                    plan.setDraftSave(draft);
                                    List<BelraRa> bplan = belraRaDao.findAllForEmployee(plan.getEmployee(), plan.getMonth(), plan.getYear());
                                    if (bplan == null || bplan.isEmpty()) {
                                        plan.setId(0);
                                        plan.persist();
                                    } else if (bplan.size() == 1) {
                                        if (bplan.get(0).isDraftSave()) {
                                            plan.update();
                                        } else {
                                            plan.setId(0);
                                            plan.persist();
                                        }
                                    } else if (bplan.size() > 1) {
                                        boolean updated = false;
                                        for(int j=0;j<bplan.size();j++){
                                            BelraRa bp = bplan.get(j);
                                            if(bp.isDraftSave()){
                                                plan.setId(bp.getId());
                                                plan.update();
                                                updated = true;
                                                break;
                                            }
                                        }
                                        if (!updated) {
                                            plan.setId(0);
                                            plan.persist();
                                        }
                                    }
                                } else {
                                    plan.setDraftSave(draft);
                                    if (plan.getId() == 0) {
                                        plan.persist();
                                    } else {
                                        try {
                                            plan.update();
                                        } catch (SQLException e) {
                                            plan.setId(0);
                                            plan.persist();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // savedPlans now refers to the caller's list itself, not a copy.
                    savedPlans = plans;
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } catch (SQLException e) {
                    e.getMessage();
                    if (callback != null) callback.onError();
                }
            }
        };


        if (plans != null && plans.size() != 0) {
            // make an async call
            ArrayList<WeBelraRa> webPlans = new ArrayList<>();
            int count = 0;
            for (int i = 0; i < plans.size(); i++) {
                BelraRa plan = plans.get(i), snapshotPlan = new BelraRa();
                // Plans beyond the snapshot's length are compared with a blank BelraRa, so they
                // are sent unless they equal an empty plan.
                if (i < this.snapshotPlans.size()) snapshotPlan = this.snapshotPlans.get(i);

                if (!plan.equals(snapshotPlan) || plan.isDraftSave() != snapshotPlan.isDraftSave()) {
                    // prepare a web plan for submit
                    WeBelraRa webPlan = new WeBelraRa();
                    // common data
                    String plannerCode = this.currentEmployee.getCode();
                    // The geography lookup window runs from the start of today to the end of the
                    // plan's month.
                    long startTime = DateUtils.getTodayStartMillis();
                    long endTime = DateUtils.getMonthEndMillis(plan.getMonth(), plan.getYear());

                    // planner
                    webPlan.setPlannerEmpCode(plannerCode);
                    try {
                        NsfGeo geography = this.employeeDao.findGeography(this.currentEmployee.getId(), startTime, endTime);
                        if (geography == null) {
                            // If nothing is found, the planner falls back to next month's window,
                            // while the subordinate below falls back to the current month's
                            // window.
                            geography = this.employeeDao.findGeography(this.currentEmployee.getId(), DateUtils.getNextMonthStartMillis(), DateUtils.getNextMonthEndMillis());
                        }
                        if (geography != null) {
                            webPlan.setPlannerGeoCode(geography.getGeoCode());
                        }
                    } catch (SQLException e) {
                        Logger2.error(TAG,e);
                    }

                    // plan object
                    webPlan.setEmpCode(plan.getEmployee().getCode());
                    try {
                        NsfGeo geography = this.employeeDao.findGeography(plan.getEmployee().getId(), startTime, endTime);
                        if (geography == null) {
                            geography = this.employeeDao.findGeography(plan.getEmployee().getId(), DateUtils.getCurrentMonthStartMillis(), DateUtils.getCurrentMonthEndMillis());
                        }
                        if (geography != null) {
                            webPlan.setGeoCode(geography.getGeoCode());
                        }
                    } catch (SQLException e) {
                        Logger2.error(TAG,e);
                    }

                    {
                        // The web plan covers the whole plan month, from its first to its last
                        // day. The plan's month value is used as the 0-based Calendar month, and
                        // the same value goes into both WeDate objects.
                        WeDate startDate, endDate;
                        {
                            int month = plan.getMonth();
                            // Create a calendar object and set the month
                            Calendar mycal = Calendar.getInstance();
                            mycal.getActualMinimum(Calendar.DAY_OF_MONTH);
                            mycal.set(Calendar.MONTH, month); // 0-based
                            int startingDate = mycal.getActualMinimum(java.util.Calendar.DAY_OF_MONTH);
                            month = plan.getMonth();
                            // Create a calendar object and set year and month
                            mycal = Calendar.getInstance();
                            mycal.getActualMaximum(Calendar.DAY_OF_MONTH);
                            // The day is set to 1 before changing month and year. Otherwise a day
                            // such as 31 would roll into the following month when a 30-day month
                            // is set. With month value 1 in a leap year, endingDate is 29.
                            mycal.set(Calendar.DAY_OF_MONTH, 1);
                            mycal.set(Calendar.YEAR, plan.getYear());
                            mycal.set(Calendar.MONTH, month); // 0-based
                            int endingDate = mycal.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
                            int startMonth = plan.getMonth();
                            int endMonth = plan.getMonth();
                            int startYear = plan.getYear();
                            int endYear = plan.getYear();

                            startDate = new WeDate();
                            startDate.setDate(startingDate);
                            startDate.setMonth(startMonth);
                            startDate.setYear(startYear);

                            endDate = new WeDate();
                            endDate.setDate(endingDate);
                            endDate.setMonth(endMonth);
                            endDate.setYear(endYear);

                        }
                        webPlan.setStartDate(startDate);
                        webPlan.setEndDate(endDate);
                    }
                    // The fortnight is stored as text. A non-numeric value throws
                    // NumberFormatException out of syncPlans before anything is enqueued.
                    webPlan.setFortnight(Integer.parseInt(plan.getFortNight()));

                    // mandatory fields
                    webPlan.setCreatedBy(plannerCode);
                    // Version and server id are sent only when nonzero, so a plan never synced
                    // goes without an id.
                    if (plan.getVersion() != 0) webPlan.setVersion(plan.getVersion());
                    if (plan.getResourceId() != 0) webPlan.setId(plan.getResourceId());
                    webPlan.setActive(plan.isActive());

                    // plan items
                    WeBelraraItem oneToOne = new WeBelraraItem("ONE_TO_ONE", plan.getOneToOneCount());
                    WeBelraraItem demo = new WeBelraraItem("DEMO", plan.getDemoCount());
                    WeBelraraItem orgMeeting = new WeBelraraItem("ORGANISED_MEETING", plan.getOrgMeetingCount());
                    WeBelraraItem unOrgMeeting = new WeBelraraItem("UNORGANISED_MEETING", plan.getUnorgMeetingCount());
                    WeBelraraItem retVisit = new WeBelraraItem("RETAILER_VISIT", plan.getRetailerVisitCount());
                    WeBelraraItem fieldDay = new WeBelraraItem("FIELD_DAY", plan.getFieldDayCount());

                    // mandatory fields
                    oneToOne.setCreatedBy(plannerCode);
                    demo.setCreatedBy(plannerCode);
                    orgMeeting.setCreatedBy(plannerCode);
                    unOrgMeeting.setCreatedBy(plannerCode);
                    retVisit.setCreatedBy(plannerCode);
                    fieldDay.setCreatedBy(plannerCode);

                    webPlan.setBelraRaItems(new ArrayList<WeBelraraItem>());
                    webPlan.addBelraRaItem(oneToOne);
                    webPlan.addBelraRaItem(demo);
                    webPlan.addBelraRaItem(orgMeeting);
                    webPlan.addBelraRaItem(unOrgMeeting);
                    webPlan.addBelraRaItem(retVisit);
                    webPlan.addBelraRaItem(fieldDay);

                    webPlan.setDraft(draft);

                    webPlans.add(webPlan);
                    count++;
                } // add
            } // loop

            // submit if one/more found
            if (count != 0) {
                Logger2.debug(TAG,new Gson().toJson(webPlans));
                // The request path is keyed by the current employee's resource id.
                RestResource restResource = new RestResource("beat-plan", "" + this.currentEmployee.getResourceId());
                // This type lets the messenger read the response as a list of WeBelraRa.
                Type type = new BelraRaListType(this).getType();
                // The response callback receives the plans and draft flag and ends in
                // innerCallback, which does the local writes.
                BelraRaSaveCallback responseCallback = new BelraRaSaveCallback(plans,draftMode,innerCallback);
                ReliableMessenger messenger = ReliableMessenger.getInstance();
                messenger.enqueue(messenger.newMessageWithCallback(restResource, webPlans, type, responseCallback));
                // The snapshot is retaken right after enqueuing, so a second sync with no further
                // edits sends nothing.
                snapshotPlans(plans);
            }
        }


    }

}
