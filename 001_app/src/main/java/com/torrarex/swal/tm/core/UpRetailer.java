/*
 * Models a retailer row in the "retailers" table, stored under sub type RETAILER. It adds a shop
 * name, type, tehsil, turnover details, village, associated distributors and product data to
 * NsfEntity. Distributors, product data and village have no column of their own.
 * loadCustomAttributes fills them from the RelRetailer_* link tables, and persist and update write
 * them back as link rows after the retailer itself is saved. sendEditRetailerDataToServer builds a
 * WeRetailer request from the same fields and queues it through ReliableMessenger on a worker
 * thread, chained behind any pending sync message for this retailer. As a ModelObserver it
 * re-resolves its tehsil whenever a batch of the district list is loaded.
 */
package com.torrarex.swal.tm.core;

import android.util.Log;

import app.messaging.ReliableMessenger;
import app.message.model.OutMessage;
import app.message.rest.RestResource;
import app.model.BaseModel;
import app.model.ModelList;
import observer.ModelObserver;
import app.crash.Logger2;
import app.db.AppPreferences;
import app.sync.callbacks.RetailerEntityListener;
import app.sync.callbacks.RetailerSyncCallback;
import app.sync.callbacks.RetailerToMeetSyncCallback;
import app.report2.ViewUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.torrarex.android.core.ormlite.extensions.SubTypeValue;
import com.torrarex.salesforce.core.NsfAddress;
import com.torrarex.salesforce.core.NsfContact;
import com.torrarex.salesforce.core.NsfContactList;
import com.torrarex.salesforce.core.NsfEntity;
import com.torrarex.swal.tm.webentitites.WeAddress;
import com.torrarex.swal.tm.webentitites.WeCity;
import com.torrarex.swal.tm.webentitites.WeContact;
import com.torrarex.swal.tm.webentitites.WeRetailer;
import com.torrarex.swal.tm.webentitites.WeRetailerDetails;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

@DatabaseTable(tableName = "retailers")
@SubTypeValue("RETAILER")
public class UpRetailer extends NsfEntity implements ModelObserver {

    /**
     * Column names used by the DatabaseField annotations below and by the where-clauses of this
     * class.
     */
    public static final String        COLUMN_SHOP_NAME          = "shop_name";
    public static final String        COLUMN_IS_UPL_RETAILER    = "is_upl_retailer";
    public static final String        COLUMN_ID_TEHSIL          = "id_tehsil";
    public static final String        COLUMN_RETAILER_TYPE      = "id_type";
    public static final String        COLUMN_ID_RETAILER_DETAIL = "id_retailer_detail";
    public static final String        COLUMN_ID_TURN_OVER_DETAIL       = "id_turn_over_detail";
    public static final String        TAG                       = "UpRetailer";

    /**
     * With foreignAutoRefresh on, ORMLite loads the full retailer type whenever the retailer is
     * read, not just its id.
     */
    @DatabaseField(columnName = COLUMN_RETAILER_TYPE, canBeNull = true, foreign = true, foreignAutoRefresh = true)
    public UpRetailerType         retailerType;
    @DatabaseField(columnName = COLUMN_IS_UPL_RETAILER)
    public boolean               isUPLRetailer;
    @DatabaseField(columnName = COLUMN_SHOP_NAME, canBeNull = true)
    public String                shopName;
    /**
     * Neither list is a column: both are null until first added to, loaded or fetched through
     * their getters, which create them lazily.
     */
    public UpDistributorList     associatedDistributorList;
    public UpRetailerProductDataList productDataList;
    
