/*
 * Maps the "tehsil" table to name and code columns and also holds a map from district to villages
 * that is kept only in memory. Equality and hashCode depend only on code, compared
 * case-sensitively, so two tehsils with the same code match whatever their id or name.
 * addToVillageList builds the map, and getAllVillages and getVillageList read it, so those readers
 * need at least one prior addToVillageList call.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

@DatabaseTable(tableName = "tehsil")
public class UpTehsil extends BaseModel<UpTehsil> {

    /**
     * Not annotated with DatabaseField, so it is never stored in the database; it stays null until
     * the first addToVillageList call.
     */
    public HashMap<UpDistrict, List<UpVillage>> villageList;

    public static final String COLUMN_TEHSIL_NAME = "name";

    public static final String COLUMN_TEHSIL_CODE = "code";

    public static final String COLUMN_ID_DISTRICT = "id_district";

    public UpTehsil(long id, int detailClass) {
        super(id, detailClass);
    }

    public UpTehsil(int detailClass, long id) {
        super(detailClass, id);
    }

    public UpTehsil(long id) {
        super(id);
    }

    public UpTehsil() {

    }

    @DatabaseField(columnName = COLUMN_TEHSIL_NAME)
    public String name;

    @DatabaseField(columnName = COLUMN_TEHSIL_CODE)
    public String code;

    /**
     * Creates the map and each district's list on demand, then skips a village that equals one
     * already in that district's list, so adding the same village twice leaves one entry.
     */
    public void addToVillageList(UpDistrict district, UpVillage village) {
        if (villageList == null) {
            villageList = new HashMap<>();
        }
        List<UpVillage> list = villageList.get(district);
        if (list == null) {
            list = new ArrayList<>();
            villageList.put(district, list);
        }
        if (!list.contains(village)) {
            list.add(village);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UpTehsil)) {
            return false;
        }
        UpTehsil tehsil = (UpTehsil) o;
        // Two null codes count as equal, while "A1" and "a1" do not, because String.equals is
        // case-sensitive.
        return code == null ? tehsil.getCode() == null : code.equals(tehsil.getCode());
    }

    /**
     * Concatenates the per-district lists in HashMap iteration order, which is unspecified, and
     * keeps a village that appears under several districts once per district.
     */
    public List<UpVillage> getAllVillages() {
        ArrayList<UpVillage> list = new ArrayList<>();
        Collection<List<UpVillage>> listCollection = villageList.values();
        for (List<UpVillage> villages : listCollection) {
            if (villages != null) {
                list.addAll(villages);
            }
        }
        return list;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<UpVillage> getVillageList(UpDistrict district) {
        return villageList.get(district);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null code, which keeps it consistent with equals treating null codes as
        // equal.
        return code != null ? code.hashCode() : 0;
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Sets only name and code; the base state comes from BaseModel's no-argument constructor.
     */
    public UpTehsil(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
