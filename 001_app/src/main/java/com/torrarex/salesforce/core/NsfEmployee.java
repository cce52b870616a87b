/*
 * Employee record in master_employee with in-memory contact and geography lists, saved through
 * NsfEmployeeContact and NsfEmployeeGeography link rows. Loading rebuilds contacts from link rows
 * at once, but geographies are resolved through the application-wide geo list. If that list has
 * not reached its last batch, the employee attaches as an observer; updateBatchLoaded then loads
 * the geographies and detaches on a new thread. persist writes the employee and link rows for all
 * contacts and geographies, while update replaces stored contacts only.
 */
package com.torrarex.salesforce.core;

import app.main.SalesforceApplication;
import app.model.BaseModel;
import app.model.ModelList;
import observer.ModelObserver;
import app.crash.Logger2;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "master_employee")
public class NsfEmployee extends BaseModel<NsfEmployee> implements ModelObserver
{
    public static final String TAG = NsfEmployee.class.getSimpleName();

    public static final String COLUMN_EMPLOYEE_CODE = "employee_code";
    public static final String COLUMN_DEVICE_ID = "device_id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_FIRST_NAME = "first_name";
    public static final String COLUMN_MIDDLE_NAME = "middle_name";
    public static final String COLUMN_LAST_NAME =  "last_name";
    public static final String COLUMN_IS_APP_OWNER = "is_app_owner";
    public static final String COLUMN_ID_DIVISION = "id_division";
    public static final String COLUMN_ROLE = "role";
    public static final String COLUMN_DOB = "dob";
    public static final String COLUMN_DOJ = "doj";
    public static final String COLUMN_ID_CURRENT_ADDRESS = "id_current_address";
    public static final String COLUMN_ID_PERMANENT_ADDRESS = "id_permanent_address";

    public static final int STAGE_1 = 1;

    @DatabaseField(columnName = COLUMN_EMPLOYEE_CODE, canBeNull = false)
    public String employeeCode;
    @DatabaseField(columnName = COLUMN_DEVICE_ID)
    public long deviceId;
    @DatabaseField(columnName = COLUMN_TITLE, canBeNull =  true)
    public String title;
    @DatabaseField(columnName = COLUMN_FIRST_NAME, canBeNull = false)
    public String firstName;
    @DatabaseField(columnName = COLUMN_MIDDLE_NAME, canBeNull =  true)
    public String middleName;
    @DatabaseField(columnName = COLUMN_LAST_NAME, canBeNull =  true)
    public String lastName;
    @DatabaseField(columnName = COLUMN_IS_APP_OWNER, canBeNull =  false)
    public boolean isAppOwner;
    @DatabaseField(columnName = COLUMN_ROLE, canBeNull = false)
    public String role;
    /**
     * Dates of birth and joining are kept as plain strings, and no format is checked here.
     */
    @DatabaseField(columnName = COLUMN_DOB, canBeNull = true)
    public String dob;
    @DatabaseField(columnName = COLUMN_DOJ, canBeNull = true)
    public String doj;
    /**
     * foreignAutoCreate lets ORMLite insert an address that has no id yet when the employee is
     * created. With auto-refresh off, a loaded employee gets addresses that hold only their ids.
     */
    @DatabaseField(columnName = COLUMN_ID_PERMANENT_ADDRESS, canBeNull = true, foreign = true, foreignAutoRefresh = false, foreignAutoCreate = true)
    public NsfAddress permanentAddress;
    @DatabaseField(columnName = COLUMN_ID_CURRENT_ADDRESS, canBeNull = true, foreign = true, foreignAutoRefresh = false, foreignAutoCreate = true)
    public NsfAddress currentAddress;

    /**
     * Not auto-created, so only the id of an already stored division is written here and read back
     * on load.
     */
    @DatabaseField(columnName = COLUMN_ID_DIVISION, canBeNull = true, foreign = true, foreignAutoRefresh = false, foreignAutoCreate = false)
    public NsfDivision division;

    /**
     * Neither list is a column. The constructor makes both empty, and loadCustomAttributes swaps
     * in a freshly built contact list.
     */
    public NsfContactList contactList;
    public NsfGeoList geographyList;

    public NsfEmployee()
    {
        super();
        geographyList = new NsfGeoList();
        contactList = new NsfContactList();
    }