    /**
     * Sent to the server as the id of the WeRetailerDetails part of an edit request.
     */
    @DatabaseField(columnName = COLUMN_ID_RETAILER_DETAIL)
    public long                  retailDetailId;
    /**
     * foreignAutoRefresh is off, so only the tehsil id is read from the row; loadCustomAttributes
     * then swaps this for the matching instance from UpTehsilList.
     */
    @DatabaseField(columnName = COLUMN_ID_TEHSIL, canBeNull = true, foreign = true, foreignAutoRefresh = false, foreignAutoCreate = false)
    public UpTehsil               tehsil;
    /**
     * Loaded through the foreign key, but loadCustomAttributes replaces it with the row found by
     * id_retail when one exists.
     */
    @DatabaseField(columnName = COLUMN_ID_TURN_OVER_DETAIL ,canBeNull = true, foreign = true, foreignAutoRefresh = true)
    public UpTurnoverDetails turnOverDetails;
    /**
     * Not a column; kept in the RelRetailer_Village link table and resolved against UpVillageList
     * on load.
     */
    public UpVillage village;

    public UpRetailer() {
    }

    public UpRetailer(long id, int version, NsfContactList contacts, NsfAddress address, String resourceId,
                          String title, String firstName, String lastName, int frequencyOfMeeting) {
        super(id, version, contacts, address, resourceId, title, firstName, lastName, frequencyOfMeeting);
    }


    /**
     * Copies scalar fields and shares the referenced objects (type, turnover, geography, tehsil,
     * address) rather than cloning them. Contacts and product data are added one by one without
     * notifying observers. The village, the associated distributors and the UPL flag are not set
     * by this constructor.
     */
    public UpRetailer(final UpRetailer retailer) {
        setId(retailer.getId());
        setRetailDetailId(retailer.getRetailDetailId());
        setResourceId(retailer.getResourceId());
        setSubType(retailer.getSubType());
        setTitle(retailer.getTitle());
        setShopName(retailer.getShopName());
        setFirstName(retailer.getFirstName());
        setMiddleName(retailer.getMiddleName());
        setLastName(retailer.getLastName());
        setFrequencyOfMeeting(retailer.getFrequencyOfMeeting());
        setRetailerType(retailer.getRetailerType());
        setTurnOverDetails(retailer.getTurnOverDetails());
        setGeography(retailer.getGeography());
        setTehsil(retailer.getTehsil());

        ModelList contactList = retailer.getContactList();
        for (int i = 0; i < contactList.size(); i++) {
            addToContactList((NsfContact) contactList.get(i), false);
        }

        setAddress(retailer.getAddress());



        // getProductDataList creates an empty list on the source retailer if it had none, so the
        // source is changed as a side effect.
        ModelList rptdList = retailer.getProductDataList();
        if (rptdList == null)
            rptdList = new UpRetailerProductDataList();

        for (int i = 0; i < rptdList.size(); i++) {
            addToProductDataList((UpRetailerProductData) rptdList.get(i), false);
        }
    }

    public UpRetailer(final Long Id, final int version) {
        super(Id, version);
    }

    /**
     * Creates the distributor list on first use; the distributor is always added with notification
     * off.
     */
    public synchronized void addToAssociatedDistributorList(UpDistributor distributor, boolean notify) {
        if (null == associatedDistributorList)
            associatedDistributorList = new UpDistributorList();

        associatedDistributorList.addToModelList(distributor, false);
    }

    /**
     * Creates the list on first use and passes notify through to the model list.
     */
    public synchronized void addToProductDataList(UpRetailerProductData productData, boolean notify) {
        if (null == productDataList)
            productDataList = new UpRetailerProductDataList();

        productDataList.addToModelList(productData, notify);
    }

    /**
     * Empties the list but keeps the same list object; does nothing when the list was never
     * created.
     */
    public void clearAssociatedDistributors() {
        if (associatedDistributorList != null) {
            associatedDistributorList.clear();
        }
    }

    public void clearProductDataList() {
        if (productDataList != null) {
            productDataList.clear();
        }
    }

    /**
     * Never returns null: an empty list is created and kept on first call, so callers can add to
     * the result directly.
     */
    public synchronized UpDistributorList getAssociatedDistributorList() {
        if (associatedDistributorList == null)
            associatedDistributorList = new UpDistributorList();

        return associatedDistributorList;

    }

    public synchronized UpRetailerProductDataList getProductDataList() {
        if (productDataList == null)
            productDataList = new UpRetailerProductDataList();

        return productDataList;
    }

  
    public long getRetailDetailId() {
        return retailDetailId;
    }

