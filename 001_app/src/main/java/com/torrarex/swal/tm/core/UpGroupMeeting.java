/*
 * Persists a group meeting tied to a crop, a village and a product, with a farmer count, an
 * editable flag and UpGroupItem rows linked through RelGroupItem rows keyed by id_group. At stage
 * 1, loadCustomAttributes needs four shared lists fully loaded: brands, crops, districts and
 * farmers. If any of them is incomplete, it registers all four as missing, attaches to each and
 * returns false. updateBatchLoaded then resolves the matching reference when each list's last
 * batch arrives. References read from the database carry only ids and are swapped for the
 * instances those lists hold.
 */
package com.torrarex.swal.tm.core;

import app.crash.Logger2;
import app.model.BaseModel;
import app.model.ModelList;
import observer.ModelObserver;
import app.main.SalesforceApplication;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.torrarex.salesforce.core.NsfBrand;
import com.torrarex.salesforce.core.NsfBrandList;
import com.torrarex.salesforce.core.NsfProduct;
import com.torrarex.swal.tm.app.UpCoreSystem;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "groups_meetings")
public class UpGroupMeeting extends BaseModel<UpGroupMeeting> implements
		ModelObserver {

	public static final String TAG = UpGroupMeeting.class.getSimpleName();

	public static final int STAGE_1 = 1;

	/**
	 * Foreign column. After a read it holds an id-only crop until loadCrop replaces it.
	 */
	@DatabaseField(columnName = COLUMN_ID_CROP, canBeNull = false, foreign = true)
	public UpCrop crop;

	@DatabaseField(columnName = COLUMN_ID_VILLAGE, canBeNull = false, foreign = true)
	public UpVillage village;

	@DatabaseField(columnName = COLUMN_TOTAL_ENTITIES, canBeNull = false)
	public int totalFarmers;

	@DatabaseField(columnName = COLUMN_ID_PRODUCT, canBeNull = false, foreign = true)
	public NsfProduct product;

	/**
	 * Not a column. It is rebuilt from RelGroupItem rows by loadEntities and written back by
	 * persist and update.
	 */
	public UpGroupItemList groupItemList;

	@DatabaseField(columnName = COLUMN_EDITABLE, canBeNull = false)
	public boolean editable;

	public static final String COLUMN_ID_CROP = "id_crop";
	public static final String COLUMN_ID_VILLAGE = "id_village";
	public static final String COLUMN_TOTAL_ENTITIES = "no_of_entities";
	public static final String COLUMN_ID_PRODUCT = "id_product";
	public static final String COLUMN_EDITABLE = "editable";
	
	public UpGroupMeeting() {
		super();
		groupItemList = new UpGroupItemList();
	}

	// detaches the observer on a background thread
	public static synchronized void detachFrom(final ModelObserver observer, final ModelList modelList) 
	{
		// The synchronized keyword covers only starting the thread. The detach runs later on the
		// new thread, so the caller returns before the observer is removed.
		Thread thread = new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				modelList.detach(observer);
			}
		});
		thread.start();
	}

	public void addToGroupItemList(UpGroupItem item, boolean add){
		// The item joins the in-memory list whatever add is. add=true also persists the item and
		// its link row, and an SQL failure is only logged.
		groupItemList.buildModelList(item);
		try {
			if(add){
				item.persist();
				RelGroupItem groupItem = new RelGroupItem(this, item);
				groupItem.persist();
			}
		} catch (
				SQLException e) {
			Logger2.error(TAG, e);
		}
	}

	public UpCrop getCrop() {
		return crop;
	}

	public UpGroupItemList getGroupItemList() {
		return groupItemList;
	}
	
	public NsfProduct getProduct(){
		return product;
	}

	public int getTotalFarmers(){
		return totalFarmers;
	}

	public UpVillage getVillage() {
		return village;
	}

	public boolean isEditable(){
		return editable;
	}

	private void loadCrop() {
		ModelList<UpCrop> cropList = UpCoreSystem.getCropList();
		// Swaps the id-only crop for the instance with the same id in the shared crop list.
		setCrop(cropList.getModelById(this.crop.getId()));
	}

	private void loadEntities() throws SQLException {
		// Reads every link row for this meeting. Each item's id-only farmer is replaced with the
		// UpFarmerList instance, and the item is added with add=false so nothing is written back.
		Where<RelGroupItem, Long> masterWhere = BaseModel
				.getWhere(RelGroupItem.class);
		masterWhere.eq("id_group", getId());
		List<RelGroupItem> relationModels = BaseModel.findAll(
				RelGroupItem.class, masterWhere);

		ModelList<UpFarmer> farmerList = UpFarmerList.getInstance();
		for (RelGroupItem item : relationModels) {
			UpGroupItem groupItem = item.getGroupItem();
			groupItem.setFarmer(farmerList.getModelById(groupItem.getFarmer().getId()));
			addToGroupItemList(groupItem, false);
		}
	}

	private void loadProduct() {
		NsfBrandList brandList = SalesforceApplication.getBrandList();
		NsfProduct product  = brandList.getProductById(this.product.getId());
		// The id-only product is kept when the brand list has no product with that id.
		if (product != null) {
			setProduct(product);
		}
	}

	private void loadVillage() 
	{

		UpVillageList villageList = UpVillageList.getInstance();
		// The village is looked up by id in UpVillageList. This runs when the district list
		// finishes loading; the village list has no branch of its own.
		UpVillage villageWithCrops = villageList.getVillageById(this.village.getId(), true);
		setVillage(villageWithCrops);
	}

	@Override
	public synchronized boolean loadCustomAttributes(int depth) throws SQLException {
		super.loadCustomAttributes(depth);

		// Only stage 1 resolves references. Any other depth returns true after the base load.
		if(depth == STAGE_1){

			ModelList<UpFarmer> farmerList = UpFarmerList.getInstance();
			ModelList<NsfBrand> brandList = SalesforceApplication.getBrandList();
			ModelList<UpCrop> cropList = UpCoreSystem.getCropList();
			ModelList<UpDistrict> districtList = UpDistrictList.getInstance();

			// If even one of the four lists is incomplete, all four are registered as missing and
			// observed, including any that are already complete.
			if(!brandList.isLastBatch() || !cropList.isLastBatch() || 
					!districtList.isLastBatch() || !farmerList.isLastBatch()){
				addMissingModel(NsfBrand.class, depth);
				brandList.attach(this);

				addMissingModel(UpCrop.class, depth);
				cropList.attach(this);

				addMissingModel(UpDistrict.class, depth);
				districtList.attach(this);
				
				addMissingModel(UpFarmer.class, depth);
				farmerList.attach(this);
				
				return false;
			} else {
				try {
					loadEntities();
				} catch (SQLException e) {
					Logger2.error(TAG, e);
					// The error is logged and rethrown, so the caller sees it, and product, crop
					// and village are left unresolved.
					throw e;
				}
				loadProduct();
				loadCrop();
				loadVillage();
			}
		}
		return true;
	}

	@Override
	public void persist() throws SQLException {

		// The meeting row is written before its items and their link rows.
		super.persist();

		List<UpGroupItem> groupItems = groupItemList.getModelList();
		for (UpGroupItem item : groupItems) {
			item.persist();
			RelGroupItem groupItem = new RelGroupItem(this, item);
			groupItem.persist();
		}
	}

	public void setCrop(UpCrop crop) {
		this.crop = crop;
	}

	public void setEditable(boolean on){
		this.editable = on;
	}

	public void setGroupItemList(UpGroupItemList groupItemList) {
		this.groupItemList = groupItemList;
	}
	
	public void setProduct(NsfProduct product){
		this.product = product;
	}

	public void setTotalFarmers(int totalFarmers){
		this.totalFarmers = totalFarmers;
	}

	public void setVillage(UpVillage village) {
		this.village = village;
	}

	@Override
	public void update() throws SQLException
	{
		super.update();

		Where<RelGroupItem, Long> masterWhere = BaseModel.getWhere(RelGroupItem.class);
		masterWhere.eq("id_group", getId());
		List<RelGroupItem> relationModels = BaseModel.findAll(RelGroupItem.class, masterWhere);
		
		for (RelGroupItem relCoachingMaterial_TrainingLog : relationModels) 
		{
			// Each old link's item is deleted along with the link. Every in-memory item is then
			// persisted again with a new link.
			relCoachingMaterial_TrainingLog.getGroupItem().remove();
			relCoachingMaterial_TrainingLog.remove();
		}
		for (UpGroupItem item : groupItemList.getModelList()) {
			item.persist();
			RelGroupItem icecImpression = new RelGroupItem(this, item);
			icecImpression.persist();
		}
	}

	@Override
	public void updateBatchLoaded(Class modelClass, Class itemClass,
			List models, boolean lastbatch) {

		// Only last batches act. Each branch loads the reference that its list supplies, clears
		// the missing-model entry and detaches through detachFrom.
		if(lastbatch){
			if(modelClass == NsfBrandList.class){
				NsfBrandList brandList = SalesforceApplication.getBrandList();
				loadProduct();
				removeMissingModel(NsfBrand.class);
				detachFrom(this, brandList);
			} else if(modelClass == UpCropList.class){
				UpCropList cropList = UpCoreSystem.getCropList();
				loadCrop();
				removeMissingModel(UpCrop.class);
				detachFrom(this, cropList);
			} else if(modelClass == UpDistrictList.class){
				UpDistrictList districtList = UpDistrictList.getInstance();
				loadVillage();
				removeMissingModel(UpDistrict.class);
				detachFrom(this, districtList);
			} else if(modelClass == UpFarmerList.class) {
				UpFarmerList farmerList = UpFarmerList.getInstance();
				try {
					loadEntities();
				} catch (SQLException e) {
					// Here the failure is only logged, and the farmer entry is still cleared from
					// the missing models.
					Logger2.error(TAG, e);
				}
				removeMissingModel(UpFarmer.class);
				detachFrom(this, farmerList);
			}
		}

	}

	/**
	 * Single additions and removals are ignored; references are resolved only on last batches.
	 */
	@Override
	public void updateModelAdded(Class modelClass, Class itemClass,
			BaseModel model) {
	}

	@Override
	public void updateModelRemoved(Class modelClass, Class itemClass,
			BaseModel model) {
	}

	@Override
	public void initFromAttach(Class modelClass, Object... args) {

	}


}
