/*
 * Maps one farmer row of the farmers table: its village, its category, an image path, an
 * opinion-leader flag and a cultivated area. It keeps an in-memory crops-grown list in step with
 * RelFarmer_CropGrown link rows. loadCustomAttributes rebuilds that list from the links, persist
 * writes each crop plus a new link, and update first deletes every existing link and its crop
 * before writing the list again. As a ModelObserver, the farmer waits for the last batch of
 * UpCategoryList or UpVillageList, then rebinds its category or village to the shared instance and
 * detaches. sendEditFarmerDataToServer builds a WeFarmer and queues it on ReliableMessenger from a
 * background thread.
 */
package com.torrarex.swal.tm.core;

import app.db.AppPreferences;
import app.crash.Logger2;
import app.message.rest.RestResource;
import app.messaging.ReliableMessenger;
import app.model.BaseModel;
import app.model.ModelList;
import observer.ModelObserver;
import app.report2.ViewUtils;

import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.torrarex.android.core.ormlite.extensions.SubTypeValue;
import com.torrarex.salesforce.core.NsfAddress;
import com.torrarex.salesforce.core.NsfContact;
import com.torrarex.salesforce.core.NsfEntity;
import com.torrarex.swal.tm.webentitites.WeAddress;
import com.torrarex.swal.tm.webentitites.WeCategory;
import com.torrarex.swal.tm.webentitites.WeCity;
import com.torrarex.swal.tm.webentitites.WeContact;
import com.torrarex.swal.tm.webentitites.WeCrop;
import com.torrarex.swal.tm.webentitites.WeCropGrown;
import com.torrarex.swal.tm.webentitites.WeFarmer;
import com.torrarex.swal.tm.webentitites.WeSeason;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The row is tagged with the subtype value FARMER, and the NsfEntity base class supplies the
 * shared name, contact and address data.
 */
@DatabaseTable(tableName = "farmers")
@SubTypeValue("FARMER")
public class UpFarmer extends NsfEntity implements ModelObserver {

    /**
     * This is not a database column. Every constructor sets it to an empty list.
     * loadCustomAttributes fills it from RelFarmer_CropGrown rows, and persist and update write it
     * back.
     */
    public UpCropGrownList cropGrownList;
    
    @DatabaseField(columnName = COLUMN_IMAGE_PATH)
    public String imagePath;

    /**
     * This foreign key is required. foreignAutoRefresh loads the village row along with the
     * farmer, and foreignAutoCreate=false means saving a farmer never inserts a village.
     * loadCustomAttributes and updateBatchLoaded later replace it with the UpVillageList instance
     * that has the same id.
     */
    @DatabaseField(columnName = COLUMN_ID_VILLAGE, 
                   canBeNull = false, foreign = true, foreignAutoRefresh = true, 
                   foreignAutoCreate=false)
    public UpVillage village;
    
    @DatabaseField(canBeNull = false, columnName = COLUMN_OPINION_LEADER)
    public boolean opinionLeader;
    
    @DatabaseField(canBeNull = false, columnName = COLUMN_TOTAL_CULTIVATED_AREA)
    public double totalCultivatedArea;

    /**
     * Unlike village, this can be null. A farmer without a category sends no category to the
     * server.
     */
    @DatabaseField(canBeNull = true, columnName = COLUMN_ID_CATEGORY,
		   foreign = true, foreignAutoRefresh=true, foreignAutoCreate = false)
    public UpCategory category;
    
    public static final String COLUMN_ID_VILLAGE  = "id_village";
    public static final String COLUMN_TOTAL_CULTIVATED_AREA = "total_area";
    public static final String COLUMN_IMAGE_PATH  = "image_path";
    public static final String COLUMN_OPINION_LEADER  = "opinion_leader";
    public static final String COLUMN_ID_CATEGORY  = "category";
    
    public static final String TAG = "UpFarmer";

    public UpFarmer(Long id, int dType) {
        super(id, dType);
        cropGrownList = new UpCropGrownList();
    }
    
