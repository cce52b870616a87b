/*
 * A district stored in the district table with a name and code, plus an in-memory list of its
 * tehsils. Loading reads the Rel_Village_Tehsil_District link rows for this district and resolves
 * each tehsil and village through the shared UpTehsilList and UpVillageList. Both directions are
 * wired: the tehsil gains the village under this district, and the village gets its tehsil and
 * district.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;
import app.model.ModelList;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "district")
public class UpDistrict extends BaseModel<UpDistrict> {

    public final static String COLUMN_DISTRICT_NAME = "name";

    @DatabaseField(columnName = COLUMN_DISTRICT_NAME)
    public String name;

    public final static String COLUMN_DISTRICT_CODE = "code";

    @DatabaseField(columnName = COLUMN_DISTRICT_CODE)
    public String code;

    /**
     * Not a database column; null until addToTehsilList or loadCustomAttributes creates it.
     */
    public List<UpTehsil> tehsilList;

    public UpDistrict() {
    }

    public UpDistrict(long id) {
        super(id);
    }

    public UpDistrict(int version, long resourceId) {
        super(version, resourceId);
    }

    public UpDistrict(long id, int version) {
        super(id, version);
    }

    public UpDistrict(String name, String code) {
        super();
        this.name = name;
        this.code = code;
    }

    /**
     * Creates the list on first use and skips a tehsil already present by equals(), so repeated
     * adds keep a single entry.
     */
    public void addToTehsilList(UpTehsil tehsil) {
        if (tehsilList == null) {
            tehsilList = new ArrayList<UpTehsil>();
        }

        if (!tehsilList.contains(tehsil)) {
            tehsilList.add(tehsil);
        }
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<UpTehsil> getTehsilList() {
        return tehsilList;
    }

    @Override
    public boolean loadCustomAttributes(int maxDepth) throws SQLException {
        synchronized (this) {
            // Reset before reading so a reload does not pile up entries. After a SQLException the
            // list stays partial or empty and the exception is passed on to the caller.
            this.tehsilList = new ArrayList<UpTehsil>();

            // Link rows supply only ids; the tehsil and village objects are taken from these
            // shared lists by id.
            ModelList<UpTehsil> tehsils = UpTehsilList.getInstance();
            ModelList<UpVillage> villages = UpVillageList.getInstance();

            Where<Rel_Village_Tehsil_District, Long> where = BaseModel.getWhere(Rel_Village_Tehsil_District.class);
            try {
                where.eq("id_district",
                        getId());
                List<Rel_Village_Tehsil_District> tempList = BaseModel.findAll(Rel_Village_Tehsil_District.class, where);

                // Several link rows can name the same tehsil, one per village. The contains check
                // adds the tehsil once, while every row still adds its village. Example: rows
                // (T1,V1) and (T1,V2) give tehsilList [T1], with V1 and V2 both added to T1 under
                // this district.
                for (Rel_Village_Tehsil_District rel : tempList) {
                    UpTehsil tehsil = tehsils.getModelById(rel.getTehsil().getId());
                    if (!tehsilList.contains(tehsil)) {
                        tehsilList.add(tehsil);
                    }
                    UpVillage village = villages.getModelById(rel.getVillage().getId());
                    tehsil.addToVillageList(this, village);
                    village.setTehsil(tehsil);
                    village.setDistrict(this);
                }
            } catch (SQLException e) {
                e.printStackTrace();
                throw e;
            }

            return true;
        }

    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * Shows the name; null if no name has been set.
     */
    @Override
    public String toString() {
        return getName();
    }
}
