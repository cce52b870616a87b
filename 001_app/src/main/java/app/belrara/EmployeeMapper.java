/*
 * Links local employee, manager-relation and plan records to outgoing server messages. The
 * constructor takes the UpDatabase instance, builds three DAOs over it and sets the month-window
 * fields through initTimes. buildMapping, toViewEmployees and isMapped read manager relations,
 * while updateStatus and resetRelations rewrite relation periods locally. Server-bound changes are
 * not sent directly. Plan deletions, map requests and unmap requests are wrapped as OutMessage
 * objects and enqueued on the ReliableMessenger singleton. Map and unmap messages are chained to
 * an earlier queued message with the same callback type.
 */
package app.belrara;

import app.dao.BelraRaRepository;
import app.dao.EmployeeDao;
import app.dao.VillageMappingDao;
import app.sync.callbacks.NoOpSyncCallback2;
import app.report2.DateUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrarex.salesforce.webentities.WeBaseTo;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.model.BelraRa;
import com.torrarex.swal.tm.model.Employee;
import com.torrarex.swal.tm.model.RelManagerEmployee;
import com.torrarex.swal.tm.model.VillageMapping;
import com.torrarex.swal.tm.ui.VdEmployee;
import com.torrarex.swal.tm.webentitites.WeHpmtFoMapping;

