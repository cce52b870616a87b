/*
 * Maps a field agent, whose name and code live in the field_agent table, together with three
 * in-memory lists. Villages are linked through UpFieldAgentVillage rows, contacts through
 * RelUpFieldAgentContact rows, and UpMonthlyBelraRa plans through RelFieldAgent_BelraRa. The add
 * methods grow a list and can write the matching link row. loadCustomAttributes reads the links
 * back, persist writes village and contact links, update deletes and rewrites them, and remove
 * clears the village, plan and contact links before deleting the agent. Plans are written as link
 * rows but read back by matching fa_code to this agent's code.
 */
package com.torrarex.swal.tm.core;

import app.crash.Logger2;
import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.torrarex.salesforce.core.NsfContact;
import com.torrarex.salesforce.core.NsfContactList;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

@DatabaseTable(tableName="field_agent")
public class UpFieldAgent extends BaseModel<UpFieldAgent>{
	
	@DatabaseField(canBeNull=false, columnName=COLUMN_NAME)
	public String name;
	
	@DatabaseField(canBeNull=false, columnName=COLUMN_CODE)
	public String code;
	
	/**
	 * This is not a column. It is filled from links by loadCustomAttributes, and persist and
	 * update each write one UpFieldAgentVillage row per entry.
	 */
	public UpVillageList upVillageList;
	
	/**
	 * Neither persist nor update writes plans. Only addToMonthlyBelraRaList with persist true adds
	 * a link row.
	 */
	public UpMonthlyBelraRaList belraRaList;
	public NsfContactList contactList;
	
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_CODE = "code";
	
	public static final String TAG = UpFieldAgent.class.getSimpleName();					

	/**
	 * All three lists start empty, so the add and load methods can append without null checks.
	 */
	public UpFieldAgent() {
                super();
		upVillageList = new UpVillageList();
		belraRaList = new UpMonthlyBelraRaList();
		contactList = new NsfContactList();
	}
	/**
	 * With persist true, the contact row is saved before its link, so the link refers to a stored
	 * contact. An SQLException is logged rather than thrown.
	 */
	public synchronized void addToContactList(NsfContact contact, boolean persist) {
        contactList.buildModelList(contact);
        if (persist) {
        	try {
        		// keeps the SQLException handler valid for the compiler
        		if (false) {
        			throw (SQLException) null;
        		}
        		contact.persist();
                new RelUpFieldAgentContact(this, contact).persist();
        	} catch (SQLException e) {
        		Logger2.error(TAG, e);
        	}
        }
    }
	/**
	 * Unlike addToContactList, this saves only the RelFieldAgent_BelraRa link, not the plan, and
	 * the method is not synchronized.
	 */
	public void addToMonthlyBelraRaList(UpMonthlyBelraRa requestPlan, boolean persist) {
        belraRaList.buildModelList(requestPlan);
        if(persist) {
            try{
                if (false) {
                    throw (SQLException) null;
                }
                new RelFieldAgent_BelraRa(this, requestPlan).persist();
            }
            catch(SQLException ex) {
            	Logger2.error(TAG, ex);
            }
        }
    }
	/**
	 * Saves only the UpFieldAgentVillage link; the village itself is not saved here.
	 */
	public void addToVillageList(UpVillage village, boolean persist) {
		upVillageList.buildModelList(village);
		if(persist) {
			try{
				if (false) {
					throw (SQLException) null;
				}
				new UpFieldAgentVillage(this, village).persist();
            }
            catch(SQLException ex) {
            	Logger2.error(TAG, ex);
            }
        }
	}
	