    /**
     * Copies fields, contacts and crops from another farmer, including its id, so the copy refers
     * to the same row. Contacts and crops are added with persist false, so nothing is written to
     * the database. The same contact, crop, village, category and address objects are handed over
     * rather than new ones.
     */
    public UpFarmer(UpFarmer farmer) {
        setId(farmer.getId());
        setSubType(farmer.getSubType());
        setTitle(farmer.getTitle());
        setFirstName(farmer.getFirstName());
        setMiddleName(farmer.getMiddleName());
        setLastName(farmer.getLastName());
        setFrequencyOfMeeting(farmer.getFrequencyOfMeeting());
        setImagePath(farmer.getImagePath());
        setVillage(farmer.getVillage());
        setCategory(farmer.getCategory());
        setOpinionLeader(farmer.isOpinionLeader());

        ModelList<NsfContact> ctList = farmer.getContactList();
        for(int idx = 0; idx < ctList.size(); idx++) {
            NsfContact contact = ctList.get(idx);
            addToContactList(contact, false);
        }

        // This line is needed because this constructor does not chain to one that creates the
        // list. Without it, addToCropGrownList would find cropGrownList null.
        this.cropGrownList = new UpCropGrownList();
        ModelList.ModelIterator itr = farmer.getCropGrownList().getIterator();
        while(itr.hasNext()) {
            addToCropGrownList((UpCropGrown) itr.next(), false);
        }  

        setAddress(farmer.getAddress());
        this.totalCultivatedArea = farmer.getTotalCultivatedArea();
    }

    public UpFarmer() {
        cropGrownList = new UpCropGrownList();
    }

    /**
     * Appends to the in-memory list first. When persist is true, it then writes one
     * RelFarmer_CropGrown link row. The crop itself is not saved here, only the link. An
     * SQLException is logged rather than thrown.
     */
    public synchronized void addToCropGrownList(UpCropGrown cropGrown, boolean persist) {
        cropGrownList.buildModelList(cropGrown);
        if(persist) {
            try{
                // keeps the SQLException handler valid for the compiler
                if (false) {
                    throw (SQLException) null;
                }
                new RelFarmer_CropGrown(this, cropGrown).persist();
            }
            catch(SQLException ex) {
                Logger2.error(TAG, ex);
            }
        }
    }

    public UpCategory getCategory() {
        return category;
    }

    public UpCropGrownList getCropGrownList() {
        return cropGrownList;
    }

    public String getImagePath() {
        return imagePath;
    }

    public double getTotalCultivatedArea() {
        return totalCultivatedArea;
    }

    public UpVillage getVillage() {
        return village;
    }

    public boolean isOpinionLeader() {
        return opinionLeader;
    }
    
    /**
     * Runs the base load, then collects every RelFarmer_CropGrown row whose id_farmer equals this
     * id into a new list, which replaces the old one. Crops from an earlier load are therefore
     * dropped, not kept alongside. The village is then swapped for the shared UpVillageList
     * instance with the same id, so village must already be set. The method returns false whatever
     * the base call returned.
     */
    @Override
    public synchronized boolean loadCustomAttributes(int level) throws SQLException {
        super.loadCustomAttributes(level);

        UpCropGrownList newCropGrownList = new UpCropGrownList();
        Where where = BaseModel.getWhere(RelFarmer_CropGrown.class);
        where.eq("id_farmer", this.getId());
        List<RelFarmer_CropGrown> relCropGrownList = BaseModel.findAll(RelFarmer_CropGrown.class, where);
        Iterator<RelFarmer_CropGrown> itr = relCropGrownList.iterator();
        while(itr.hasNext()) {
            RelFarmer_CropGrown relCropGrown = itr.next();
            UpCropGrown cropGrown = relCropGrown.getCropGrown();
            newCropGrownList.buildModelList(cropGrown);
        }
        this.cropGrownList = newCropGrownList;

        UpVillageList villageList = UpVillageList.getInstance();
        // Rebinds the field to the list's village object, so this farmer and the shared list point
        // at the same village.
        village = villageList.getVillageById(village.getId(), true);
        return false;
    }

    /**
     * Saves the base entity first so the farmer row exists before any link points to it. Each crop
     * is then saved and linked. A failure on one crop is logged and the loop moves on, so some
     * crops can be saved while others are not. Existing links are not deleted here; update is the
     * method that clears them first.
     */
    @Override
    public void persist() throws SQLException {
        super.persist();
        
        if(cropGrownList != null) {
            for(int idx = 0; idx < cropGrownList.size(); idx++) {
                UpCropGrown cropGrown = cropGrownList.get(idx);
                try {
                    cropGrown.persist();
                    new RelFarmer_CropGrown(this, cropGrown).persist();
                }
                catch(Exception e) {
                    Logger2.error(TAG, e);
                }
            }
        }
    }
	
