/*
 * Persists a field-day record (a timestamp and a sync status) and links it to farmers through
 * RelFieldDay_Farmer rows keyed by id_field_day. Loading farmers depends on the shared
 * UpFarmerList. If that list has not reached its last batch, loadCustomAttributes registers it as
 * missing, attaches this object as an observer and returns false, and updateBatchLoaded finishes
 * the load later. persist writes one link row per farmer in memory, update deletes the stored link
 * rows and rewrites them from memory, and remove deletes the links before the record itself.
 */
package com.torrarex.swal.tm.core;

import app.crash.Logger2;
import app.model.BaseModel;
import app.model.ModelList;
import observer.ModelObserver;
import app.report2.ViewUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName="field_day")
public class UpFieldDay extends
		BaseModel<UpFieldDay> implements
		ModelObserver<UpFarmer>
{
	
	/**
	 * Not a column. Filled by loadFarmers with the instances held in UpFarmerList, looked up by
	 * the ids found in the link rows.
	 */
	public List<UpFarmer> farmers;
	
	@DatabaseField(canBeNull=false, columnName =COLUMN_FIELD_DAY)
	public long time;
	
	@DatabaseField(canBeNull=false, columnName = COLUMN_SYNCED)
	public String synced;
	
	public static final String TAG = UpFieldDay.class.getSimpleName();
	
	public static final String COLUMN_FIELD_DAY = "field_day";
	
	public static final String COLUMN_SYNCED = "synced";
	
	public UpFieldDay() 
	{
		super();
		// Stored as the enum constant's name so getSynced can read it back with valueOf. A string
		// that is not a DEMO_STATUS name makes valueOf throw IllegalArgumentException.
		synced =  UpDemo.DEMO_STATUS.NOT_STARTED.toString(); 
		farmers = new ArrayList<UpFarmer>();
		
	}
	
	public UpFieldDay(Long time) 
	{
		this();
		this.time = time;
	}

	public List<UpFarmer> getFarmers() {
		return farmers;
	}

	public void addToFarmers(UpFarmer farmer, boolean newModel)
	{
		farmers.add(farmer);
		try
		{
			// The farmer joins the list in memory either way. Only true writes a link row at once,
			// and a failed write is only logged, leaving the farmer in the list.
			if(newModel)
			{
				RelFieldDay_Farmer _farmer = new RelFieldDay_Farmer(this, farmer);
				_farmer.persist();
			}
		} 
		catch (SQLException e) {
			Logger2.error(TAG, e);
		}
	}
	
	/**
	 * Needs UpFarmerList fully loaded, since each farmer is resolved through it by id. Farmers are
	 * appended to the existing list, which is not cleared first.
	 */
	private void loadFarmers() throws SQLException
	{
		Where<RelFieldDay_Farmer, Long> where = getWhere(RelFieldDay_Farmer.class);
		where.eq("id_field_day", getId());
		List<RelFieldDay_Farmer> relationModels = findAll(RelFieldDay_Farmer.class, where);
		
		ModelList<UpFarmer> farmerList = UpFarmerList.getInstance();
		for (RelFieldDay_Farmer relFieldDay_Crop : relationModels) 
		{
			UpFarmer farmer = farmerList.getModelById(relFieldDay_Crop.getFarmer().getId());
			farmers.add(farmer);
		}
	}
	
	@Override
	public synchronized boolean loadCustomAttributes(int stage) throws SQLException
	{
		super.loadCustomAttributes(stage);
		
		ModelList<UpFarmer> farmerList = UpFarmerList.getInstance();
		
		if(!farmerList.isLastBatch())
		{
			// farmers are loaded once the farmer list reports its last batch
			addMissingModel(UpFarmerList.class);
			farmerList.attach(this);
			// Loading is deferred until updateBatchLoaded sees the farmer list's last batch.
			return false;
		}
		else
		{
			try {
				loadFarmers();
			} catch (SQLException e) {
				// An SQL failure here is only logged, and the method still returns true.
				Logger2.error(TAG, e);
			}
		}
		return true;
	}

	@Override
	public void persist() throws SQLException
	{
		// The field-day row is written before the link rows that refer to it.
		super.persist();
		
		for (int i = 0; i < farmers.size(); i++) 
		{
			RelFieldDay_Farmer fieldDay_Farmer = new RelFieldDay_Farmer(this, farmers.get(i));
			fieldDay_Farmer.persist();
		}
	}

	@Override
	public void remove() throws SQLException
	{
		Where<RelFieldDay_Farmer, Long> where = getWhere(RelFieldDay_Farmer.class);
		where.eq("id_field_day", getId());
		List<RelFieldDay_Farmer> relationModels = findAll(RelFieldDay_Farmer.class, where);
		
		for (RelFieldDay_Farmer relFieldDay_Farmer : relationModels) 
		{
			// Link rows are deleted before the field day itself, and the in-memory farmers are
			// cleared as well.
			relFieldDay_Farmer.remove();
		}
		
		farmers.clear();
		super.remove();
	}
	
	public void setSynced(UpDemo.DEMO_STATUS synced) {
		this.synced = synced.toString();
	}

	
	public UpDemo.DEMO_STATUS getSynced() {
		return UpDemo.DEMO_STATUS.valueOf(synced);
	}
	
	public void setTime(long time) {
		this.time = time;
	}
	
	public long getTime() {
		return time;
	}

	@Override
	public void update() throws SQLException
	{
		super.update();
		//update fieldday entities
		Where<RelFieldDay_Farmer, Long> where = getWhere(RelFieldDay_Farmer.class);
		where.eq("id_field_day", getId());
		// The link set is replaced wholesale. Every stored row for this id is deleted, then one
		// row per farmer now in memory is written.
		List<RelFieldDay_Farmer> relationModels = findAll(RelFieldDay_Farmer.class, where);
		for (RelFieldDay_Farmer fieldDay_Farmer : relationModels) 
		{
			fieldDay_Farmer.remove();
		}
		//add new entities
		for (UpFarmer farmer : farmers) 
		{
			RelFieldDay_Farmer _farmer = new RelFieldDay_Farmer(this, farmer);
			_farmer.persist();
		}
		
	}

	@Override
	public void updateBatchLoaded(Class modelClass, Class<UpFarmer> itemClass,
			List<UpFarmer> models, boolean lastbatch) 
	{
		if(lastbatch)
		{
			// Only the final batch of UpFarmerList triggers the load, and earlier batches are
			// ignored.
			if(modelClass == UpFarmerList.class)
			{
				try {
					loadFarmers();
				} catch (SQLException e) {
					Logger2.error(TAG, e);
				}
				removeMissingModel(UpFarmerList.class);
				UpFarmerList list = UpFarmerList.getInstance();
				ViewUtils.detachInBackground(this, list);
			}
		}
	}

	/**
	 * Single additions and removals are ignored; the whole farmer set is read once the last batch
	 * arrives.
	 */
	@Override
	public void updateModelAdded(Class modelClass, Class<UpFarmer> itemClass, UpFarmer model) 
	{
		
	}

	@Override
	public void updateModelRemoved(Class modelClass, Class<UpFarmer> itemClass, UpFarmer model) 
	{
		
	}

	@Override
	public void initFromAttach(Class modelClass, Object... objects) 
	{
		
	}

	
}