    /**
     * Synchronized on this employee, the same lock loadCustomAttributes takes. The contact joins
     * the in-memory list first; with build true, the contact and a link row are then written. An
     * SQLException is logged and rethrown unchecked, and the contact stays in the list.
     */
    public synchronized void addToContactList(NsfContact contact, boolean build)
    {
        contactList.buildModelList(contact);
        if(build)
            try
            {
                contact.persist();
                new NsfEmployeeContact(this, contact).persist();
            }
            catch(SQLException e)
            {
                Logger2.error(TAG, e);
                throw new RuntimeException(e);
            }
    }

    /**
     * Like addToContactList, but only the link row is written, never the geography itself.
     * loadGeos passes build false, so loading writes nothing.
     */
    public synchronized void addToGeographyList(NsfGeo geo, boolean build)
    {
        geographyList.buildModelList(geo);
        if(build)
            try
            {
                new NsfEmployeeGeography(this, geo).persist();
            }
            catch(SQLException e)
            {
                Logger2.error(TAG, e);
                throw new RuntimeException(e);
            }
    }

    public NsfContactList getContactList()
    {
        return contactList;
    }

    public NsfAddress getCurrentAddress()
    {
        return currentAddress;
    }

    public long getDeviceId()
    {
        return deviceId;
    }

    public NsfDivision getDivision()
    {
        return division;
    }

    public String getDob()
    {
        return dob;
    }

    public String getDoj()
    {
        return doj;
    }

    public String getEmployeeCode()
    {
        return employeeCode;
    }

    public String getFirstName()
    {
        return firstName;
    }

    public NsfGeoList getGeographyList()
    {
        return geographyList;
    }

    public String getLastName()
    {
        return lastName;
    }

    public String getMiddleName()
    {
        return middleName;
    }

    public NsfAddress getPermanentAddress()
    {
        return permanentAddress;
    }

    public String getRole()
    {
        return role;
    }

    public String getTitle()
    {
        return title;
    }

    public boolean isAppOwner()
    {
        return isAppOwner;
    }

    /**
     * Returns true when geographies were loaded now and false when they wait for the geo list's
     * last batch. Contacts are built into a temporary list and assigned at the end, so a failing
     * query leaves the previous list in place.
     */
    @Override
    public boolean loadCustomAttributes(int allowedLevel) throws SQLException
    {
        synchronized(this)
        {
            super.loadCustomAttributes(allowedLevel);
            NsfContactList tempList = new NsfContactList();
            Where<NsfEmployeeContact, Long> where = (Where<NsfEmployeeContact, Long>)getWhere(NsfEmployeeContact.class);
            where.eq(NsfEmployeeContact.COLUMN_ID_EMPLOYEE, getId());
            List<NsfEmployeeContact> employeeContactList = BaseModel.findAll(NsfEmployeeContact.class, where);
            for(NsfEmployeeContact employeeContact : employeeContactList)
            {
                // getContact() is complete here because the link row's contact field
                // auto-refreshes.
                tempList.buildModelList(employeeContact.getContact());
            }
            contactList = tempList;

            ModelList geoList = SalesforceApplication.getGeoList();
            // Example: while the geo list is still loading, isLastBatch is false, so NsfGeo is
            // marked missing, this employee attaches, and the method returns false.
            if(geoList.isLastBatch())
            {
                loadGeos();
                return true;
            }
            addMissingModel(NsfGeo.class);
            // Geo list is not fully loaded yet: load the geographies once its last batch arrives
            geoList.attach(this);
        }
        return false;
    }

    /**
     * Reads this employee's geography link rows and swaps each id for the matching object in the
     * shared geo list. Ids missing from that list are skipped, and nothing is written because
     * build is false.
     */
    private void loadGeos() throws SQLException
    {
        ModelList geoList = SalesforceApplication.getGeoList();
        Where<NsfEmployeeGeography, Long> where = (Where<NsfEmployeeGeography, Long>)getWhere(NsfEmployeeGeography.class);
        where.eq(NsfEmployeeGeography.COLUMN_ID_EMPLOYEE, getId());
        List<NsfEmployeeGeography> geos = BaseModel.findAll(NsfEmployeeGeography.class, where);
        for(NsfEmployeeGeography geo : geos)
        {
            NsfGeo tempGeo = (NsfGeo)geoList.getModelById(geo.getGeography().getId());
            if(tempGeo != null)
            {
                addToGeographyList(tempGeo, false);
            }
        }
    }