    public UpRetailerType getRetailerType() {
        return retailerType;
    }

    /**
     * @return the shopName
     */
    public String getShopName() {
        return shopName;

    }

    public UpTehsil getTehsil() {
        return tehsil;
    }
    
    public UpTurnoverDetails getTurnOverDetails() {
        return turnOverDetails;
    }

    public UpVillage getVillage() {
        return village;
    }

    /**
     * @return the isUPLRetailer
     */
    public boolean isUPLRetailer() {
        return isUPLRetailer;
    }

    /**
     * Runs under the lock on this, after the base entity has loaded its own attributes, and
     * rebuilds the relations that have no column. Distributors and product data are appended to
     * whatever the lists already hold; they are not cleared first.
     */
    @Override
    public boolean loadCustomAttributes(int flags) throws SQLException {
        synchronized (this) {
            super.loadCustomAttributes(flags);
            // populate Asssociated Distributor List

            Where<RelRetailer_Distributor, Long> distributorWhere = BaseModel.getWhere(RelRetailer_Distributor.class);
            distributorWhere.eq("id_retailer", getId());

            List<RelRetailer_Distributor> distributors = BaseModel.findAll(RelRetailer_Distributor.class, distributorWhere);
            for (RelRetailer_Distributor relRetailer_distributor : distributors) {
                addToAssociatedDistributorList(relRetailer_distributor.getDistributor(), false);
            }

            // populate Asssociated Product List

            Where<RelRetailer_ProductData, Long> productWhere = BaseModel.getWhere(RelRetailer_ProductData.class);
            productWhere.eq("id_retailer", getId());

            List<RelRetailer_ProductData> productDatas = BaseModel.findAll(RelRetailer_ProductData.class, productWhere);
            for (RelRetailer_ProductData relRetailerProductData : productDatas) {
                addToProductDataList(relRetailerProductData.getProductData(), false);
            }
            
            // Turnover details are looked up by id_retail, and the field is overwritten only when
            // a row is found; otherwise the value loaded through the foreign key stays.
            Where<UpTurnoverDetails, Long> turnoverWhere = BaseModel.getWhere(UpTurnoverDetails.class);
            turnoverWhere.eq("id_retail",getId());
            BaseModel isTurnoverExist = BaseModel.find(UpTurnoverDetails.class,turnoverWhere);
            if(isTurnoverExist != null){
                turnOverDetails = (UpTurnoverDetails) isTurnoverExist;
            }
                     

            // The village is taken from the shared UpVillageList by the id held in the link row,
            // so the retailer refers to the same village object as the rest of the app.
            ModelList tehsils = UpTehsilList.getInstance();
            ModelList villages = UpVillageList.getInstance();
            Where<RelRetailer_Village, Long> retVillageWhere = BaseModel.getWhere(RelRetailer_Village.class);
            retVillageWhere.eq("id_retailer", getId());
            RelRetailer_Village retailerVillage = BaseModel.find(RelRetailer_Village.class, retVillageWhere);
            if (null != retailerVillage)
                village = (UpVillage) villages.getModelById(retailerVillage.getVillage().getId());

            // Replaces the id-only tehsil from the row with the full instance from the shared
            // UpTehsilList.
            if (null != tehsil) {
                tehsil = (UpTehsil) tehsils.getModelById(tehsil.getId());
            }

            return false;
        }
    }

    @Override
    public void initFromAttach(Class callerClass, Object... objects) {

    }

