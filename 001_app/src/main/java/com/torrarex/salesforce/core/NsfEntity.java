/*
 * Models a person-like record in the entities table: name parts, a title and a meeting frequency,
 * plus an address and a geography held as foreign rows, and in-memory lists of contacts and days
 * met. Contacts are linked through NsfEntityContact bridge rows. persist stores each listed
 * contact with a bridge row. update deletes the existing bridge rows and their contacts, then
 * writes the current list again. loadCustomAttributes at stage 1 rebuilds the contact list from
 * the bridge rows. Adding to either list and the stage-1 load synchronize on the entity.
 */
package com.torrarex.salesforce.core;

import app.model.BaseModel;
import app.model.ModelList;
import inheritance.InheritableModel;
import app.common.SearchIndex;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.torrarex.android.core.ormlite.extensions.Inheritance;

import java.sql.SQLException;
import java.util.List;

/**
 * A generalised entry with a name, an address, a geography and a list of contacts.
 */
@DatabaseTable(tableName = "entities")
@Inheritance
public class NsfEntity extends InheritableModel implements SearchIndex.Searchable 
{
    public static final String COLUMN_ID_ADDRESS_DETAIL = "id_address_detail";
	public static final String COLUMN_ID_GEO = "id_geo";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_FIRST_NAME = "first_name";
	public static final String COLUMN_MIDDLE_NAME = "middle_name";
	public static final String COLUMN_LAST_NAME = "last_name";
	public static final String COLUMN_FREQUENCY_OF_MEETING = "frequency_of_meeting";
	
	public static final String TAG = "NsfEntity";
	/**
	 * Stage value at which loadCustomAttributes rebuilds the contact list; any other stage leaves
	 * it unchanged.
	 */
	public static final int STAGE_1 = 1;
	
	//Child NSF Entities

	/**
	 * The geography
	 */
	@DatabaseField(canBeNull = true, columnName=COLUMN_ID_GEO, foreign=true, foreignAutoRefresh=true)
	public NsfGeo geography;

	/**
	 * The address
	 */
	@DatabaseField(canBeNull = true, columnName=COLUMN_ID_ADDRESS_DETAIL, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 2)
	public NsfAddress address;

	/**
	 * The days on which this Entity was met.
	 */
	public NsfDaysMetList daysMetList;
	
	/**
	 * The contact list associated with this particular Entity.
	 */
	public NsfContactList contactList;

	//Fields
	@DatabaseField(canBeNull = true, columnName=COLUMN_TITLE)
	public String title;

	@DatabaseField(canBeNull = true, columnName=COLUMN_LAST_NAME)
	public String lastName;

	@DatabaseField(canBeNull = true, columnName=COLUMN_FIRST_NAME)
	public String firstName;

	@DatabaseField(canBeNull = true, columnName=COLUMN_MIDDLE_NAME)
	public String middleName;

	@DatabaseField(canBeNull = true, columnName=COLUMN_FREQUENCY_OF_MEETING)
	public int frequencyOfMeeting;
	
	/**
	 * The text used when this entity is searched for
	 */
	@Override
	public String getSearchableString() {
		// The text offered for search is the sub type, not any of the name fields.
		return this.getSubType();
	}

    /**
     * Both lists start empty, so the getters, persist and update always have a list to work on
     * after this constructor.
     */
    public NsfEntity()
	{
		super();
		this.daysMetList = new NsfDaysMetList();
		this.contactList = new NsfContactList();
	}

	private void setDaysMetList(NsfDaysMetList daysMetList) {
		this.daysMetList = daysMetList;
	}

	/**
	 * Adds the contact to the in-memory list. When insertNsfEntityContact is true, it also stores
	 * the contact and a bridge row to this entity at once, wrapping any SQLException in a
	 * RuntimeException. With false, the link is written only by a later persist or update.
	 */
	public synchronized void addToContactList(NsfContact contact, boolean insertNsfEntityContact) {
		contactList.buildModelList(contact);

		if(insertNsfEntityContact) {
			try {
				contact.persist();
				(new NsfEntityContact(this, contact)).persist();
			} catch (SQLException e) { throw new RuntimeException(e); }
		}
	}
	
	/**
	 * The base constructor takes origin first, then id, the reverse of this constructor's
	 * parameters.
	 */
	public NsfEntity(Long id, int origin)
	{
		super(origin, id);
		this.daysMetList = new NsfDaysMetList();
		this.contactList = new NsfContactList();
	}

	/**
	 * Uses the given contact list as is, and it may be null; persist skips a null list. mom
	 * becomes the meeting frequency, and the days-met list starts empty.
	 */
	public NsfEntity(long id, int origin, NsfContactList list, NsfAddress address, String title, String lastName, String firstName, String middleName, int mom)
	{
		super(origin, id);
		this.address = address;
		this.title = title;
		this.lastName = lastName;
		this.firstName = firstName;
		this.middleName = middleName;
		this.contactList = list;
		this.frequencyOfMeeting = mom;
		this.daysMetList = new NsfDaysMetList();
	}

	public synchronized void addToDaysMetList(NsfDayMet dayMet) {
		this.daysMetList.addToModelList(dayMet, false);
	}

	public NsfAddress getAddress() {
		return address;
	}

	/**
	 * Return the list of {@link NsfContact} associated with this entity. 
	 * @return the contact list
	 */
	public NsfContactList getContactList() {
		return contactList;
	}