	/**
	 * @return the monthly beat plan list
	 */
	public UpMonthlyBelraRaList getBelraRaList() {
		return belraRaList;
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @return the contactList
	 */
	public NsfContactList getContactList() {
		return contactList;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the upVillageList
	 */
	public UpVillageList getUpVillageList() {
		return upVillageList;
	}
	
	/**
	 * Appends to the existing lists without clearing them first. Villages are swapped for the
	 * shared UpVillageList instances, and contacts are re-read by id because the link holds only
	 * the id. Beat plans are matched on fa_code against this agent's code, not through
	 * RelFieldAgent_BelraRa. Always returns true.
	 */
	@Override
	public synchronized boolean loadCustomAttributes(int depth) throws SQLException {
		super.loadCustomAttributes(depth);

		// Loading UpVillageList from relFieldAgentVillage List 		
		UpVillageList villageList = UpVillageList.getInstance();
        Where where = BaseModel.getWhere(UpFieldAgentVillage.class);
        where.eq("field_agent_id",this.getId());
        List<UpFieldAgentVillage> relFieldAgentVillage = BaseModel.findAll(UpFieldAgentVillage.class, where);
        Iterator<UpFieldAgentVillage> itr = relFieldAgentVillage.iterator();  
        while(itr.hasNext()) {
        	UpFieldAgentVillage fieldAgentVillage = itr.next();
        	UpVillage village = villageList.getModelById(fieldAgentVillage.getVillage().getId());
            upVillageList.buildModelList(village);
        }
        
        //Loading UpContactList from relFieldAgentContact List
        Where contactWhere = BaseModel.getWhere(RelUpFieldAgentContact.class);
        contactWhere.eq("id_field_agent",this.getId());
        List<RelUpFieldAgentContact> relFieldAgentContact = BaseModel.findAll(RelUpFieldAgentContact.class, contactWhere);
        Iterator<RelUpFieldAgentContact> contactIterator = relFieldAgentContact.iterator();
        while(contactIterator.hasNext()){
        	RelUpFieldAgentContact fieldAgentContact = contactIterator.next();
        	NsfContact contact = BaseModel.find(NsfContact.class,fieldAgentContact.getContact().getId());
        	contactList.buildModelList(contact);
        }
        
        //Loading  MonthlyBelraRaList
        Where monthlyBelraRaWhere = BaseModel.getWhere(UpMonthlyBelraRa.class);
        monthlyBelraRaWhere.eq("fa_code", this.getCode());
        List<UpMonthlyBelraRa> mbPlans = BaseModel.findAll(UpMonthlyBelraRa.class, monthlyBelraRaWhere);
        Iterator<UpMonthlyBelraRa> mbIterator = mbPlans.iterator();
        while(mbIterator.hasNext()) {
            UpMonthlyBelraRa plan = mbIterator.next();
            belraRaList.buildModelList(plan);
        }
        
        return true;
	}
	
	/**
	 * Saves the agent first, then one village link per listed village. For each contact it saves
	 * the contact row and then its link. Existing links are not cleared; update is the method that
	 * deletes them before rewriting.
	 */
	@Override
	public void persist() throws SQLException
	{
		super.persist();            
                 List<UpVillage> sfList = upVillageList.getModelList();
                 Iterator<UpVillage> sfItr = sfList.iterator();
                 while(sfItr.hasNext())
                 {
                 	UpFieldAgentVillage relFieldAgentSalesforce = new UpFieldAgentVillage(this, sfItr.next());
                    relFieldAgentSalesforce.persist();
                 }
                 List<NsfContact> ctList = contactList.getModelList();
                 Iterator<NsfContact> ctItr = ctList.iterator();
                 while(ctItr.hasNext())
                 {
                	NsfContact contact = ctItr.next();
                	contact.persist();
                 	RelUpFieldAgentContact relContact = new RelUpFieldAgentContact(this, contact);
                    relContact.persist();
                 }
        }
	/**
	 * Link rows are deleted in three groups before the agent row, so no link is left pointing at a
	 * removed agent. Only the contact links are deleted and the contact rows stay, whereas update
	 * removes the contact rows too.
	 */
	@Override
	public void remove() throws SQLException {
		//Remove the village relations first
		Where where = BaseModel.getWhere(UpFieldAgentVillage.class);
        where.eq("field_agent_id",this.getId());
        List<UpFieldAgentVillage> relFieldAgentVillage = BaseModel.findAll(UpFieldAgentVillage.class, where);
        Iterator<UpFieldAgentVillage> itr = relFieldAgentVillage.iterator();
        while(itr.hasNext())
        {
        	UpFieldAgentVillage n = itr.next();
            n.remove();
        }
        //Monthly beat plans whose field agents are being removed.
        Where monthlyBelraRaWhere = BaseModel.getWhere(RelFieldAgent_BelraRa.class);
        monthlyBelraRaWhere.eq("field_agent_id", this.getId());
        List<RelFieldAgent_BelraRa> mbPlans = BaseModel.findAll(RelFieldAgent_BelraRa.class, monthlyBelraRaWhere);
        Iterator<RelFieldAgent_BelraRa> mbItr = mbPlans.iterator();
        while (mbItr.hasNext()) {
            RelFieldAgent_BelraRa plan = mbItr.next();
            plan.remove();
        }
        //Contact relations of this field agent
        Where contactWhere = BaseModel.getWhere(RelUpFieldAgentContact.class);
        contactWhere.eq("id_field_agent", this.getId());
        List<RelUpFieldAgentContact> contactRels = BaseModel.findAll(RelUpFieldAgentContact.class, contactWhere);
        Iterator<RelUpFieldAgentContact> ctRelItr = contactRels.iterator();
        while (ctRelItr.hasNext()) {
            ctRelItr.next().remove();
        }
        //Now delete the FieldAgent BaseModel itself
        super.remove();
	}
	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * @param contactList the contactList to set
	 */
	public void setContactList(NsfContactList contactList) {
		this.contactList = contactList;
	}
	
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @param upVillageList the upVillageList to set
	 */
	public void setUpVillageList(UpVillageList upVillageList) {
		this.upVillageList = upVillageList;
	}
	
	/**
	 * After the base update, deletes every village link and writes one per listed village. It then
	 * deletes each linked contact row together with its link, and saves every listed contact with
	 * a new link. Plans are left untouched. Exceptions propagate, so a failure partway leaves the
	 * links partly rewritten.
	 */
	@Override
	public void update() throws SQLException
	{
		super.update();
		Where where = BaseModel.getWhere(UpFieldAgentVillage.class);
        where.eq("field_agent_id",this.getId());
        List<UpFieldAgentVillage> relFieldAgentSfList = BaseModel.findAll(UpFieldAgentVillage.class, where);
        Iterator<UpFieldAgentVillage> itr = relFieldAgentSfList.iterator();
        while(itr.hasNext())
        {
        	UpFieldAgentVillage n = itr.next();
            n.remove();
        }
        List<UpVillage> sfList = upVillageList.getModelList();
        Iterator<UpVillage> sfItr = sfList.iterator();
        while(sfItr.hasNext())
        {
        	UpFieldAgentVillage relFieldAgentSalesforce = new UpFieldAgentVillage(this, sfItr.next());
           relFieldAgentSalesforce.persist();
        }
        
        Where contactWhere = BaseModel.getWhere(RelUpFieldAgentContact.class);
        contactWhere.eq("id_field_agent",this.getId());
        List<RelUpFieldAgentContact> relFieldAgentContact = BaseModel.findAll(RelUpFieldAgentContact.class, contactWhere);
        Iterator<RelUpFieldAgentContact> contactIterator = relFieldAgentContact.iterator();
        while(contactIterator.hasNext()){
        	RelUpFieldAgentContact fieldAgentContact = contactIterator.next();
        	NsfContact contact =fieldAgentContact.getContact();
        	contact.remove();
        	fieldAgentContact.remove();
        }
		List<NsfContact> ctList = contactList.getModelList();
        Iterator<NsfContact> ctItr = ctList.iterator();
        while(ctItr.hasNext())
        {
        	NsfContact contact = ctItr.next();
        	contact.persist();
         	RelUpFieldAgentContact relContact = new RelUpFieldAgentContact(this, contact);
            relContact.persist();
        }
	}
}