    /**
     * Saves the base entity first, so that the link rows built below refer to a saved retailer.
     * Each product data item is saved and then linked; distributors are only linked, not saved
     * themselves. Old link rows are not removed here; update does that.
     */
    @Override
    public void persist() throws SQLException {
        super.persist();
        if (null != turnOverDetails) {
            turnOverDetails.persist();
        }

        // Calling getProductDataList in the loop condition guarantees the field is non-null before
        // productDataList.get(i) reads it.
        for (int i = 0; i < getProductDataList().size(); i++) {
            UpRetailerProductData productData = productDataList.get(i);
            productData.persist();
            RelRetailer_ProductData relationship = new RelRetailer_ProductData(this, productData);
            relationship.persist();
        }

        for (int i = 0; i < getAssociatedDistributorList().size(); i++) {
            UpDistributor distributor = associatedDistributorList.get(i);
            RelRetailer_Distributor relationship = new RelRetailer_Distributor(this, distributor);
            relationship.persist();
        }

        // A village link row is written only when a village is set; a null village leaves the
        // table untouched.
        if (null != village) {
            RelRetailer_Village relRetailerVillage = new RelRetailer_Village(this, village);
            relRetailerVillage.persist();
        }
    }

    /**
     * Sends the edited retailer to the server on a background thread. The
     * message waits for any pending message of the same retailer.
     */
    public void sendEditRetailerDataToServer(final boolean isVisibleToUser) {
        // The runnable reads the retailer's fields when it runs on the worker thread, so edits
        // made between the call and that moment are the ones sent.
        final UpRetailer mSelectedRetailer = this;
        Thread thread = new Thread(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                String resourcePath = "retailers";
                // The resource id is turned into a string by concatenating it with an empty string
                // and is used as the path part after "retailers".
                RestResource editRetailerResource = new RestResource(resourcePath, "" + mSelectedRetailer.getResourceId());

                // Type token for WeRetailer, passed to the messenger together with the request
                // body.
                Type retailerType = new TypeToken<WeRetailer>() {
                }.getType();

                WeRetailer syncRequest = new WeRetailer();
                syncRequest.setId(mSelectedRetailer.getResourceId());
                syncRequest.setVersion(mSelectedRetailer.getVersion());
                syncRequest.setType(mSelectedRetailer.getSubType());

                WeRetailerDetails apiDetails = new WeRetailerDetails();
                // Tehsil and village codes are only set when the tehsil and village are present.
                if (null != mSelectedRetailer.getTehsil())
                    apiDetails.setTehsilCode(mSelectedRetailer.getTehsil().getCode());
                if (null != mSelectedRetailer.getVillage())
   	                apiDetails.setVillageCode(mSelectedRetailer.getVillage().getCode());
               
                Logger2.debug(TAG, "mModifiedRetailer.getRetailDetailId()" + mSelectedRetailer.getRetailDetailId());
                // The detail id comes from the local retailDetailId field, not from the tehsil or
                // village.
                apiDetails.setId(mSelectedRetailer.getRetailDetailId());
                syncRequest.setRetailerDetails(apiDetails);

                // Each contact becomes a WeContact with its data and its type string. The contacts
                // field is set only when at least one contact exists, so an empty contact list is
                // left out of the request.
                ModelList retailerContacts = mSelectedRetailer.getContactList();
                Vector<WeContact> serializedContacts = new Vector<WeContact>();
                for (int contactIndex = 0; contactIndex < retailerContacts.size(); contactIndex++) {
                    NsfContact retailerContact = (NsfContact) retailerContacts.get(contactIndex);
                    WeContact serializedContact = new WeContact();
                    serializedContact.setData(retailerContact.getData());
                    serializedContact.setType(retailerContact.getContactType().getType());
                    serializedContacts.add(serializedContact);
                }

                if (!serializedContacts.isEmpty()) {
                    syncRequest.setContacts(serializedContacts);
                }

                // The whole address part is left out when the retailer has no address. Latitude,
                // longitude and altitude are sent as strings, e.g. 12.5 becomes "12.5". The city
                // is sent only by its resource id.
                NsfAddress mAddress = mSelectedRetailer.getAddress();
                WeAddress apiAddress = new WeAddress();
                if (null != mAddress) {
                    apiAddress.setId(mAddress.getId());
                    apiAddress.setVersion(mAddress.getVersion());
                    apiAddress.setLatitude(mAddress.getLatitude() + "");
                    apiAddress.setLongitude(mAddress.getLongitude() + "");
                    apiAddress.setAltitude(mAddress.getAltitude() + "");

                    if (mAddress.getCity() != null) {
                        WeCity apiCity = new WeCity();
                        apiCity.setId(mAddress.getCity().getResourceId());
                        apiAddress.setCity(apiCity);
                    }
                    apiAddress.setAddressLine1(mAddress.getAddressLine1());
                    apiAddress.setPinCode(mAddress.getZipcode());
                    syncRequest.setAddress(apiAddress);
                }
                syncRequest.setTitle(mSelectedRetailer.getTitle());
                syncRequest.setFirstName(mSelectedRetailer.getFirstName());
                syncRequest.setMiddleName(mSelectedRetailer.getMiddleName());
                syncRequest.setLastName(mSelectedRetailer.getLastName());
                syncRequest.setShopName(mSelectedRetailer.getShopName());
                syncRequest.setCreatedBy(AppPreferences.getInstance().getUserId());

                Gson gson = new Gson();
                Logger2.log(Log.INFO, TAG, "edit" + " " + gson.toJson(syncRequest));
                // The callback carries the local retailer id, which the scans below compare to
                // find pending messages for the same retailer.
                RetailerToMeetSyncCallback editCallback = new RetailerToMeetSyncCallback(mSelectedRetailer.getId(), isVisibleToUser);

                // The message is created here but enqueued only at the end, after any dependency
                // has been attached.
                OutMessage createLeaveRequest = ReliableMessenger.getInstance().newMessageWithCallback(editRetailerResource, syncRequest,
                        retailerType,
                        editCallback);
                // Looks for a pending RetailerSyncCallback message for this retailer; the callback
                // object is stored in the message's legacyTransport field.
                ArrayList<OutMessage> outMessages = (ArrayList<OutMessage>) ReliableMessenger.getInstance().getMessagesOfType(
                        RetailerSyncCallback.class);
                OutMessage blockingOutMessage = null;
                if (!outMessages.isEmpty()) {
                    for (OutMessage outMessage : outMessages) {
                        RetailerSyncCallback rSyncCallback = (RetailerSyncCallback) outMessage.legacyTransport;
                        if (rSyncCallback.retailerId == mSelectedRetailer.getId()) {
                            blockingOutMessage = outMessage;
                            break;
                        }
                    }
                }

                // Then looks for a pending edit (RetailerToMeetSyncCallback) of this retailer,
                // excluding the new message itself. A match here overwrites any match from the
                // first scan. For example, if retailer 7 has both a pending sync message and an
                // earlier edit queued, the new edit is chained to the earlier edit.
                outMessages = (ArrayList<OutMessage>) ReliableMessenger.getInstance().getMessagesOfTypeExcluding(
                        RetailerToMeetSyncCallback.class, createLeaveRequest);
                if (!outMessages.isEmpty()) {
                    for (OutMessage outMessage : outMessages) {
                        RetailerToMeetSyncCallback rSyncCallback = (RetailerToMeetSyncCallback) outMessage.legacyTransport;
                        if (rSyncCallback.retailerId == mSelectedRetailer.getId()) {
                            blockingOutMessage = outMessage;
                            break;
                        }
                    }
                }

                // Only when a blocker was found does the message get a RetailerEntityListener for
                // this retailer's id and a dependency on the blocker; otherwise it is queued with
                // neither.
                if (blockingOutMessage != null) {
                    createLeaveRequest.attachResponder(new RetailerEntityListener(getId()));
                    createLeaveRequest.addDependency(blockingOutMessage);
                }

                ReliableMessenger.getInstance().enqueue(createLeaveRequest);

            }
        });
        // Priority 3 is below Thread.NORM_PRIORITY (5), so this request-building work ranks lower
        // than normal-priority threads.
        thread.setPriority(3);
        thread.start();
    }

    public void setRetailDetailId(long retailDetailId) {
        this.retailDetailId = retailDetailId;
    }

    public void setRetailerType(UpRetailerType retailerType) {
        this.retailerType = retailerType;
    }

    /**
     * @param shopName
     *            the shopName to set
     */
    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setTehsil(UpTehsil tehsil) {
        this.tehsil = tehsil;
    }
    
    public void setTurnOverDetails(UpTurnoverDetails turnOverDetails) {
        this.turnOverDetails = turnOverDetails;
    }

    /**
     * @param isUPLRetailer
     *            the isUPLRetailer to set
     */
    public void setUPLRetailer(boolean isUPLRetailer) {
        this.isUPLRetailer = isUPLRetailer;
    }

    public void setVillage(UpVillage village) {
        this.village = village;
    }

    /**
     * Brings the link tables in line with the in-memory state after the base entity is updated.
     * Product data is always replaced. Distributor and village links are replaced only when those
     * fields are set, so a retailer whose distributors were never loaded keeps its stored links.
     * Turnover details are not written here.
     */
    @Override
    public void update() throws SQLException {
        super.update();

        Where<RelRetailer_ProductData, Long> productWhere = BaseModel.getWhere(RelRetailer_ProductData.class);
        productWhere.eq("id_retailer", getId());
        List<RelRetailer_ProductData> productDatas = BaseModel.findAll(RelRetailer_ProductData.class, productWhere);
        for (RelRetailer_ProductData relRetailerProductData : productDatas) {
            // The linked product data rows are deleted along with their links, because the loop
            // below saves the current items and links them again.
            relRetailerProductData.getProductData().remove();
            relRetailerProductData.remove();
        }

        if (null != productDataList) {
            for (int i = 0; i < productDataList.size(); i++) {
                UpRetailerProductData productData = productDataList.get(i);
                productData.persist();
                RelRetailer_ProductData relationship = new RelRetailer_ProductData(this, productData);
                relationship.persist();
            }
        }

        if (null != associatedDistributorList) {
            Where<RelRetailer_Distributor, Long> distributorWhere = BaseModel.getWhere(RelRetailer_Distributor.class);
            distributorWhere.eq("id_retailer", getId());

            List<RelRetailer_Distributor> distributors = BaseModel.findAll(RelRetailer_Distributor.class, distributorWhere);
            for (RelRetailer_Distributor relRetailer_distributor : distributors) {
                relRetailer_distributor.remove();
            }

            for (int i = 0; i < associatedDistributorList.size(); i++) {
                UpDistributor distributor = associatedDistributorList.get(i);
                RelRetailer_Distributor relationship = new RelRetailer_Distributor(this, distributor);
                relationship.persist();
            }
        }

        if (null != village) {
            Where<RelRetailer_Village, Long> retVillageWhere = BaseModel.getWhere(RelRetailer_Village.class);
            retVillageWhere.eq("id_retailer", getId());
            RelRetailer_Village retRelVillage = BaseModel.find(RelRetailer_Village.class, retVillageWhere);

            if (null != retRelVillage)
                retRelVillage.remove();

            RelRetailer_Village relRetailerVillage = new RelRetailer_Village(this, village);
            relRetailerVillage.persist();
        }
    }

    /**
     * Reacts to any batch of UpDistrictList, not only the final one. It reads the tehsil's id, so
     * tehsil must be non-null here. It then swaps in the shared tehsil instance, calls
     * removeMissingModel for UpTehsilList and detaches this observer from the tehsil list in the
     * background.
     */
    @Override
    public void updateBatchLoaded(Class update, Class requester, List batch, boolean isFinalBatch) {
        if (update == UpDistrictList.class) {
            UpTehsilList tehsilList = UpTehsilList.getInstance();
            tehsil = tehsilList.getTehsilById(tehsil.getId());
            removeMissingModel(UpTehsilList.class);

            ViewUtils.detachInBackground(this, tehsilList);
        }
    }

    /**
     * Single additions and removals in observed lists cause no change to the retailer.
     */
    @Override
    public void updateModelAdded(Class source, Class modelClass, BaseModel model) {

    }

    @Override
    public void updateModelRemoved(Class source, Class modelClass, BaseModel model) {

    }

}