	/**
	 * Reads the farmer held in UpFarmerList under this id, not this object, and builds and sends
	 * the web entity on a separate thread.
	 */
	public void sendEditFarmerDataToServer(boolean isLastPhoneNo) {

		// Declared final so the anonymous Runnable can capture it. Everything below runs on the
		// new thread, so this method returns before the message is queued.
		final UpFarmer mSelectedFarmer = UpFarmerList.getInstance().getModelById(this.getId());
		Thread TAddKmList = new Thread(new Runnable()
		{
			public void run()
			{
				// The REST path is keyed by the server-side resource id, not the local id. String
				// concatenation turns a null resource id into the text "null".
				RestResource mc = new RestResource("farmers",mSelectedFarmer.getResourceId()+"");
				Logger2.debug(TAG,""+mc.toString());

				// The Gson TypeToken captures WeFarmer as the body type and is passed along with
				// the message when it is enqueued.
				Type type = new TypeToken<WeFarmer>() {}.getType();
				mSelectedFarmer.getVillage().getId();
				WeFarmer weFarmer   = new WeFarmer();
				weFarmer.setId(mSelectedFarmer.getResourceId());
				weFarmer.setVersion(mSelectedFarmer.getVersion());				
				weFarmer.setType(mSelectedFarmer.getSubType());
				// The village, tehsil and district codes are all read through the village, so the
				// village and its tehsil and district must be set for the message to be built.
				weFarmer.setVillageCode(mSelectedFarmer.getVillage().getCode());
				weFarmer.setTehsilCode(mSelectedFarmer.getVillage().getTehsil().getCode());
				weFarmer.setDistrictCode(mSelectedFarmer.getVillage().getDistrict().getCode());
				
				// Save Farmer's Contacts
				ModelList<NsfContact> contactList = mSelectedFarmer.getContactList();
				Vector<WeContact> weContactList = new Vector<WeContact>();
				
				// Each contact becomes a WeContact carrying its data, contact type and version, in
				// list order.
				for (int i = 0; i < contactList.size(); i++) {
					NsfContact oneContact = contactList.get(i);
					WeContact weContact = new WeContact();
					weContact.setData(oneContact.getData());
					weContact.setType(oneContact.getContactType().getType());
					weContact.setVersion(oneContact.getVersion());
					weContactList.add(weContact);
				} // end for
				
				// Set the contact list data into the farmer web entity
				weFarmer.setContacts(weContactList);
				//saving farmer address
				NsfAddress sfAddress = mSelectedFarmer.getAddress();
				WeAddress weAddress = new WeAddress();
				// When the farmer has no address, setAddress is never called, so the empty
				// WeAddress is dropped. Latitude, longitude and altitude go out as strings built
				// by concatenation.
				if(sfAddress!=null){
					weAddress.setId(sfAddress.getId());
					weAddress.setVersion(sfAddress.getVersion());
					weAddress.setLatitude(""+sfAddress.getLatitude());
					weAddress.setLongitude(""+sfAddress.getLongitude());
					weAddress.setAltitude(""+sfAddress.getAltitude());
					WeCity weCity = new WeCity();
					// A city is attached only when present; without one the address is sent with
					// no city.
					if(sfAddress.getCity() != null){
						weCity.setId(sfAddress.getCity().getResourceId());
						weCity.setVersion(sfAddress.getCity().getVersion());
						weAddress.setCity(weCity);
					}
					if(sfAddress.getAddressLine1()!=null)
						weAddress.setAddressLine1(sfAddress.getAddressLine1());
					weAddress.setPinCode(sfAddress.getZipcode());
					weFarmer.setAddress(weAddress);
				}
				weFarmer.setTitle(mSelectedFarmer.getTitle());
				weFarmer.setFirstName(mSelectedFarmer.getFirstName());
				if(mSelectedFarmer.getMiddleName()!=null){
					weFarmer.setMiddleName(mSelectedFarmer.getMiddleName());
					// the middle name is also sent as the father's full name
					weFarmer.setFathersFullName(mSelectedFarmer.getMiddleName());
				}
				// A null last name is left unset on the web entity rather than sent.
				if(mSelectedFarmer.getLastName()!=null)
					weFarmer.setLastName(mSelectedFarmer.getLastName());
				
				weFarmer.setOpinionLeader(mSelectedFarmer.isOpinionLeader());
				
				// Converting grown crops to WeCropGrown
				ModelList<UpCropGrown> grownList = mSelectedFarmer.getCropGrownList();
				// Each crop grown is converted with its crop and, when set, its season. The crop
				// is read without a null check, so every listed crop grown must have one. Each
				// nested entity's createdBy is the current user id from AppPreferences.
				if(grownList != null) {
					ModelList.ModelIterator itr = grownList.getIterator();
					while(itr.hasNext()){
						UpCropGrown grown = (UpCropGrown) itr.next();
						WeCropGrown  weCG = new WeCropGrown();
						weCG.setArea(grown.getArea());
						weCG.setCreatedBy(AppPreferences.getInstance().getUserId());
						weCG.setProtectionCostPerAcre(grown.getProtection_cost());
						weCG.setVersion(grown.getVersion());
						weCG.setId(grown.getResourceId());
						//CROP
						UpCrop up = grown.getCrop();
						WeCrop weCrop = new WeCrop();
						weCrop.setCreatedBy(AppPreferences.getInstance().getUserId());
						weCrop.setId(up.getResourceId());
						weCrop.setName(up.getName());
						weCrop.setVersion(up.getVersion());
						weCG.setCrop(weCrop);
						//SEASON
						BaseModel season = grown.getSeason();
						if(season != null){
							WeSeason weSeason = new WeSeason();
							weSeason.setCreatedBy(AppPreferences.getInstance().getUserId());
							weSeason.setId(season.getResourceId());
							weSeason.setVersion(season.getVersion());
							weCG.setSeason(weSeason);
						}
						weFarmer.addToWeGrownList(weCG);
					}
				}
			
				weFarmer.setTotalCultivatedArea(mSelectedFarmer.getTotalCultivatedArea());
				
				//CATEGORY
				UpCategory cate = mSelectedFarmer.getCategory();
				// The category is optional; a null category leaves the web entity without one.
				if(cate != null){
					WeCategory wcat = new WeCategory();
					wcat.setCategory(cate.getCategory());
					wcat.setCreatedBy(AppPreferences.getInstance().getUserId());
					wcat.setId(cate.getResourceId());
					weFarmer.setCategory(wcat);
				}
				
				weFarmer.setCreatedBy(AppPreferences.getInstance().getUserId());
				// The message is only enqueued here; delivery is left to ReliableMessenger.
				ReliableMessenger messenger = ReliableMessenger.getInstance();
				messenger.enqueue(messenger.newMessage(mc, weFarmer, type));
			}
		}
		);
		// Priority 3 is below Thread.NORM_PRIORITY (5), so this background work ranks under
		// normal-priority threads.
		TAddKmList.setPriority(3);
		TAddKmList.start();
	}	

