/*
 * Persists one crop grown in the crop_grown table through ORMLite: a required crop, an optional
 * season, an area, two cost figures and a sowing time. The crop and season come from the row as
 * ids only, since foreignAutoRefresh is off. loadCustomAttributes swaps them for the shared
 * instances in UpCoreSystem's crop and season lists once both lists report their last batch. If
 * either list is still loading, the model marks both list types as missing, attaches itself as an
 * observer and returns false. updateBatchLoaded and initFromAttach then finish the swap for each
 * list, clear its missing mark and detach.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;
import app.model.ModelList;
import observer.ModelObserver;
import app.report2.ViewUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torrarex.swal.tm.app.UpCoreSystem;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "crop_grown")
public class UpCropGrown extends BaseModel<UpCropGrown> implements ModelObserver {

    public UpCropGrown() {
    }

    public static final String TAG = UpCropGrown.class.getSimpleName();
    public static final String COLUMN_AREA = "area";
    public static final String COLUMN_PROTECTION_COST = "protection_cost";
    public static final String COLUMN_ID_CROP = "id_crop";
    public static final String COLUMN_ID_SEASON = "id_season";
    public static final String COLUMN_CROP_SOWING_DATE = "crop_sowing_date_for_each_plant";
    public static final String COLUMN_CROP_PROTECTION_SPEND = "crop_protection_spend";

    /**
     * Required. A loaded row gives an UpCrop that carries only its id until loadCustomAttributes
     * or an observer callback replaces it from the crop list.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_ID_CROP,
            foreign = true, foreignAutoRefresh = false)
    public UpCrop crop;
    /**
     * Optional. Every resolution step checks it for null before reading its id, so a crop grown
     * without a season stays null.
     */
    @DatabaseField(canBeNull = true, columnName = COLUMN_ID_SEASON,
            foreign = true, foreignAutoRefresh = false)
    public UpSeason season;
    @DatabaseField(columnName = COLUMN_AREA)
    public double area;
    @DatabaseField(columnName = COLUMN_PROTECTION_COST)
    public double protection_cost;
    /**
     * Sowing time is kept as epoch milliseconds in a long column, not as a date type.
     */
    @DatabaseField(columnName = COLUMN_CROP_SOWING_DATE)
    public long cropSowingDateInMillies;
    @DatabaseField(columnName = COLUMN_CROP_PROTECTION_SPEND)
    public double uplCropProtectionSpend;

    /**
     * Sets every persisted field directly; unlike the other constructors it passes nothing to
     * BaseModel.
     */
    public UpCropGrown(double area, double protection_cost, UpCrop crop, UpSeason season, long cropSowingDateInMillies,double uplCropProtectionSpend) {
        this.area = area;
        this.protection_cost = protection_cost;
        this.crop = crop;
        this.season = season;
        this.cropSowingDateInMillies = cropSowingDateInMillies;
        this.uplCropProtectionSpend=uplCropProtectionSpend;
    }

    /**
     * The id and version constructors pass their arguments straight to BaseModel.
     */
    public UpCropGrown(int version, long resourceId) {
        super(version, resourceId);
    }

    public UpCropGrown(long id, int version) {
        super(id, version);
    }

    public UpCropGrown(long id) {
        super(id);
    }

    public double getArea() {
        return area;
    }

    public UpCrop getCrop() {
        return crop;
    }

    public long getCropSowingDateInMillies() {
        return cropSowingDateInMillies;
    }

    public double getProtection_cost() {
        return protection_cost;
    }

    public UpSeason getSeason() {
        return season;
    }

    @Override
    public synchronized boolean loadCustomAttributes(int connectivityMode) throws SQLException {
        super.loadCustomAttributes(connectivityMode);
        ModelList<UpCrop> modelListUPL = UpCoreSystem.getCropList();
        ModelList<UpSeason> seasonModelList = UpCoreSystem.getSeasonList();
        // Both lists must be complete before either reference is swapped; if only one is finished,
        // the else branch still runs and waits on both.
        if (modelListUPL.isLastBatch() && seasonModelList.isLastBatch()) {
            // getModelById on the complete list returns the shared UpCrop with the same id, in
            // place of the id-only object read from the row.
            crop = modelListUPL.getModelById(crop.getId());
            if (season != null) {
                season = seasonModelList.getModelById(season.getId());
            }
            return true;
        } else {
            // Both list classes are marked missing even if one is already complete; each mark is
            // cleared by that list's own callback.
            addMissingModel(UpCropList.class);
            addMissingModel(UpSeasonList.class);
            // Attaching means this model receives updateBatchLoaded and initFromAttach for each
            // list, and the false result tells the caller that the references are not resolved
            // yet.
            seasonModelList.attach(this);
            modelListUPL.attach(this);
            return false;
        }
    }

    public void setArea(double area) {
        this.area = area;
    }

    public void setCrop(UpCrop crop) {
        this.crop = crop;
    }

    public void setCropSowingDateInMillies(long cropSowingDateInMillies) {
        this.cropSowingDateInMillies = cropSowingDateInMillies;
    }

    public void setProtection_cost(double protection_cost) {
        this.protection_cost = protection_cost;
    }

    public void setSeason(UpSeason season) {
        this.season = season;
    }

    public double getUplCropProtectionSpend() {
        return uplCropProtectionSpend;
    }

    public void setUplCropProtectionSpend(double uplCropProtectionSpend) {
        this.uplCropProtectionSpend = uplCropProtectionSpend;
    }

    @Override
    public void updateModelAdded(Class batchClass, Class modelListClass, BaseModel model) {
    }

    @Override
    public void updateModelRemoved(Class batchClass, Class modelListClass, BaseModel model) {
    }

    /**
     * Acts only when the batch was added to the model, and chooses the reference to resolve by
     * comparing batchClass with each list class.
     */
    @Override
    public void updateBatchLoaded(Class batchClass, Class modelListClass, List modelList, boolean addedToModel) {
        if (addedToModel) {
            if (batchClass == UpCropList.class) {
                ModelList<UpCrop> cropList = UpCoreSystem.getCropList();
                UpCrop loadedCrop = cropList.getModelById(crop.getId());
                // If the crop id is not in the batches loaded so far, the crop stays marked
                // missing and attached, so a later batch can still resolve it.
                if (loadedCrop != null) {
                    crop = loadedCrop;
                    removeMissingModel(UpCropList.class);
                    ViewUtils.detachInBackground(this, cropList);
                }
            } else if (batchClass == UpSeasonList.class) {
                ModelList<UpSeason> cropList = UpCoreSystem.getSeasonList();
                if (season != null) {
                    season = cropList.getModelById(season.getId());
                }
                // Unlike the crop branch, the season mark is cleared and the observer detached
                // whether or not a season was found.
                removeMissingModel(UpSeasonList.class);
                ViewUtils.detachInBackground(this, cropList);
            }
        }
    }

    /**
     * Called for a list class at attach time. If that list already has its last batch, the
     * matching reference is resolved at once and the model detaches directly; otherwise the work
     * is left to updateBatchLoaded.
     */
    @Override
    public void initFromAttach(Class batchClass, Object... mandatoryAttachParams) {
        if (batchClass == UpCropList.class) {
            ModelList<UpCrop> cropList = UpCoreSystem.getCropList();
            if (cropList.isLastBatch()) {
                crop = cropList.getModelById(crop.getId());
                removeMissingModel(UpCropList.class);
                cropList.detach(this);
            }
        } else if (batchClass == UpSeasonList.class) {
            ModelList<UpSeason> cropList = UpCoreSystem.getSeasonList();
            if (cropList.isLastBatch()) {
                if (season != null) {
                    season = cropList.getModelById(season.getId());
                }
                removeMissingModel(UpSeasonList.class);
                cropList.detach(this);
            }
        }
    }
}