    @Override
    public void persist() throws SQLException
    {
        // The employee row is written first, then each contact with a new link row, then one link
        // row per geography; the geographies themselves are not persisted.
        super.persist();
        if(contactList != null)
        {
            NsfContact contact;
            for(int index = 0; index < contactList.size(); index++)
            {
                contact = contactList.get(index);
                contact.persist();
                new NsfEmployeeContact(this, contact).persist();
            }
        }
        if(geographyList != null)
        {
            ModelList.ModelIterator iterator = getGeographyList().getIterator();
            while(iterator.hasNext())
            {
                NsfGeo geo = (NsfGeo)iterator.next();
                new NsfEmployeeGeography(this, geo).persist();
            }
        }
    }

    public void setAppOwner(boolean isAppOwner)
    {
        this.isAppOwner = isAppOwner;
    }

    public void setCurrentAddress(NsfAddress currentAddress)
    {
        this.currentAddress = currentAddress;
    }

    public void setDeviceId(long deviceId)
    {
        this.deviceId = deviceId;
    }

    public void setDivision(NsfDivision division)
    {
        this.division = division;
    }

    public void setDob(String dob)
    {
        this.dob = dob;
    }

    public void setDoj(String doj)
    {
        this.doj = doj;
    }

    public void setEmployeeCode(String employeeCode)
    {
        this.employeeCode = employeeCode;
    }

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    public void setGeographyList(NsfGeoList geographyList)
    {
        this.geographyList = geographyList;
    }

    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    public void setMiddleName(String middleName)
    {
        this.middleName = middleName;
    }

    public void setPermanentAddress(NsfAddress permanentAddress)
    {
        this.permanentAddress = permanentAddress;
    }

    public void setRole(String role)
    {
        this.role = role;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    @Override
    public void update() throws SQLException
    {
        // Every stored contact of this employee is deleted along with its link row, and then the
        // current list is persisted with new link rows. Contacts present in both are therefore
        // removed and written again, and geography links stay as they are.
        super.update();
        final Where<NsfEmployeeContact, Long> where = (Where<NsfEmployeeContact, Long>)getWhere(NsfEmployeeContact.class);
        where.eq(NsfEmployeeContact.COLUMN_ID_EMPLOYEE, getId());
        List<NsfEmployeeContact> employeeContactList = BaseModel.findAll(NsfEmployeeContact.class, where);
        for(NsfEmployeeContact employeeContact : employeeContactList)
        {
            employeeContact.getContact().remove();
            employeeContact.remove();
        }
        NsfContact contact;
        ModelList.ModelIterator iterator = contactList.getIterator();
        while(iterator.hasNext())
        {
            contact = (NsfContact)iterator.next();
            contact.persist();
            new NsfEmployeeContact(this, contact).persist();
        }
    }

    @Override
    public void updateModelAdded(Class model, Class attachedModel, BaseModel object)
    {
        // Overridden just for the purpose of ModelObserver
    }

    @Override
    public void updateModelRemoved(Class model, Class attachedModel, BaseModel object)
    {
        // Overridden just for the purpose of ModelObserver
    }

    /**
     * Only the last batch of NsfGeoList triggers work; earlier batches and other models are
     * ignored.
     */
    @Override
    public void updateBatchLoaded(Class model, Class attachedModel, List modelList, boolean lastBatch)
    {
        if(lastBatch && model == NsfGeoList.class)
        {
            NsfGeoList geoList = SalesforceApplication.getGeoList();
            try
            {
                loadGeos();
            }
            catch(SQLException e)
            {
                // A failed load is only logged. The missing marker is still removed and the
                // observer is still detached.
                Logger2.error(TAG, e);
            }
            removeMissingModel(NsfGeo.class);
            // Detaching runs on its own thread, so this employee may still be attached when the
            // method returns.
            detachFrom(this, geoList);
        }
    }

    @Override
    public void initFromAttach(Class model, Object... object)
    {
        // Overridden just for the purpose of ModelObserver
    }

    /**
     * The static lock covers only starting the thread, not the detach itself, which runs whenever
     * that thread is scheduled.
     */
    public static synchronized void detachFrom(final ModelObserver observer, final ModelList modelList)
    {
        // Detaches the observer on a separate thread
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                modelList.detach(observer);
            }
        }).start();
    }
}