    public void setCategory(UpCategory category) {
        this.category = category;
    }
    
	public void setCropGrownList(UpCropGrownList cropGrownList) {
        this.cropGrownList = cropGrownList;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setOpinionLeader(boolean opinionLeader) {
        this.opinionLeader = opinionLeader;
    }

    public void setTotalCultivatedArea(double totalCultivatedArea) {
        this.totalCultivatedArea = totalCultivatedArea;
    }

    public void setVillage(UpVillage village) {
        this.village = village;
    }

    @Override
    public void update() throws SQLException {
        super.update();
        
        // loop thru cropgrown and updating
        Where where = BaseModel.getWhere(RelFarmer_CropGrown.class);
        where.eq("id_farmer", this.getId());
        List<RelFarmer_CropGrown> relFarmerMktPlcts = BaseModel.findAll(RelFarmer_CropGrown.class, where);
        Iterator<RelFarmer_CropGrown> itr = relFarmerMktPlcts.iterator();
        while(itr.hasNext()) {
            RelFarmer_CropGrown relFarmerMktPlct = itr.next();
            // The crop row is removed before its link. The loop below then recreates both from the
            // in-memory list.
            relFarmerMktPlct.getCropGrown().remove();
            relFarmerMktPlct.remove();
        }
        for(int idx = 0; idx < cropGrownList.size(); idx++) {
            UpCropGrown cropGrown = cropGrownList.get(idx);
            cropGrown.persist();
            new RelFarmer_CropGrown(this, cropGrown).persist();
        }
    }

    @Override
    public void initFromAttach(Class attachedClass, Object... params) {
    }

    @Override
    public void updateBatchLoaded(Class attachedClass, Class attachedAttachedClass, List modelList, boolean isLastBatch) {
        if (!isLastBatch)
            return;
        if (attachedClass == UpCategoryList.class) {
            UpCategoryList categories = UpCategoryList.getInstance();
            category = categories.getModelById(category.getId());
            removeMissingModel(UpCategoryList.class);
            ViewUtils.detachInBackground(this, UpCategoryList.getInstance());
	} else if (attachedClass == UpVillageList.class) {
            UpVillageList villages = UpVillageList.getInstance();
            village = villages.getVillageById(village.getId(), true);

            removeMissingModel(UpVillageList.class);
            ViewUtils.detachInBackground(this, villages);
	}
    }

    /**
     * Single additions and removals are ignored; only the final batch triggers a rebind.
     */
    @Override
    public void updateModelAdded(Class attachedClass, Class attachedAttachedClass, BaseModel model) {

    }

    @Override
    public void updateModelRemoved(Class attachedClass, Class attachedAttachedClass, BaseModel model) {

    }
}