	public NsfDaysMetList getDaysMetList() {
		return daysMetList;
	}

	/**
	 * Null yields an empty string and other values are trimmed, so callers such as getFullName get
	 * a non-null value.
	 */
	public String getFirstName() {
		if(firstName == null)
			return "";
		return firstName.trim();
	}

	public int getFrequencyOfMeeting() {
		return frequencyOfMeeting;
	}

	/**
	 * Appends the middle and last name only when non-empty, each after one space; first "Ann", no
	 * middle name and last "Lee" give "Ann Lee".
	 */
	public String getFullName()
	{
		String fname = this.getFirstName();
		if(fname == null)
			fname = "";
		String mName = this.getMiddleName();
		if(mName == null)
			mName = "";
		String lName = this.getLastName();
		if(lName == null)
			lName = "";
		
		StringBuffer buffer = new StringBuffer();
		buffer.append(fname);
		
		if(!mName.equals(""))
			buffer.append(" " + mName);
	
		if(!lName.equals(""))
			buffer.append(" " + lName);
		
		return buffer.toString();
	}

	public String getFullNameWithTitle() {
		// A null title adds nothing; otherwise the title and one space go in front, so title "Dr"
		// with "Ann Lee" gives "Dr Ann Lee".
		return (getTitle() == null ? "" : getTitle() + " ") + getFullName();
	}

	public NsfGeo getGeography() {
		return geography;
	}

	public String getLastName()
	{
		if(lastName == null)
			return "";
		return lastName.trim();
	}

	public String getMiddleName() {
		if(middleName == null)
			return "";
		// Unlike the first and last name, the middle name is returned without trimming.
		return middleName;
	}

	public String getTitle() {
		return this.title;
	}
	/**
	 * At stage 1, replaces the contact list with one built from the bridge rows whose entity id is
	 * this entity's id, taking each contact as loaded by the bridge's auto-refresh. Other stages
	 * change nothing. It returns true in every case, and SQL errors propagate unchanged.
	 */
	@Override
	public boolean loadCustomAttributes(int stage) throws SQLException {
		synchronized(this)
		{
			if(stage == STAGE_1) {
				//Load the contacts
				NsfContactList list = new NsfContactList();
				Where<NsfEntityContact, Long> where = BaseModel.getWhere(NsfEntityContact.class);
				try {
					where.eq(NsfEntityContact.COLUMN_ID_ENTITY, getId());

					List<NsfEntityContact> entityContacts = BaseModel.findAll(NsfEntityContact.class, where);
				
					for(NsfEntityContact entityContact : entityContacts) {
						list.buildModelList(entityContact.getContact());
					}
					// The new list replaces the old one only after all rows are read, so a failing
					// query leaves the previous list in place.
					this.setContactList(list);
				} catch (SQLException e) { throw e; }
			}
		}

		return true;
	}

	@Override
	public void persist() throws SQLException {
		// The entity row is stored first so that getId() gives the key the bridge rows refer to.
		super.persist();

		if(contactList != null) {
			// Each contact is stored before its bridge row, so the bridge has a contact id to
			// point to.
			for(int loop=0; loop<contactList.size(); loop++) {
				NsfContact contact = contactList.get(loop);
				contact.persist();

				NsfEntityContact entityContact = new NsfEntityContact(this, contact);
				entityContact.persist();
			}
		}
	}

	public void setAddress(NsfAddress address) {
		this.address = address;
	}

	public void setContactList(NsfContactList contactList) {
		this.contactList = contactList;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setFrequencyOfMeeting(int frequencyOfMeeting) {
		this.frequencyOfMeeting = frequencyOfMeeting;
	}

	public void setGeography(NsfGeo geography) {
		this.geography = geography;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	@Override
	public void setSubType(String s) {
		super.setSubType(s);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Updates the entity row and then creates or updates the address. It then replaces all contact
	 * links: every existing bridge row and the contact it points to are deleted, and each contact
	 * in the current list is stored again with a new bridge row.
	 */
	@Override
	public void update() throws SQLException {
		super.update();
		
		//update the address
		if(this.address != null) {
			// An id below 1 marks an address that is not yet stored, so it is inserted; otherwise
			// its row is updated.
			if(this.address.getId() < 1) {
				this.address.persist();
			} else {
				this.address.update();
			}
		}
		
		//remove all the previous links and their children...
		Where<NsfEntityContact,Long> where = BaseModel.getWhere(NsfEntityContact.class);
		try {
		    where.eq(NsfEntityContact.COLUMN_ID_ENTITY, getId());
		
			// This local list holds the stored bridge rows, and it hides the contactList field
			// only inside this block.
			List<NsfEntityContact> contactList = BaseModel.findAll(NsfEntityContact.class, where);
			for(NsfEntityContact ec : contactList) {
				// The contact row is deleted along with its link, so contacts still in the list
				// are written again as new rows below.
				ec.getContact().remove();
				ec.remove();
			}
		} catch (SQLException e) { throw e; }
		
		//..and insert the new contacts
		ModelList.ModelIterator iter = contactList.getIterator();
		while(iter.hasNext()) {
			NsfContact contact = (NsfContact) iter.next();
			contact.persist();
			(new NsfEntityContact(this, contact)).persist();
		}
	}
}
