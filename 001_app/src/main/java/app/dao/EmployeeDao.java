/*
 * Manages employees, their manager relations and their geography relations over three ORMLite
 * DAOs. Queries reuse three builders created in the constructor: each method replaces the
 * builder's where clause before preparing it, but an orderBy set on a builder stays on it for
 * every later query through that builder. Subordinate lookups mostly start from getSubordinateIds,
 * which narrows the date window to today when it begins at the current month, and then filter
 * employees by id, type or status. Writes cover saving or updating an employee with its image,
 * moving a manager period and removing an employee together with its relations.
 */
package app.dao;

import android.database.Cursor;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.torrarex.salesforce.core.NsfGeo;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.model.Employee;
import com.torrarex.swal.tm.model.Image;
import com.torrarex.swal.tm.model.RelEmployeeGeography;
import com.torrarex.swal.tm.model.RelManagerEmployee;

import app.crash.Logger2;
import app.report2.DateUtils;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EmployeeDao extends BaseRepository {

    public Dao<Employee, Long> employeeDao;
    /**
     * Shared builders: every method that queries employees, manager relations or geography
     * relations reuses the builder field for that type instead of creating a new one.
     */
    public QueryBuilder<Employee, Long> employeeQuery;

    public Dao<RelManagerEmployee, Long> relManagerDao;
    public QueryBuilder<RelManagerEmployee, Long> relManagerQuery;

    public Dao<RelEmployeeGeography, Long> relGeoDao;
    public QueryBuilder<RelEmployeeGeography, Long> relGeoQuery;

    public EmployeeDao(UpDatabase database) {
        // On SQLException the error is logged and any DAO or builder field not yet assigned stays
        // null.
        super(database);
        try {
            employeeDao = database.getDao(Employee.class);
            employeeQuery = employeeDao.queryBuilder();

            relManagerDao = database.getDao(RelManagerEmployee.class);
            relManagerQuery = relManagerDao.queryBuilder();

            relGeoDao = database.getDao(RelEmployeeGeography.class);
            relGeoQuery = relGeoDao.queryBuilder();
        } catch (SQLException e) {
            Logger2.error("f", e);
        }
    }

    public static String forma(long tempo) {
        // Formats epoch milliseconds as day-month-year with dashes, using the device's default
        // time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(tempo);
        return sdf.format(cal.getTime());
    }

    public boolean isCurrentManager(Employee manager) throws SQLException {
        // where() already installs the new clause on the builder, so no setWhere is needed here.
        relManagerQuery.where().eq("id_employee", manager.getId());
        List<RelManagerEmployee> ret = relManagerDao.query(relManagerQuery.prepare());
        // True only when the manager has exactly one relation as an employee and that relation
        // ends exactly at the current month's last millisecond; zero or two relations give false.
        if (ret == null || ret.size() != 1)
            return false;

        RelManagerEmployee rel = ret.get(0);
        return rel.getTo() == DateUtils.getCurrentMonthEndMillis();
    }

    public void saveEmployee(Employee employee) throws SQLException {
        Dao<Image, Long> imgDao = database.getDao(Image.class);
        Image img = employee.getImage();
        // An image with id 0 has not been stored yet and is created; any other image is updated.
        // The image is written first so the employee row created below can refer to its id.
        if (img != null && img.getId() == 0L) {
            imgDao.create(img);
        } else {
            if (img != null) {
                imgDao.update(img);
            }
        }
        database.getDao(Employee.class).create(employee);
    }

    /**
     * Returns the removed employee's name, or null when no employee has this resource_id.
     */
    public String removeByResourceId(Long resource_id) throws SQLException {
        Where<Employee, Long> where = employeeQuery.where();
        where.eq("resource_id", resource_id);
        employeeQuery.setWhere(where);
        Employee employee = employeeDao.queryForFirst(employeeQuery.prepare());

        if (employee != null) {
            //1. Obtenim el seu Manager (si en té un)
            Where<RelManagerEmployee, Long> managerWhere = relManagerQuery.where();
            managerWhere.eq("id_employee", employee.getId());
            relManagerQuery.setWhere(managerWhere);
            // Only the first manager relation of the employee is read; the removed employee's own
            // manager comes from it.
            RelManagerEmployee relManagerEmployee = relManagerDao.queryForFirst(relManagerQuery.prepare());

            //2. Obtenim el seus managed - els passem al seu Manager
            Where<RelManagerEmployee, Long> managedWhere = relManagerQuery.where();
            managedWhere.eq("id_manager_employee", employee.getId());
            relManagerQuery.setWhere(managedWhere);
            List<RelManagerEmployee> relManagerEmployeeList = relManagerDao.query(relManagerQuery.prepare());
            if (relManagerEmployeeList != null) {
                for (RelManagerEmployee relManagerEmployeeSubord : relManagerEmployeeList) {
                    // Each subordinate is moved to the removed employee's own manager, or to no
                    // manager when the removed employee had none, so subordinates keep a manager
                    // link one level up.
                    relManagerEmployeeSubord.setManagerEmployee(relManagerEmployee != null ? relManagerEmployee.getManagerEmployee() : null);
                    relManagerEmployeeSubord.update();
                }
            }
            String retName = employee.getName();
            //3. Esborrem el manager d'aquest treballador
            if (relManagerEmployee != null)
                relManagerEmployee.remove();

            //4. Esborrem l'associació amb geogràfiques
            Where<RelEmployeeGeography, Long> geoWhere = relGeoQuery.where();
            geoWhere.eq("id_employee", employee.getId());
            relGeoQuery.setWhere(geoWhere);
            // For each link, the geography itself is deleted along with the link row, not only the
            // link.
            for (RelEmployeeGeography relEmpGeo : relGeoDao.query(relGeoQuery.prepare())) {
                relEmpGeo.getGeography().remove();
                relEmpGeo.remove();
            }
            //Borra el treballador
            employee.remove();
            return retName;
        }
        return null;
    }

    public RelEmployeeGeography findCurrentGeography(long employeeId) throws SQLException {
        // Matches relations whose period contains the current moment; when several match, the one
        // with the latest from_date comes first. This descending order stays on relGeoQuery for
        // later queries.
        long toDate = DateUtils.getNowMillis();
        Where<RelEmployeeGeography, Long> where = relGeoQuery.where();
        where.eq("id_employee", employeeId)
                .and().le("from_date", toDate)
                .and().ge("to_date", toDate);
        relGeoQuery.orderBy("from_date", false);
        relGeoQuery.setWhere(where);
        RelEmployeeGeography ret = relGeoDao.queryForFirst(relGeoQuery.prepare());
        return ret;
    }

    public List<RelEmployeeGeography> listCurrentGeographies() throws SQLException {
        // Same period test as findCurrentGeography but over every employee, newest from_date
        // first.
        long toDate = DateUtils.getNowMillis();
        Where<RelEmployeeGeography, Long> where = relGeoQuery.where();
        where.le("from_date", toDate)
                .and().ge("to_date", toDate);
        relGeoQuery.orderBy("from_date", false);
        relGeoQuery.setWhere(where);
        List<RelEmployeeGeography> result = relGeoDao.query(relGeoQuery.prepare());
        return result;
    }

    public List<Employee> listSubordinates(Employee manager, String type, long fromDate, long toDate) throws SQLException {
        //Find all valid subordinates.
        List<Employee> activeSubordinates = listSubordinatesByType(manager.getId(), type, fromDate, toDate);

        Where<RelManagerEmployee, Long> relManWhere = relManagerQuery.where();
        relManWhere.eq("id_manager_employee", manager.getId())
                .and().le("from_date", fromDate)
                .and().ge("to_date", toDate);
        relManagerQuery.setWhere(relManWhere);

        List<RelManagerEmployee> ret = relManagerDao.query(relManagerQuery.prepare());
        if (ret != null && !ret.isEmpty()) {
            List<Long> ids = new ArrayList<Long>();
            for (RelManagerEmployee relManagerEmp : ret) {
                if (relManagerEmp.getFrom() > relManagerEmp.getTo())
                    continue;
                ids.add(relManagerEmp.getEmployee().getId());
            }

            Where<Employee, Long> where = employeeQuery.where();
            where.in("_id", ids)
                    .and().eq("employee_type", type);

            employeeQuery.setWhere(where);
            employeeQuery.orderBy("name", true);
            employeeDao.query(employeeQuery.prepare());
        }

        return activeSubordinates;
    }

    public List<Employee> listActiveSubordinates(long managerId, long fromDate, long toDate) throws SQLException {
        // Returns null when getSubordinateIds finds no relation; otherwise returns the
        // subordinates ordered by name, excluding the manager's own id and employees with status 5
        // or 6.
        List<Long> ids = getSubordinateIds(managerId, fromDate, toDate);
        if (ids == null)
            return null;
        Where<Employee, Long> where = employeeQuery.where();
        where.in("_id", ids)
                .and().ne("_id", managerId)
                .and().ne("status", 5)
                .and().ne("status", 6);

        employeeQuery.setWhere(where);
        employeeQuery.orderBy("name", true);
        List<Employee> result = employeeDao.query(employeeQuery.prepare());
        return result;
    }

    public final List<Long> getSubordinateIds(long managerId, long fromDate, long toDate) throws SQLException {
        String dialogFrom = forma(fromDate);
        String dialogTo = forma(toDate);
        // A window that starts exactly at the current month's start is moved to start today. A
        // window that then starts before today's end has its end set to today's end, so only
        // relations covering all of today match. Example: fromDate at month start and toDate at
        // month end become today 00:00 and today's last millisecond.
        if (fromDate == DateUtils.getCurrentMonthStartMillis()) {
            long todayDate = DateUtils.getTodayStartMillis();
            fromDate = todayDate;
        }
        long todayEndDate = DateUtils.getTodayEndMillis();
        if (fromDate < todayEndDate)
            toDate = todayEndDate;

        String newDialogFrom = forma(fromDate);
        String newDialogTo = forma(toDate);
        Where<RelManagerEmployee, Long> relManWhere = relManagerQuery.where();
        relManWhere.eq("id_manager_employee", managerId)
                .and().le("from_date", fromDate)
                .and().ge("to_date", toDate);
        relManagerQuery.setWhere(relManWhere);
        List<RelManagerEmployee> ret = relManagerDao.query(relManagerQuery.prepare());
        // Null, not an empty list, when no relation matches; the calling methods test for null.
        if (ret == null || ret.isEmpty())
            return null;
        List<Long> ids = new ArrayList<>();
        for (RelManagerEmployee relManagerEmp : ret) {
            // Relations whose start lies after their end are skipped, so the list can be empty
            // even though relations were found.
            if (relManagerEmp.getFrom() > relManagerEmp.getTo())
                continue;
            ids.add(relManagerEmp.getEmployee().getId());
        }
        new StringBuilder("getAllSubordinatesIds: result size: ").append(ids.size()).append(" ids:").append(ids).toString();
        return ids;
    }

    public Employee getCurrentEmployee() {
        // The code comes from the employee held by UpCoreSystem and is looked up in the local
        // table; a query failure yields null instead of an exception.
        String user = UpCoreSystem.getEmployee().getEmployeeCode();
        Employee employee = null;
        try {
            employee = findEmployeeByCode(user);
        } catch (SQLException e) {
            e.getMessage();
            employee = null;
        }
        return employee;
    }

    public Employee findEmployeeById(long employeeId) throws SQLException {
        // queryForId gives null when no row has this id.
        Employee retEmp = employeeDao.queryForId(employeeId);
        return retEmp;
    }


    public Employee findEmployeeByCode(String code) throws SQLException {
        Where<Employee, Long> where = employeeQuery.where();
        where.eq("code", code);
        employeeQuery.setWhere(where);
        List<Employee> r = employeeDao.query(employeeQuery.prepare());
        // When several employees share a code, the first row the query returns is used; no match
        // gives null.
        if (r.size() != 0) {
            return r.get(0);
        }
        return null;
    }


    public Employee findEmployeeByGeography(Long geoId) throws SQLException {
        Where<RelEmployeeGeography, Long> relWhere = relGeoQuery.where();
        relWhere.eq("id_geo", geoId);

        relGeoQuery.setWhere(relWhere);
        RelEmployeeGeography relEmpGeo = relGeoDao.queryForFirst(relGeoQuery.prepare());

        // The linked employee is read again by its id, so null is returned when the relation has
        // no employee or that employee's row no longer exists.
        if (relEmpGeo != null && relEmpGeo.getEmployee() != null) {
            Employee empl = employeeDao.queryForId(relEmpGeo.getEmployee().getId());
            return empl;
        }
        return null;
    }


    // Returns the code of the first geography linked to the employee, or "" if none
    public String getGeoCode(Long EmployeeId) {
        String geoQuery = "SELECT G.geo_code FROM geographies G " +
                " JOIN rel_employee_geography EG "+
                " ON G._id = EG.id_geo "+
                "WHERE id_employee = " + EmployeeId;
        // Runs on the readable SQLite database through an Android cursor instead of the ORMLite
        // DAOs, with the employee id joined into the SQL text.
        Cursor c = database.getReadableDatabase().rawQuery(geoQuery, null);
        String geoCode = "";
        if (c.moveToFirst()) {

            geoCode = c.getString(c.getColumnIndexOrThrow("geo_code"));
        }
        // The cursor is closed whether or not a row was found, before the code is returned.
        c.close();
        return geoCode;
    }

    public NsfGeo findGeography(long employeeId, Long fromDate, Long toDate) throws SQLException {
        // Matches a relation whose period contains the whole window; when several match, the first
        // row wins, in whatever order an earlier call left on relGeoQuery.
        Where<RelEmployeeGeography, Long> where = relGeoQuery.where();
        where.eq("id_employee", employeeId)
                .and().le("from_date", fromDate)
                .and().ge("to_date", toDate);
        relGeoQuery.setWhere(where);
        RelEmployeeGeography relEmpGeo = relGeoDao.queryForFirst(relGeoQuery.prepare());

        if (relEmpGeo == null)
            return null;

        return relEmpGeo.getGeography();
    }

    public List<RelManagerEmployee> listManagedRelations(Employee manager) throws SQLException {
        // Every relation in which this employee is the manager, with no date filter.
        Where<RelManagerEmployee, Long> where = relManagerQuery.where();
        where.eq("id_manager_employee", manager.getId());
        relManagerQuery.setWhere(where);
        return relManagerDao.query(relManagerQuery.prepare());
    }


    public List<RelManagerEmployee> findManagerRelations(Employee subordinate, Employee manager) throws SQLException {
        // Relations linking exactly this manager and this subordinate; there can be several, one
        // for each stored period.
        Where<RelManagerEmployee, Long> where = relManagerQuery.where();
        where.eq("id_manager_employee", manager.getId())
                .and().eq("id_employee", subordinate.getId());
        relManagerQuery.setWhere(where);
        List<RelManagerEmployee> ret = relManagerDao.query(relManagerQuery.prepare());
        return ret;
    }

    public List<Employee> listSubordinatesByType(long managerId, String subordinateTypeId, long fromDate, long toDate) throws SQLException {
        // Null when no relation matches the adjusted window; otherwise returns the employees of
        // the given type among those ids, ordered by name.
        List<Long> ids = getSubordinateIds(managerId, fromDate, toDate);
        if (ids == null)
            return null;
        Where<Employee, Long> where = employeeQuery.where();
        where.in("_id", ids);
        where.and();
        where.eq("employee_type", subordinateTypeId);

        employeeQuery.setWhere(where);
        employeeQuery.orderBy("name", true);
        List<Employee> result = employeeDao.query(employeeQuery.prepare());
        return result;
    }

    public List<Employee> filterByType(List<Long> ids, String type) throws SQLException {
        // Keeps only employees whose _id is in ids and whose employee_type equals type, ordered by
        // name, with no date test.
        Where<Employee, Long> where = employeeQuery.where();
        where.in("_id", ids);
        where.and();
        where.eq("employee_type", type);

        employeeQuery.setWhere(where);
        employeeQuery.orderBy("name", true);
        List<Employee> result = employeeDao.query(employeeQuery.prepare());
        return result;
    }

    public List<Employee> listActiveSubordinatesByType(long managerId, String subordinateTypeId, long fromDate, long toDate) throws SQLException {
        String dialogFrom = forma(fromDate);
        String dialogTo = forma(toDate);
        // Same window adjustment as getSubordinateIds, but here the adjusted dates only feed the
        // per-relation check below; the query itself fetches every relation of the manager
        // regardless of dates.
        if (fromDate == DateUtils.getCurrentMonthStartMillis()) {
            long todayDate = DateUtils.getTodayStartMillis();
            fromDate = todayDate;
        }
        long todayEndDate = DateUtils.getTodayEndMillis();
        if (fromDate < todayEndDate)
            toDate = todayEndDate;


        String newDialogFrom = forma(fromDate);
        String newDialogTo = forma(toDate);
        Where<RelManagerEmployee, Long> relManWhere = relManagerQuery.where();
        relManWhere.eq("id_manager_employee", managerId);
        relManagerQuery.setWhere(relManWhere);
        List<RelManagerEmployee> ret = relManagerDao.query(relManagerQuery.prepare());
        if (ret == null || ret.isEmpty())
            return null;
        List<Long> ids = new ArrayList<>();
        for (RelManagerEmployee relManagerEmp : ret) {
            try {
                // Each subordinate is reloaded by id; a failed lookup is logged and only that
                // relation is skipped, so one bad row does not stop the list.
                Employee emp = findEmployeeById(relManagerEmp.getEmployee().getId());
                if (emp.getStatus() == Employee.STATUS_TERMINATED) {
                    long toDateRetirats = relManagerEmp.getTo();
                    Calendar calendar = Calendar.getInstance();
                    // STATUS_TERMINATED is kept only when its relation ended within the last six
                    // months. A relation that ended seven months ago is excluded.
                    calendar.add(Calendar.MONTH, -6);
                    if (toDateRetirats > calendar.getTimeInMillis())
                        ids.add(relManagerEmp.getEmployee().getId());
                } else {
                    // Other statuses need a relation covering the window with start strictly
                    // before end, and STATUS_REPLACED is excluded.
                    boolean isAnterior = relManagerEmp.getFrom() <= fromDate && relManagerEmp.getTo() >= toDate && relManagerEmp.getFrom() < relManagerEmp.getTo();
                    // Example: after the adjustment the window is today; a relation running from
                    // last week to the month's end passes, while one that ended yesterday does
                    // not. A subordinate with several passing relations is added once per
                    // relation, which the IN filter below absorbs.
                    if (isAnterior && emp.getStatus() != Employee.STATUS_REPLACED) {
                        ids.add(relManagerEmp.getEmployee().getId());
                    }
                }
            } catch (SQLException e) {
                Logger2.error("f", e);
            }
        }

        new StringBuilder("getAllSubordinatesIds: result size: ").append(ids.size()).append(" ids:").append(ids).toString();
        if (ids == null)
            return null;
        Where<Employee, Long> where = employeeQuery.where();
        where.in("_id", ids);
        where.and();
        where.eq("employee_type", subordinateTypeId);

        employeeQuery.setWhere(where);
        employeeQuery.orderBy("name", true);
        List<Employee> result = employeeDao.query(employeeQuery.prepare());
        return result;
    }


    public List<Employee> listAvailableSubordinates(long managerId, String subordinateTypeId, long fromDate, long toDate) throws SQLException {
        List<Long> ids = getSubordinateIds(managerId, fromDate, toDate);
        // Null when no relation matches the adjusted window; otherwise returns employees of the
        // given type among those ids, excluding status 5 and 6.
        if (ids == null)
            return null;
        Where<Employee, Long> where = employeeQuery.where();
        where.in("_id", ids).and()
                .eq("employee_type", subordinateTypeId).and()
                .ne("status", 5).and()
                .ne("status", 6);

        employeeQuery.setWhere(where);
        employeeQuery.orderBy("name", true);
        List<Employee> result = employeeDao.query(employeeQuery.prepare());
        return result;
    }

    public void setManagerPeriod(Employee employee, Employee manager, Long fromDate, Long toDate) throws SQLException {
        long emplId = employee.getId();
        long managerEmpId = manager.getId();
        String dialogFrom = forma(fromDate);
        String dialogTo = forma(toDate);

        // Loads every relation of the employee, whatever its manager or dates.
        Where<RelManagerEmployee, Long> relManWhere = relManagerQuery.where();
        relManWhere.eq("id_employee", emplId);
        relManagerQuery.setWhere(relManWhere);
        List<RelManagerEmployee> ret = relManagerDao.query(relManagerQuery.prepare());

        // With no existing relation, a new one with this manager and period is simply stored.
        if (ret == null || ret.isEmpty()) {
            RelManagerEmployee relManagerEmp = new RelManagerEmployee();
            relManagerEmp.setFrom(fromDate);
            relManagerEmp.setTo(toDate);
            relManagerEmp.setEmployee(employee);
            relManagerEmp.setManagerEmployee(manager);
            relManagerEmp.persist();
        } else {
            int index = 0;
            // index stops at the first relation held with this manager, or reaches ret.size() when
            // there is none.
            for (RelManagerEmployee relManEmp : ret) {
                if (relManEmp.getManagerEmployee().getId() == manager.getId())
                    break;
                index++;
            }
            // New manager: every relation still running past today's end is cut to end today, then
            // the new relation is stored. Example: an open relation with manager A ending years
            // ahead becomes one ending today, and a relation with manager B covering the given
            // period is added.
            if (index == ret.size()) {
                long todayEndDate = DateUtils.getTodayEndMillis();
                for (RelManagerEmployee relManagerEmp : ret) {
                    //Si el manager que hi ha en el moment de l'assignació te un vínculo indeterminat
                    if (relManagerEmp.getTo() > todayEndDate) {
                        relManagerEmp.setTo(todayEndDate);
                        relManagerEmp.update();
                    }
                }

                RelManagerEmployee relManagerEmp = new RelManagerEmployee();
                relManagerEmp.setFrom(fromDate);
                relManagerEmp.setTo(toDate);
                relManagerEmp.setEmployee(employee);
                relManagerEmp.setManagerEmployee(manager);
                relManagerEmp.persist();
            } else {
                RelManagerEmployee nMan = ret.get(index);
                // A start after the end is taken as a request to delete the existing relation with
                // this manager instead of updating it.
                if (fromDate > toDate) {
                    nMan.remove();
                } else {
                    long todayDate = DateUtils.getTodayEndMillis();
                    nMan.setFrom(fromDate);
                    nMan.setTo(toDate);
                    nMan.update();
                    // After the period is updated, every other relation that runs past today's end
                    // is cut back to end today.
                    for (int i = 0; i < ret.size(); i++) {
                        RelManagerEmployee nManRel = ret.get(i);
                        if (i != index) {
                            if (nManRel.getTo() > todayDate) {
                                nManRel.setTo(todayDate);
                                nManRel.update();
                            }
                        }
                    }
                }
            }
        }
    }

    public void updateEmployee(Employee employee) throws SQLException {
        // Same image handling as saveEmployee, but the employee row is updated instead of created,
        // so it must already exist.
        Dao<Image, Long> daoImg = database.getDao(Image.class);
        Image img = employee.getImage();
        if (img != null && img.getId() == 0L) {
            daoImg.create(img);
        } else {
            if (img != null) {
                daoImg.update(img);
            }
        }
        Dao<Employee, Long> updateDao = database.getDao(Employee.class);
        updateDao.update(employee);
    }
}