import app.model.BaseModel;
import app.messaging.ReliableMessenger;
import app.message.model.OutMessage;
import app.message.rest.RestResource;
import app.crash.Logger2;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmployeeMapper {

    public EmployeeDao relationDao;
    public VillageMappingDao villageDao;
    public UpDatabase db;
    /**
     * startTime and endTime hold the current month's bounds set by initTimes; buildMapping
     * declares its own local day bounds with the same names and does not read these fields.
     */
    public Long startTime;
    public Long endTime;
    public BelraRaRepository planDao;

    public EmployeeMapper() {
        db = UpDatabase.getInsatnce();
        relationDao = new EmployeeDao(db);
        villageDao = new VillageMappingDao(db);
        planDao = new BelraRaRepository(db);
        initTimes();
    }

    /**
     * Each plan is deleted locally, then one delete-belrara message lists every plan's resource
     * id. A failed local remove is only logged, and that plan's id is still sent to the server.
     */
    public void removeBeatPlans(List<BelraRa> beatPlans) {

        // Resource ids are gathered in a separate pass before any removal, and the list keeps the
        // order of beatPlans.
        ArrayList<WeBaseTo> records = new ArrayList<>();
        for (BelraRa belraRa : beatPlans) {
            WeBaseTo record = new WeBaseTo();
            record.setId(belraRa.getResourceId());
            records.add(record);
        }

        for (BelraRa belraRa : beatPlans) {
            try {
                belraRa.remove();
            } catch (SQLException ex) {
                Logger2.error("l", ex);
            }
        }


        Logger2.debug("l", new Gson().toJson(records));
        RestResource resource = new RestResource("delete-belrara");
        // The TypeToken captures the generic List<WeBaseTo> type, which a plain class literal
        // cannot express, and newMessage receives it alongside the payload.
        Type type = new TypeToken<List<WeBaseTo>>() {
        }.getType();
        ReliableMessenger messenger = ReliableMessenger.getInstance();
        OutMessage message = messenger.newMessage(resource, records, type);
        // Enqueueing is the last step; nothing here waits on the server, so the local deletions
        // above stand whatever the request's outcome.
        messenger.enqueue(message);

    }

    /**
     * Builds the request body that maps field officers to a promoter. Every officer's resource id
     * is added. A geography id is added only when one is found, first within today and then within
     * the whole current month. As a result, geographyIds can be shorter than employeeIds, and the
     * two lists need not line up by position. The promoter's geography is looked up for today
     * only, and when none is found its id is 0.
     */
    public WeHpmtFoMapping buildMapping(List<Employee> selectedFos, Employee promoter) throws SQLException {
        List<Long> employeeIds = new ArrayList<>();
        List<Long> geographyIds = new ArrayList<>();
        long startTime = DateUtils.getTodayStartMillis();
        long endTime = DateUtils.getTodayEndMillis();

        for (Employee fo : selectedFos) {
            employeeIds.add(fo.getResourceId());
            BaseModel geography = relationDao.findGeography(fo.getId(), startTime, endTime);

            if (geography == null) {
                geography = relationDao.findGeography(fo.getId(), DateUtils.getCurrentMonthStartMillis(), DateUtils.getCurrentMonthEndMillis());
            }


            if (geography != null)
                geographyIds.add(geography.getResourceId());
        }

        BaseModel promoterGeography = relationDao.findGeography(promoter.getId(), startTime, endTime);
        long geographyId = promoterGeography != null ? promoterGeography.getResourceId() : 0;
        return new WeHpmtFoMapping(promoter.getResourceId(), geographyId, employeeIds, geographyIds);
    }

    /**
     * Status is STATUS_RELEASED when stopped and STATUS_DEPUTED otherwise. The first relation's
     * start is kept and its end moves to the end of the current month. The employee is saved only
     * when a relation list comes back.
     */
    public void updateStatus(Employee employee, boolean stopped) {
        try {
            // The promoter is the DAO's current employee, and the relation query below is scoped
            // to this employee and promoter pair.
            Employee promoter = relationDao.getCurrentEmployee();
            if (stopped)
                employee.setStatus(Employee.STATUS_RELEASED);
            else
                employee.setStatus(Employee.STATUS_DEPUTED);
            // The new status is set on the object before this query but is persisted only by
            // update(). If the query returns null or throws, the status change stays in memory
            // only.
            List<RelManagerEmployee> managerRelations = relationDao.findManagerRelations(employee, promoter);
            if (managerRelations != null) {
                if (!managerRelations.isEmpty()) {
                    // A relation that starts at millis F keeps F and now ends at the current
                    // month's end, whatever its previous end was.
                    relationDao.setManagerPeriod(employee, promoter, managerRelations.get(0).getFrom(),
                            DateUtils.getCurrentMonthEndMillis());
                }
                employee.update();
            }
        } catch (SQLException ex) {
            Logger2.error("l", ex);
        }
    }

    /**
     * Produces one row per employee that has at least one manager relation with fieldOfficer;
     * employees without one are dropped, so the result can be shorter than the input. Only the
     * first relation is used: its end goes to the VdEmployee constructor and its start to
     * startMillis, and every row is marked active. A null input returns the immutable
     * Collections.emptyList(), while a non-null input returns a new ArrayList. A SQLException
     * propagates to the caller.
     */
    public List<VdEmployee> toViewEmployees(List<Employee> employees, Employee fieldOfficer) throws SQLException {
        List<VdEmployee> viewEmployees = new ArrayList<>();
        VdEmployee viewEmployee;
        if (employees != null) {
            for (Employee employee : employees) {
                List<RelManagerEmployee> managerRelations = relationDao.findManagerRelations(employee, fieldOfficer);
                if (managerRelations != null && !managerRelations.isEmpty()) {
                    RelManagerEmployee relation = managerRelations.get(0);
                    viewEmployee = new VdEmployee(employee, false, relation.getTo());
                    viewEmployee.startMillis = relation.getFrom();
                    viewEmployee.active = true;
                    viewEmployees.add(viewEmployee);
                }
            }
        } else {
            return Collections.emptyList();
        }
        return viewEmployees;
    }


    /**
     * A SQLException is logged and the empty list created above is returned instead of
     * propagating.
     */
    public List<VillageMapping> getVillageMappings(long officerId) {
        List<VillageMapping> mappings = new ArrayList<>();
        try {
            mappings = villageDao.findActiveByOfficerId(officerId);
        } catch (SQLException ex) {
            Logger2.error("l", ex);
        }
        return mappings;
    }

    /**
     * Returns true as soon as any relation with the current employee ends on or before the current
     * month's end. Relations that all end later, no relations at all, or a SQLException, which is
     * swallowed without logging, all give false.
     */
    public boolean isMapped(Employee employee) {
        Employee promoter = relationDao.getCurrentEmployee();
        try {
            // todayEndMillis holds the value of getCurrentMonthEndMillis, not a day bound.
            long todayEndMillis = DateUtils.getCurrentMonthEndMillis();
            List<RelManagerEmployee> managerRelations = relationDao.findManagerRelations(employee, promoter);
            if (managerRelations != null && !managerRelations.isEmpty()) {
                for (RelManagerEmployee relation : managerRelations) {
                    if (relation.getTo() <= todayEndMillis)
                        return true;
                }
            }
        } catch (SQLException ex) {
        }
        return false;
    }

    /**
     * Being final, a subclass cannot change what the constructor calls here; calling it again
     * moves the window to whatever month is current then.
     */
    public final void initTimes() {
        startTime = DateUtils.getCurrentMonthStartMillis();
        endTime = DateUtils.getCurrentMonthEndMillis();
    }

    /**
     * Sends a mapping request. Before queuing, the messenger is asked for messages whose type
     * matches NoOpSyncCallback2, excluding the new message itself. The new message then gets the
     * first one found as a dependency. Because unmapEmployee uses the same callback type, a map
     * queued after a pending unmap is tied to it, and the same holds the other way round.
     */
    public void mapEmployee(WeHpmtFoMapping mapping) {
        Logger2.debug("l", new Gson().toJson(mapping));
        Class<NoOpSyncCallback2> TYPE = NoOpSyncCallback2.class;
        RestResource resource = new RestResource("v2/hpmt-fo-mapping");
        Type type = new TypeToken<WeBaseTo>() {
        }.getType();
        NoOpSyncCallback2 callback = new NoOpSyncCallback2();
        ReliableMessenger messenger = ReliableMessenger.getInstance();
        OutMessage message = messenger.newMessageWithCallback(resource, mapping, type, callback);
        List<OutMessage> unmaps = messenger.getMessagesOfTypeExcluding(TYPE, message);
        if (!unmaps.isEmpty()) {
            message.addDependency(unmaps.get(0));
        }
        messenger.enqueue(message);
    }


    /**
     * Mirrors mapEmployee against the unmap resource. The same lookup makes this message depend on
     * the first earlier message of that callback type, which may be a map request or another
     * unmap.
     */
    public void unmapEmployee(WeHpmtFoMapping mapping) {
        Logger2.debug("l", new Gson().toJson(mapping));
        Class<NoOpSyncCallback2> TYPE = NoOpSyncCallback2.class;
        RestResource resource = new RestResource("v2/hpmt-fo-unmap");
        Type type = new TypeToken<WeBaseTo>() {
        }.getType();
        NoOpSyncCallback2 callback = new NoOpSyncCallback2();
        ReliableMessenger messenger = ReliableMessenger.getInstance();
        OutMessage message = messenger.newMessageWithCallback(resource, mapping, type, callback);
        List<OutMessage> maps = messenger.getMessagesOfTypeExcluding(TYPE, message);
        if (!maps.isEmpty()) {
            message.addDependency(maps.get(0));
        }
        messenger.enqueue(message);
    }

    /**
     * For each employee, reopens the relation with the current employee from tomorrow's start,
     * then archives that employee's plan through a new BelraRaSync, re-reading the employee by id
     * through its nested DAO. A SQLException skips the remaining steps for that employee only and
     * is not logged; if setManagerPeriod fails, archivePlan is not reached.
     */
    public final void resetRelations(List<Employee> employees) {
        long startMillis = DateUtils.getTomorrowStartMillis();
        Employee promoter = relationDao.getCurrentEmployee();

        for (Employee employee : employees) {
            try {
                // far-future end date keeps the relation open
                relationDao.setManagerPeriod(employee, promoter, startMillis, 253402194600000L);
                BelraRaSync sync = new BelraRaSync();
                long id = employee.getId();
                sync.archivePlan(sync.employeeDao.employeeDao.queryForId(id));
            } catch (SQLException ignored) {
            }
        }
    }
}
