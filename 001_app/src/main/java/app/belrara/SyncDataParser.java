/*
 * Turns one server sync payload, a WeSyncData, into local ORMLite rows and the in-memory model
 * lists the app reads, with one parse method per payload section. Each method matches incoming
 * items against what is already stored, usually by resource id and sometimes by code or name. It
 * copies the fields over and applies the item's active flag, often through applyActiveFlag, where
 * a missing flag counts as active. It then inserts, updates or removes the row through
 * persistOrUpdate or saveOrRemoveEntity, and list-backed sections usually add a model to their
 * shared list only when it was newly inserted. The methods depend on each other's results, so a
 * caller runs the seed methods before parseGeographies, and geographies and brands before the
 * sections that look them up. parseDistributors must come before parseRetailers, and
 * parseEmployeeGeographies before parseFieldVillages and parseBeatPlans, which read the date
 * ranges it records in the shared geographyService.
 */
package app.belrara;

import app.dao.EmployeeDao;
import app.dao.VillageDao;
import app.dao.VillageMappingDao;
import app.dao.AppVersionRepository;
import app.dao.AssignedTerritoryRepository;
import app.dao.BaseRepository;
import app.crash.Logger2;
import app.main.SalesforceApplication;
import app.model.BaseModel;
import app.model.ModelList;
import app.model2.UserRole;
import app.report2.DateUtils;
import app.common.Preferences;

import com.j256.ormlite.cipher.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.torrarex.salesforce.core.NsfArtifactType;
import com.torrarex.salesforce.core.NsfMedia;
import com.torrarex.swal.tm.core.UpVideo;
import com.torrarex.swal.tm.webentitites.WeArtifact;
import com.torrarex.swal.tm.webentitites.WeArtifactType;
import com.torrarex.swal.tm.webentitites.WeMedia;
import app.storage.CacheDirProvider;
import java.io.File;
import com.torrarex.salesforce.core.NsfAddress;
import com.torrarex.salesforce.core.NsfBrand;
import com.torrarex.salesforce.core.NsfCity;
import com.torrarex.salesforce.core.NsfContact;
import com.torrarex.salesforce.core.NsfContactType;
import com.torrarex.salesforce.core.NsfContactTypeList;
import com.torrarex.salesforce.core.NsfCountry;
import com.torrarex.salesforce.core.NsfCountryList;
import com.torrarex.salesforce.core.NsfGeo;
import com.torrarex.salesforce.core.NsfGeoList;
import com.torrarex.salesforce.core.NsfGeoType;
import com.torrarex.salesforce.core.NsfGeoTypeList;
import com.torrarex.salesforce.core.NsfPlannedTarget;
import com.torrarex.salesforce.core.NsfPlannedTargetList;
import com.torrarex.salesforce.core.NsfProduct;
import com.torrarex.salesforce.core.NsfState;
import com.torrarex.salesforce.webentities.WeBaseTo;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.RelSfdcCase_FO;
import com.torrarex.swal.tm.core.Rel_Village_Tehsil_District;
import com.torrarex.swal.tm.core.SfdcCase;
import com.torrarex.swal.tm.core.UpCrop;
import com.torrarex.swal.tm.core.UpDistributor;
import com.torrarex.swal.tm.core.UpDistributorList;
import com.torrarex.swal.tm.core.UpDistributorProductData;
import com.torrarex.swal.tm.core.UpDistrict;
import com.torrarex.swal.tm.core.UpDistrictList;
import com.torrarex.swal.tm.core.UpEmployee;
import com.torrarex.swal.tm.core.UpFieldAgent;
import com.torrarex.swal.tm.core.UpFieldAgentList;
import com.torrarex.swal.tm.core.UpNotification;
import com.torrarex.swal.tm.core.UpNotificationList;
import com.torrarex.swal.tm.core.UpOutStandingSlabList;
import com.torrarex.swal.tm.core.UpOutstanding;
import com.torrarex.swal.tm.core.UpOutstandingPerSlab;
import com.torrarex.swal.tm.core.UpOutstandingSlab;
import com.torrarex.swal.tm.core.UpRetailer;
import com.torrarex.swal.tm.core.UpRetailerList;
import com.torrarex.swal.tm.core.UpRetailerProductData;
import com.torrarex.swal.tm.core.UpRetailerTypeList;
import com.torrarex.swal.tm.core.UpSeason;
import com.torrarex.swal.tm.core.UpTehsil;
import com.torrarex.swal.tm.core.UpTehsilList;
import com.torrarex.swal.tm.core.UpTurnoverDetails;
import com.torrarex.swal.tm.core.UpValueOfBusiness;
import com.torrarex.swal.tm.core.UpVillage;
import com.torrarex.swal.tm.core.UpVillageList;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.model.AppVersion;
import com.torrarex.swal.tm.model.AssignedTerritory;
import com.torrarex.swal.tm.model.BelraRa;
import com.torrarex.swal.tm.model.CompetitorData;
import com.torrarex.swal.tm.model.Employee;
import com.torrarex.swal.tm.model.FoOperations;
import com.torrarex.swal.tm.model.Image;
import com.torrarex.swal.tm.model.Inventory;
import com.torrarex.swal.tm.model.ReasonMasterList;
import com.torrarex.swal.tm.model.RelEmployeeGeography;
import com.torrarex.swal.tm.model.VillageMapping;
import com.torrarex.swal.tm.service.GeographyService;
import com.torrarex.swal.tm.webentitites.WeActualSalesTO;
import com.torrarex.swal.tm.webentitites.WeAddress;
import com.torrarex.swal.tm.webentitites.WeAppVersion;
import com.torrarex.swal.tm.webentitites.WeAssignedTerritory;
import com.torrarex.swal.tm.webentitites.WeBelraRa;
import com.torrarex.swal.tm.webentitites.WeBelraraItem;
import com.torrarex.swal.tm.webentitites.WeBrand;
import com.torrarex.swal.tm.webentitites.WeCompetitorData;
import com.torrarex.swal.tm.webentitites.WeContact;
import com.torrarex.swal.tm.webentitites.WeCrop;
import com.torrarex.swal.tm.webentitites.WeDate;
import com.torrarex.swal.tm.webentitites.WeDistributorAddress;
import com.torrarex.swal.tm.webentitites.WeDistributorCollection;
import com.torrarex.swal.tm.webentitites.WeDistributorOutstanding;
import com.torrarex.swal.tm.webentitites.WeEmployee;
import com.torrarex.swal.tm.webentitites.WeFieldVillage;
import com.torrarex.swal.tm.webentitites.WeFoOperations;
import com.torrarex.swal.tm.webentitites.WeGeo;
import com.torrarex.swal.tm.webentitites.WeInventory;
import com.torrarex.swal.tm.webentitites.WeInventoryReport;
import com.torrarex.swal.tm.webentitites.WeMaterialGrp;
import com.torrarex.swal.tm.webentitites.WeNotification;
import com.torrarex.swal.tm.webentitites.WePlannedTarget;
import com.torrarex.swal.tm.webentitites.WeReasonMasterList;
import com.torrarex.swal.tm.webentitites.WeRelEmployeeGeo;
import com.torrarex.swal.tm.webentitites.WeRelGeo;
import com.torrarex.swal.tm.webentitites.WeRelSfdcCaseFo;
import com.torrarex.swal.tm.webentitites.WeRetailer;
import com.torrarex.swal.tm.webentitites.WeRetailerDetails;
import com.torrarex.swal.tm.webentitites.WeRetailerDistributorRel;
import com.torrarex.swal.tm.webentitites.WeRetailerYearlyProductTrack;
import com.torrarex.swal.tm.webentitites.WeSeason;
import com.torrarex.swal.tm.webentitites.WeSfdcCase;
import com.torrarex.swal.tm.webentitites.WeSyncData;
import com.torrarex.swal.tm.webentitites.WeTurnOverDetails;
import com.torrarex.swal.tm.webentitites.WeUpDistributor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import app.db.AppPreferences;

public class SyncDataParser {

    /**
     * The ORMLite helper that every DAO and repository here is built on, and the source of the
     * per-class Dao objects that the parse methods fetch with getDao for their resource-id
     * lookups.
     */
    public UpDatabase database;
    /**
     * Per-parser store of date ranges keyed by geography code. parseEmployeeGeographies fills it
     * through addRange, parseFieldVillages reads getEnd and parseBeatPlans reads getCappedEnd.
     * Those two methods therefore only see ranges when this same instance parsed the employee
     * geographies first. It is created once in the constructor and never replaced.
     */
    public GeographyService geographyService;

    /**
     * Each parser makes its own geography service, so ranges recorded while one parser runs are
     * not seen by another parser.
     */
    public SyncDataParser(UpDatabase database) {
        this.database = database;
        geographyService = new GeographyService(0);
    }

    /**
     * Inserts a model whose id is still 0, meaning it was never stored, and returns 0; otherwise
     * it updates the model and returns 1. The active flag is not consulted, so an inactive
     * geography or relation stays stored with active false instead of being deleted as
     * saveOrRemoveEntity would do. Callers use the 0 result to add a model to its in-memory list
     * once, on insert; an updated model was found in that list in the first place.
     */
    public final int persistOrUpdate(BaseModel model) throws SQLException {
        if (model.getId() == 0l) {
            model.persist();
            return 0;
        } else {
            model.update();
            return 1;
        }
    }

    /**
     * Stores the date four months after the given reset date as three preference entries. The
     * Calendar starts from now, only day, month and year are overwritten, and then four months are
     * added. The month goes straight into Calendar.MONTH, which counts from 0. add clamps the day
     * when the target month is shorter, so day 31 with month 9 gives day 28 or 29 with month 1 of
     * the following year. A null date stores nothing and leaves the previous values.
     */
    public void saveLastResetDate(WeDate resetDate) {
        if (resetDate != null) {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.DAY_OF_MONTH, resetDate.getDate());
            cal.set(Calendar.MONTH, resetDate.getMonth());
            cal.set(Calendar.YEAR, resetDate.getYear());
            cal.add(Calendar.MONTH, 4);
            Preferences.getInstance().put("last-reset-day", cal.get(Calendar.DAY_OF_MONTH));
            Preferences.getInstance().put("last-reset-month", cal.get(Calendar.MONTH));
            Preferences.getInstance().put("last-reset-year", cal.get(Calendar.YEAR));
        }
    }

    /**
     * Copies the transfer object's active flag onto the model and treats a missing flag as active.
     * saveOrRemoveEntity deletes inactive models, so an item that leaves the flag out is kept.
     */
    public final void applyActiveFlag(BaseModel model, WeBaseTo baseTO) {
        if (baseTO.getActive() != null) {
            model.setActive(baseTO.getActive());
        } else {
            model.setActive(true);
        }
    }

    /**
     * Creates the nine geography types only when the type list is empty, and adds each one to the
     * shared list; a run that finds any type already present adds none. The names here are the
     * strings parseGeographies and parseEmployeeGeographies look the types up by. Three types
     * point to the type above them: Field to Territory, TEHSIL to DISTRICT and Village to TEHSIL;
     * the rest have no parent. Unlike seedContactTypes, this method does not mark its list
     * complete.
     */
    public final void seedGeoTypes() throws SQLException {
        ModelList nfGeoTypeList = NsfGeoTypeList.getInstance();
        if (nfGeoTypeList.isEmpty()) {
            NsfGeoType headGeoType = new NsfGeoType();
            headGeoType.setName("Head");
            headGeoType.persist();
            nfGeoTypeList.addToModelList(headGeoType, false);


            NsfGeoType zoneNsfGeoType = new NsfGeoType();
            zoneNsfGeoType.setName("Zone");
            zoneNsfGeoType.persist();
            nfGeoTypeList.addToModelList(zoneNsfGeoType, false);

            NsfGeoType regionNsfGeoType = new NsfGeoType();
            regionNsfGeoType.setName("Region");
            regionNsfGeoType.persist();
            nfGeoTypeList.addToModelList(regionNsfGeoType, false);


            NsfGeoType territoryGeoType = new NsfGeoType();
            territoryGeoType.setName("Territory");
            territoryGeoType.persist();
            nfGeoTypeList.addToModelList(territoryGeoType, false);

            NsfGeoType fieldGeoType = new NsfGeoType();
            fieldGeoType.setName("Field");
            // The Territory type was persisted just above, so Field is stored pointing at a parent
            // row that already has an id.
            fieldGeoType.setGeoTypeAbove(territoryGeoType);
            fieldGeoType.persist();
            nfGeoTypeList.addToModelList(fieldGeoType, false);

            NsfGeoType hpmt = new NsfGeoType();
            hpmt.setName("HPMT");
            hpmt.persist();
            nfGeoTypeList.addToModelList(hpmt, false);

            NsfGeoType disrtrictGeoType = new NsfGeoType();
            disrtrictGeoType.setName("DISTRICT");
            disrtrictGeoType.persist();
            nfGeoTypeList.addToModelList(disrtrictGeoType, false);

            NsfGeoType tehsilGeoType = new NsfGeoType();
            tehsilGeoType.setName("TEHSIL");
            tehsilGeoType.setGeoTypeAbove(disrtrictGeoType);
            tehsilGeoType.persist();
            nfGeoTypeList.addToModelList(tehsilGeoType, false);

            NsfGeoType villageGeoType = new NsfGeoType();
            villageGeoType.setName("Village");
            // Village hangs under TEHSIL, which hangs under DISTRICT; these three form the chain
            // that parseGeographies later records as Rel_Village_Tehsil_District rows.
            villageGeoType.setGeoTypeAbove(tehsilGeoType);
            villageGeoType.persist();
            nfGeoTypeList.addToModelList(villageGeoType, false);
        }
    }

    /**
     * Seeds the contact types once, only when none exist: one row per NsfContactType.ContactType
     * name, the names parseRetailers and the retailer screens look the types up by. The list is
     * marked complete either way.
     */
    public final void seedContactTypes() throws SQLException {
        ModelList contactTypeList = NsfContactTypeList.getInstance();
        if (contactTypeList.isEmpty()) {
            for (NsfContactType.ContactType type : NsfContactType.ContactType.values()) {
                NsfContactType contactType = new NsfContactType(type.name());
                contactType.persist();
                contactTypeList.addToModelList(contactType, false);
            }
        }
        contactTypeList.setLastBatch(true);
    }

    /**
     * Seeds the outstanding age slabs once, only when none exist. parseDistributors splits each
     * outstanding over them by these exact titles.
     */
    public final void seedOutstandingSlabs() throws SQLException {
        ModelList outStandingSlabList = UpOutStandingSlabList.getInstance();
        if (outStandingSlabList.isEmpty()) {
            // The day bounds are passed as given and parseDistributors never reads them; it picks
            // each slab's ageing amount from the slab's title alone.
            UpOutstandingSlab[] slabs = {new UpOutstandingSlab(0, 30, "LESS_30"), new UpOutstandingSlab(31, 60, "BETWEEN_31_60"),
                    new UpOutstandingSlab(61, 90, "BETWEEN_61_90"), new UpOutstandingSlab(90, 0, "MORE_90")};
            for (UpOutstandingSlab slab : slabs) {
                slab.persist();
                outStandingSlabList.addToModelList(slab, false);
            }
        }
    }

    /**
     * Upserts the geographies section in two passes. The first pass stores every item by its type:
     * the six sales levels become NsfGeo rows matched by resource id, while DISTRICT, TEHSIL and
     * Village items become UpDistrict, UpTehsil and UpVillage rows matched by code. Items of any
     * other type are ignored. The second pass links each village to its tehsil and district once
     * all three kinds exist, so the payload may list them in any order. seedGeoTypes must have run
     * so that the type lookups below return types.
     */
    public final void parseGeographies(WeSyncData data) throws SQLException {
        List<WeGeo> geoTos = data.getGeographies();
        NsfGeoTypeList nfGeoTypeList = NsfGeoTypeList.getInstance();


        // Resolved once per call by the exact seeded name. The payload's type is compared
        // case-insensitively below, so 'zone' and 'Zone' both map to the Zone type.
        NsfGeoType headGeoType = nfGeoTypeList.getGeoTypeByType("Head");
        NsfGeoType zoneNsfGeoType = nfGeoTypeList.getGeoTypeByType("Zone");
        NsfGeoType regionNsfGeoType = nfGeoTypeList.getGeoTypeByType("Region");
        NsfGeoType territoryGeoType = nfGeoTypeList.getGeoTypeByType("Territory");
        NsfGeoType hpmtNsfGeoType = nfGeoTypeList.getGeoTypeByType("HPMT");
        NsfGeoType fieldGeoType = nfGeoTypeList.getGeoTypeByType("Field");


        NsfGeoList geoList = SalesforceApplication.getGeoList();


        UpDistrictList districtList = UpDistrictList.getInstance();
        UpTehsilList tehsilList = UpTehsilList.getInstance();
        UpVillageList villageList = UpVillageList.getInstance();


        NsfGeo nsfGeo = null;

        // With no geographies section nothing is stored, and none of the four lists is marked
        // complete.
        if (geoTos != null) {
            for (WeGeo weGeo : geoTos) {

                String type = weGeo.getGeoType();

                if ("Zone".equalsIgnoreCase(type) || "Head".equalsIgnoreCase(type) || "Region".equalsIgnoreCase(type)
                        || "Territory".equalsIgnoreCase(type) || "Field".equalsIgnoreCase(type) || "HPMT".equalsIgnoreCase(type)) {

                    // Sales-level geographies are matched by resource id. A new one is given that
                    // id only when it is created, since the id is what an existing one was found
                    // by.
                    nsfGeo = geoList.getGeoByResourceId(weGeo.getId());
                    if (nsfGeo == null) {
                        nsfGeo = new NsfGeo();
                        nsfGeo.setResourceId(weGeo.getId());
                    }
                    nsfGeo.setVersion(weGeo.getVersion());
                    nsfGeo.setGeographyName(weGeo.getName());
                    nsfGeo.setGeoCode(weGeo.getCode());

                    // This chain repeats the outer test, so exactly one of the six branches sets
                    // the type.
                    if ("Zone".equalsIgnoreCase(type)) {
                        nsfGeo.setGeoType(zoneNsfGeoType);
                    } else if ("Head".equalsIgnoreCase(type)) {
                        nsfGeo.setGeoType(headGeoType);
                    } else if ("Region".equalsIgnoreCase(type)) {
                        nsfGeo.setGeoType(regionNsfGeoType);
                    } else if ("Territory".equalsIgnoreCase(type)) {
                        nsfGeo.setGeoType(territoryGeoType);
                    } else if ("Field".equalsIgnoreCase(type)) {
                        nsfGeo.setGeoType(fieldGeoType);
                    } else if ("HPMT".equalsIgnoreCase(type)) {
                        nsfGeo.setGeoType(hpmtNsfGeoType);
                    }
                    applyActiveFlag(nsfGeo, weGeo);

                    // Only a new row is appended to the shared geo list; an updated one came from
                    // that list through getGeoByResourceId. Inactive geographies are kept, because
                    // persistOrUpdate ignores the flag.
                    if (persistOrUpdate(nsfGeo) == 0) {
                        geoList.addToModelList(nsfGeo, false);
                    }


                } else if ("DISTRICT".equalsIgnoreCase(type)) {
                    // Districts and tehsils are matched by code, not resource id. An item whose
                    // code changed therefore arrives as a new row, and the old row stays.
                    UpDistrict district = districtList.getDistrict(weGeo.getCode());
                    if (district == null) {
                        district = new UpDistrict();
                    }
                    district.setName(weGeo.getName());
                    district.setCode(weGeo.getCode());

                    applyActiveFlag(district, weGeo);

                    if (persistOrUpdate(district) == 0) {
                        districtList.addToModelList(district, false);
                    }
                } else if ("TEHSIL".equalsIgnoreCase(type)) {
                    UpTehsil tehsil = tehsilList.getTehsil(weGeo.getCode());
                    if (tehsil == null) {
                        tehsil = new UpTehsil();
                    }
                    tehsil.setName(weGeo.getName());
                    tehsil.setCode(weGeo.getCode());
                    applyActiveFlag(tehsil, weGeo);

                    if (persistOrUpdate(tehsil) == 0) {
                        tehsilList.addToModelList(tehsil, false);
                    }

                } else if ("Village".equalsIgnoreCase(type)) {
                    // The lookup passes the item's own mapped-to-geo flag, but the village is then
                    // saved as mapped regardless, so every village from this section ends up
                    // flagged as mapped.
                    UpVillage village = villageList.getVillageByCode(weGeo.getCode(), weGeo.isVillageMappedToGeo());
                    if (village == null) {
                        village = new UpVillage();
                    }
                    village.setCode(weGeo.getCode());
                    village.setName(weGeo.getName());
                    village.setVillageMappedToGeo(true);

                    applyActiveFlag(village, weGeo);

                    if (persistOrUpdate(village) == 0) {
                        villageList.addToModelList(village, false);
                    }
                }
            }
            // The second pass runs only after every district, tehsil and village of this payload
            // has been stored. A village's tehsil is found by the village's parent code. Its
            // district is found by scanning the whole payload for the entry with that tehsil's
            // code and taking that entry's parent code. Example: village V1 with parent T1, plus
            // an entry T1 with parent D1, links V1 to T1 and D1. The full list is scanned for each
            // village, so this pass grows with the square of the payload size.
            for (WeGeo weGeo : geoTos) {
                if ("Village".equalsIgnoreCase(weGeo.getGeoType())) {
                    UpDistrict district = null;
                    UpTehsil tehsil = tehsilList.getTehsil(weGeo.getParentGeoCode());
                    UpVillage village = villageList.getVillage(weGeo.getCode(), false);


                    // If several entries share the tehsil's code, the last one in payload order
                    // decides the district.
                    for (WeGeo geo : geoTos) {
                        if (geo.getCode().equals(weGeo.getParentGeoCode())) {
                            district = districtList.getDistrict(geo.getParentGeoCode());
                        }
                    }

                    //add to working data structure
                    if (district == null) {
                        // A village whose district cannot be found is left unlinked: no relation
                        // row is written and no in-memory list changes.
                        continue;
                    }
                    // The relation row is persisted first, then the links are set both ways in
                    // memory. The tehsil joins the district, the village joins the tehsil under
                    // that district, and the village records both parents.
                    new Rel_Village_Tehsil_District(district, tehsil, village).persist();
                    district.addToTehsilList(tehsil);
                    tehsil.addToVillageList(district, village);
                    village.setTehsil(tehsil);
                    village.setDistrict(district);
                }
            }

            // These lists are marked complete only after both passes, so the village links are
            // already in place when each list is flagged.
            SalesforceApplication.getGeoList().setLastBatch(true);
            districtList.setLastBatch(true);
            tehsilList.setLastBatch(true);
            villageList.setLastBatch(true);
        }

        Logger2.log(4, "k", "parse geo");
    }

    /**
     * Applies the geography relations section. Every relation whose two geos are both known sets
     * the child's parent. Relations below region level also record a manager period between the
     * employees found for the two geos. Afterwards every stored employee's status is recomputed
     * from those periods. The geographies must already be in the shared geo list, because
     * relations naming unknown geos are skipped.
     */
    public final void parseGeographyRelations(WeSyncData data) throws SQLException {

        ModelList geoList = SalesforceApplication.getGeoList();
        EmployeeDao employeeDao = new EmployeeDao(database);

        /**
         * Parse geography relations
         */
        List<WeRelGeo> relGeoTOs = data.getGeographyRels();

        if (relGeoTOs != null) {

            // sorting so that latest relation will be put last
            Collections.sort(relGeoTOs, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    WeRelGeo c1 = (WeRelGeo) o1;
                    WeRelGeo c2 = (WeRelGeo) o2;
                    // Compares by from-date in milliseconds, so a child named in several relations
                    // ends up with the parent from the latest-starting relation. Example: with
                    // starts at 100 and 700, the 700 relation is applied last and its parent
                    // stays.
                    return Long.valueOf(c1.getFromDate().getTimeInMillis()).compareTo(c2.getFromDate().getTimeInMillis());
                }
            });

            for (WeRelGeo weRelGeo : relGeoTOs) {

                WeBaseTo childTo = weRelGeo.getChildGeography();
                WeBaseTo parentTo = weRelGeo.getParentGeography();

                if (childTo == null || parentTo == null) {
                    continue;
                }

                NsfGeo child = (NsfGeo) geoList.getModelByResourceId(childTo.getId());
                NsfGeo parent = (NsfGeo) geoList.getModelByResourceId(parentTo.getId());

                if (child == null || parent == null) {
                    continue;
                } else {
                    // The parent link is saved before the level test below. Relations touching
                    // Head, Zone or Region therefore still update the geography tree; only the
                    // manager period is skipped for them.
                    child.setParentGeography(parent);
                    child.update();

                    // Any relation with Head, Zone or Region on either side ends here, so manager
                    // periods are written only between lower levels such as Territory, Field and
                    // HPMT.
                    if ("Region".equalsIgnoreCase(child.getGeoType().getName()) || "Zone".equalsIgnoreCase(child.getGeoType().getName())
                            || "Region".equalsIgnoreCase(parent.getGeoType().getName())
                            || "Zone".equalsIgnoreCase(parent.getGeoType().getName())
                            || "Head".equalsIgnoreCase(parent.getGeoType().getName())
                            || "Head".equalsIgnoreCase(child.getGeoType().getName()))

                    {
                        continue;
                    }


                    Employee childEmployee = employeeDao.findEmployeeByGeography(child.getId());
                    child.getGeoType().getName();

                    Employee parentEmployee = employeeDao.findEmployeeByGeography(parent.getId());

                    // Both geographies need an employee; otherwise the relation only changes the
                    // tree. The from and to dates are read only on this path, and both are
                    // required there.
                    if (childEmployee != null && parentEmployee != null) {
                        WeDate fromWeDate = weRelGeo.getFromDate();
                        long fromTime = DateUtils.toMillis(fromWeDate.getDate(), fromWeDate.getMonth(), fromWeDate.getYear(), true);
                        WeDate toWeDate = weRelGeo.getToDate();
                        long toTime = DateUtils.toMillis(toWeDate.getDate(), toWeDate.getMonth(), toWeDate.getYear(), false);

                        // Records the parent geo's employee as the child's manager from fromTime
                        // to toTime. The status pass below reads these periods back through
                        // isCurrentManager.
                        employeeDao.setManagerPeriod(childEmployee, parentEmployee, fromTime, toTime);

                    }
                }
            }
        }


        // Status pass over all stored employees. It must follow the setManagerPeriod calls above
        // so isCurrentManager sees the periods just written. STATUS_DEPUTED, which parseEmployees
        // sets for deputed employees, becomes STATUS_RELEASED when currently a manager and
        // STATUS_CAN_RELEASE otherwise. STATUS_TERMINATED and STATUS_REPLACED are written back
        // unchanged and STATUS_TRANSFERRED is left alone. Any other status becomes STATUS_DEPUTED
        // only when the employee is currently a manager.
        EmployeeDao statusPassDao = new EmployeeDao(database);
        try {
            // Every employee that the DAO's employeeQuery returns is visited, whether or not it
            // appeared in this payload.
            List<Employee> employeeList = statusPassDao.employeeDao.query(statusPassDao.employeeQuery.prepare());
            for (Employee employee : employeeList) {

                 if (Employee.STATUS_DEPUTED == employee.getStatus()) {
                    boolean manager = statusPassDao.isCurrentManager(employee);
                     if (manager) {
                         employee.setStatus(Employee.STATUS_RELEASED);
                         employee.update();
                    } else {
                        employee.setStatus(Employee.STATUS_CAN_RELEASE);
                        employee.update();
                    }
                } else {
                    if (Employee.STATUS_TERMINATED == employee.getStatus()) {
                        employee.setStatus(Employee.STATUS_TERMINATED);
                        employee.update();
                    } else if (Employee.STATUS_REPLACED == employee.getStatus()) {
                        employee.setStatus(Employee.STATUS_REPLACED);
                        employee.update();
                    } else if (Employee.STATUS_TRANSFERRED != employee.getStatus()) {
                        boolean manager = statusPassDao.isCurrentManager(employee);
                        if (manager) {
                            employee.setStatus(Employee.STATUS_DEPUTED);
                            employee.update();
                        }
                    }

                }
            }
        } catch (SQLException e) {
            throw e;
        }
    }

    /**
     * Applies the employee-geography section. For each relation with a known geography and
     * employee, it sets the employee's type from the geography's type, upserts the relation row
     * for that pair and records the date range in geographyService. Relations are processed in
     * ascending id order, so an employee named by several relations ends with the type from the
     * highest-id one.
     */
    public final void parseEmployeeGeographies(WeSyncData data) throws SQLException {
        ModelList geoList = SalesforceApplication.getGeoList();
        EmployeeDao employeeDao = new EmployeeDao(database);

        NsfGeoTypeList nfGeoTypeList = NsfGeoTypeList.getInstance();

        List<WeRelEmployeeGeo> relEmployeeGeoTos = data.getEmployeeGeoRels();

        if (relEmployeeGeoTos != null) {
            Collections.sort(relEmployeeGeoTos, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    WeRelEmployeeGeo c1 = (WeRelEmployeeGeo) o1;
                    WeRelEmployeeGeo c2 = (WeRelEmployeeGeo) o2;
                    return c1.getId().compareTo(c2.getId());
                }
            });

            for (WeRelEmployeeGeo relEmployeeGeoTo : relEmployeeGeoTos) {

                NsfGeo geo = (NsfGeo) geoList.getModelByResourceId(relEmployeeGeoTo.getGeography().getId());

                // A relation whose geography is not in the shared list, or whose employee is not
                // stored, is skipped without touching anything, including geographyService.
                Employee employee = (Employee) employeeDao.findByResourceId(Employee.class, relEmployeeGeoTo.getEmployee().getId());
                if (geo == null || employee == null) {
                    continue;
                }


                WeDate fromWeDate = relEmployeeGeoTo.getFromDate();
                // Both dates are required. DateUtils.toMillis is given true for the start and
                // false for the end, the same pairing parseGeographyRelations uses.
                long fromTime = DateUtils.toMillis(fromWeDate.getDate(), fromWeDate.getMonth(), fromWeDate.getYear(), true);
                WeDate toWeDate = relEmployeeGeoTo.getToDate();
                long toTime = DateUtils.toMillis(toWeDate.getDate(), toWeDate.getMonth(), toWeDate.getYear(), false);


                NsfGeoType nfGeoType = nfGeoTypeList.getGeoTypeByType(geo.getGeoType().getName());
                boolean isTerritory = nfGeoType.getName().equalsIgnoreCase("Territory");
                //update employee role; unknown geography types are skipped
                if (isTerritory) {
                    employee.setEmployeeType("TM");
                } else if (nfGeoType.getName().equalsIgnoreCase("HPMT")) {
                    employee.setEmployeeType("HPMT");
                } else if (nfGeoType.getName().equalsIgnoreCase("Field")) {
                    employee.setEmployeeType("FO");
                } else if (nfGeoType.getName().equalsIgnoreCase("Region")) {
                    employee.setEmployeeType("RM");
                } else if (nfGeoType.getName().equalsIgnoreCase("Zone")) {
                    employee.setEmployeeType("ZM");
                } else if (nfGeoType.getName().equalsIgnoreCase("Head")) {
                    employee.setEmployeeType("HO");
                } else {
                    // A geography of any other type, such as a district, changes nothing: it gets
                    // no role, no relation row and no range.
                    continue;
                }

                // The employee is saved before the relation row is looked up and written, so the
                // relation refers to a stored employee.
                persistOrUpdate(employee);


                Where<RelEmployeeGeography, Long> where = employeeDao.relGeoQuery.where();
                where.eq("id_employee", employee.getId()).and().eq("id_geo", geo.getId());
                employeeDao.relGeoQuery.setWhere(where);
                // There is one row per employee and geography pair, so a repeated relation for the
                // same pair reuses that row instead of adding another.
                RelEmployeeGeography relEmployeeGeography = employeeDao.relGeoDao.queryForFirst(employeeDao.relGeoQuery.prepare());
                if (relEmployeeGeography == null) {
                    relEmployeeGeography = new RelEmployeeGeography();
                }
                relEmployeeGeography.setEmployee(employee);
                relEmployeeGeography.setGeography(geo);
                // A new row takes both dates. An existing row keeps its stored start and only
                // moves its end. Example: a row stored from 100 to 500 that receives a relation
                // dated 300 to 800 becomes 100 to 800.
                if (relEmployeeGeography.getId() == 0l) {
                    relEmployeeGeography.setFrom(fromTime);
                    relEmployeeGeography.setTo(toTime);
                } else {
                    relEmployeeGeography.setTo(toTime);
                }


                applyActiveFlag(relEmployeeGeography, relEmployeeGeoTo);

                // An end before the start drops a new row and deactivates an existing one. The
                // deactivated row is still updated, because persistOrUpdate ignores the flag.
                // Example: a row stored from 1000 that receives an end of 900 is saved inactive.
                if (relEmployeeGeography.getFrom() > relEmployeeGeography.getTo()) {
                    if (relEmployeeGeography.getId() == 0l) {
                        continue;
                    } else {
                        relEmployeeGeography.setActive(false);
                    }
                }

                persistOrUpdate(relEmployeeGeography);

                // The range is added for every relation that reaches this point, including one
                // just deactivated. It uses this relation's own dates, not the row's stored start.
                geographyService.addRange(relEmployeeGeography.getGeography().getGeoCode()
                        , fromTime, toTime);
            }
        }
    }

    /**
     * Stores the signed-in user from the employee section, then the team from the employees
     * section. The user replaces whatever getCurrentEmployee returns, gets the payload's group as
     * type, and is removed when inactive. Team members are matched by code and get the same type
     * as the user, plus a status derived from the payload. parseEmployeeGeographies overwrites
     * those types from the members' geographies when it runs after this method.
     */
    public final void parseEmployees(WeSyncData data) throws SQLException {
        Employee employee = null;
        WeEmployee fo = data.getEmployee();

        String roleAtHpmtFo = null;


        EmployeeDao employeeDao = new EmployeeDao(database);
        if (fo != null) {
            // The current employee row is reused whatever its code, so a sync for a different user
            // rewrites that same row with the new identity.
            employee = employeeDao.getCurrentEmployee();
            if (employee == null) {
                employee = new Employee();
            }
            employee.setName(fo.getFullName());
            employee.setCode(fo.getCode());
            employee.setResourceId(fo.getId());
            employee.setVersion(fo.getVersion());

            if (fo.getProfilePhotoLink() != null) {
                employee.setProfilePhotoLink(fo.getProfilePhotoLink());
            }

            // The group must be present. TM and HPMT are normalised to upper case and any other
            // group is copied as given, so 'tm' becomes 'TM' while 'fo' stays 'fo'.
            final String groupName = data.getGroup();
            if (groupName.equalsIgnoreCase("TM")) {
                roleAtHpmtFo = "TM";

            } else if (groupName.equalsIgnoreCase("HPMT")) {
                roleAtHpmtFo = "HPMT";
            } else {
                roleAtHpmtFo = data.getGroup();
            }


            employee.setEmployeeType(roleAtHpmtFo);


            List<WeContact> contactTOs = fo.getContacts();
            if (contactTOs != null && !contactTOs.isEmpty()) {
                // The user takes the first contact of any type, unlike team members, who prefer a
                // MOBILE one.
                employee.setContact(contactTOs.get(0).getData());
            }


            if (fo.getProfilePicMediaId() != null) {
                Image image = employee.getImage();
                if (image == null) {
                    image = new Image();
                    employee.setImage(image);
                }
                // The media id itself is stored as the image's URL string. An existing image
                // object is reused, so only that field changes.
                image.setActualURL(fo.getProfilePicMediaId().toString());
            }

            applyActiveFlag(employee, fo);


            // An inactive user is deleted only if already stored; an inactive user who was never
            // stored is not written.
            if (!employee.isActive()) {
                if (employee.getId() != 0l) {
                    employee.remove();
                }
            } else {
                if (employee.getId() == 0l) {
                    employeeDao.saveEmployee(employee);
                } else {
                    employeeDao.updateEmployee(employee);
                }
            }


        }

        List<WeEmployee> employeeTOs = data.getEmployees();
        Employee newlyCreatedEmployee;

        // roleAtHpmtFo is set only when the employee section is present; without that section
        // every team member below gets a null type.
        if (employeeTOs != null && !employeeTOs.isEmpty()) {
            for (WeEmployee employeeTO : employeeTOs) {
                newlyCreatedEmployee = employeeDao.findEmployeeByCode(employeeTO.getCode());

                if (newlyCreatedEmployee == null) {
                    newlyCreatedEmployee = new Employee();
                }

                String fullName = employeeTO.getFullName();
                // Upper-cases the first letter only, so 'abc def' is stored as 'Abc def'. The name
                // needs at least one character for substring to succeed.
                newlyCreatedEmployee.setName(fullName.substring(0, 1).toUpperCase() + fullName.substring(1));
                newlyCreatedEmployee.setCode(employeeTO.getCode());
                newlyCreatedEmployee.setEmployeeType(roleAtHpmtFo);
                newlyCreatedEmployee.setResourceId(employeeTO.getId());
                newlyCreatedEmployee.setVersion(employeeTO.getVersion());

                if (employeeTO.getProfilePhotoLink() != null) {
                    newlyCreatedEmployee.setProfilePhotoLink(employeeTO.getProfilePhotoLink());
                }
                // The checks run in order: TRANSFERRED wins over the deputed flag, the deputed
                // flag wins over TERMINATED and REPLACED, and anything else becomes
                // STATUS_CAN_DEPUTE. Example: status TERMINATED with deputed true is stored as
                // STATUS_DEPUTED. A null status leaves the stored status unchanged.
                if (employeeTO.getStatus() != null) {
                    if (employeeTO.getStatus().equalsIgnoreCase("TRANSFERRED")) {
                        newlyCreatedEmployee.setStatus(Employee.STATUS_TRANSFERRED);
                    } else if (employeeTO.getDeputed()) {
                        newlyCreatedEmployee.setStatus(Employee.STATUS_DEPUTED);
                    } else if (employeeTO.getStatus().equalsIgnoreCase("TERMINATED")) {
                        newlyCreatedEmployee.setStatus(Employee.STATUS_TERMINATED);
                    } else if (employeeTO.getStatus().equalsIgnoreCase("REPLACED")) {
                        newlyCreatedEmployee.setStatus(Employee.STATUS_REPLACED);
                    } else
                        newlyCreatedEmployee.setStatus(Employee.STATUS_CAN_DEPUTE);
                }

                List<WeContact> contactTOs = employeeTO.getContacts();
                if (contactTOs != null && !contactTOs.isEmpty()) {

                    //assign contact number, preferring a mobile one
                    boolean contactTypeExists = false;
                    // The first MOBILE contact wins. The type is compared exactly, so 'mobile'
                    // does not count, and when nothing matches the first contact of any type is
                    // used.
                    for (WeContact weContact : contactTOs) {
                        if (weContact.getType().equals("MOBILE")) {
                            newlyCreatedEmployee.setContact(weContact.getData());
                            contactTypeExists = true;
                            break;
                        }
                    }
                    if (!contactTypeExists) {
                        newlyCreatedEmployee.setContact(contactTOs.get(0).getData());
                    }
                }

                if (employeeTO.getProfilePicMediaId() != null) {
                    Image image = newlyCreatedEmployee.getImage();
                    if (image == null) {
                        image = new Image();
                        newlyCreatedEmployee.setImage(image);
                    }
                    image.setActualURL(employeeTO.getProfilePicMediaId().toString());
                }

                applyActiveFlag(newlyCreatedEmployee, employeeTO);

                // Inactive team members are still inserted or updated with active false, not
                // removed as the user above would be.
                if (newlyCreatedEmployee.getId() == 0l) {
                    employeeDao.saveEmployee(newlyCreatedEmployee);
                } else {
                    employeeDao.updateEmployee(newlyCreatedEmployee);
                }

            }
        }

        Logger2.log(4, "k", "parse employees");
    }


    /**
     * Keeps UpCoreSystem's app-owner UpEmployee in step with the employee section. A stored owner
     * with a different code is deactivated and removed, and a fresh owner is built; any exception
     * in that block also leads to a fresh owner. The owner's code is written to AppPreferences,
     * the owner is saved or removed by its active flag, and UpCoreSystem.employee is set to it in
     * both cases. The employee section must be present, because its fields are read without a null
     * check.
     */
    public final void parseEmployee(WeSyncData data) throws SQLException {
        NsfGeoList geoList = SalesforceApplication.getGeoList();
        WeEmployee weEmployee = data.getEmployee();
        Logger2.log(4, "k", weEmployee + "");
        UpEmployee app_employee = null;
        try {

            app_employee = UpCoreSystem.getEmployee();
            if (app_employee != null) {
                // Codes are compared ignoring case, so a change only in letter case keeps the
                // stored owner.
                if (!app_employee.getEmployeeCode().equalsIgnoreCase(weEmployee.getCode())) {
                    app_employee.setActive(false);
                    saveOrRemoveEntity(app_employee);
                    app_employee = new UpEmployee();
                }
            } else {
                app_employee = new UpEmployee();
            }

        } catch (Exception e) {

            app_employee = new UpEmployee();
            Logger2.debug("k", "Error - " + e.getMessage());
        }
        app_employee.setAppOwner(true);
        app_employee.setResourceId(weEmployee.getId());
        app_employee.setRole(data.getGroup());
        app_employee.setDivision(null);
        app_employee.setEmployeeCode(weEmployee.getCode());
        app_employee.setFirstName(weEmployee.getFullName());
        // The owner is handed the shared NsfGeoList object itself, so it sees whatever
        // parseGeographies has put there.
        app_employee.setGeographyList(geoList);

        AppPreferences sessionPreferences = AppPreferences.getInstance();
        // commit writes the preference synchronously, before parsing continues.
        sessionPreferences.editor.putString(sessionPreferences.employeeCodeKey, weEmployee.getCode()).commit();


        applyActiveFlag(app_employee, weEmployee);

        saveOrRemoveEntity(app_employee);
        // Assigned even when saveOrRemoveEntity removed an inactive owner, so UpCoreSystem still
        // holds that object in memory.
        UpCoreSystem.employee = app_employee;

        Logger2.log(4, "k", "parse employee");
    }


    /**
     * Upserts the sync's brands by resource id into the shared brand list, which
     * parseMaterialGroups, parseDistributors and parseRetailers file the products under; it must
     * run before them.
     */
    public final void parseBrands(WeSyncData data) throws SQLException {
        List<WeBrand> weBrandList = data.getBrands();
        ModelList brandList = SalesforceApplication.getBrandList();

        if (weBrandList != null) {
            for (int i = 0; i < weBrandList.size(); i++) {
                WeBrand weBrand = weBrandList.get(i);
                NsfBrand brand = (NsfBrand) brandList.getModelByResourceId(weBrand.getId());
                if (brand == null) {
                    brand = new NsfBrand();
                }
                brand.setVersion(weBrand.getVersion());
                brand.setResourceId(weBrand.getId());
                brand.setBrandName(weBrand.getName());

                applyActiveFlag(brand, weBrand);

                // Only a newly inserted brand is added to the list. An inactive brand is deleted
                // (result -1), and an updated one came from the list.
                if (saveOrRemoveEntity(brand) == 0) {
                    brandList.buildModelList(brand);
                }
            }
        }
        brandList.setLastBatch(true);
        Logger2.log(4, "k", "parse brands");
    }

    /**
     * Upserts products from the material-group section. Every product is filed under the first
     * brand the brand list yields, whatever brand name the item carries; that name is kept only as
     * text on the product. Products are matched by material code within that brand.
     */
    public final void parseMaterialGroups(WeSyncData data) throws SQLException {
        List<WeMaterialGrp> materialGroupList = data.getMaterialGroups();

        if (materialGroupList != null) {
            NsfProduct nfProduct;
            for (WeMaterialGrp materialGrp : materialGroupList) {
                // The brand list must hold at least one brand, so parseBrands has to run first.
                // The same first brand is read again for each item.
                NsfBrand nsfBrand = (NsfBrand) SalesforceApplication.getBrandList().getIterator().next();
                nfProduct = nsfBrand.getProductByCode(materialGrp.getMaterialCode());

                if (nfProduct == null) {
                    nfProduct = new NsfProduct();
                }
                nfProduct.setBrand(nsfBrand);
                nfProduct.setName(materialGrp.getMaterialDescription());
                nfProduct.setCode(materialGrp.getMaterialCode());

                nfProduct.setBrandName(materialGrp.getBrandName());

                nfProduct.setUnitPrice(materialGrp.getUnitPrice());

                nfProduct.setUom(materialGrp.getUom());

                nfProduct.setResourceId(materialGrp.getId());

                applyActiveFlag(nfProduct, materialGrp);

                // Unlike saveOrRemoveEntity, this inserts a new product even when it is inactive;
                // only a stored inactive product is removed.
                if (nfProduct.getId() == 0) {
                    nfProduct.persist();
                } else {
                    if (!nfProduct.isActive()) {
                        nfProduct.remove();
                    } else {
                        nfProduct.update();
                    }
                }

                // Added to the brand's product list on every pass, whether the product is new or
                // was matched.
                nsfBrand.addToProductList(nfProduct, false);


            }
        }
        Logger2.log(4, "k", "parse material group");
    }


    /**
     * Seasons are matched by resource id. A new season takes its version and id through the
     * constructor, while a matched one keeps its stored version and only its name and active flag
     * change. New seasons join the season list, which is marked complete even when the section is
     * absent.
     */
    public final void parseSeasons(WeSyncData data) throws SQLException {
        List<WeSeason> weSeasons = data.getSeasons();
        ModelList seasonList = UpCoreSystem.getSeasonList();
        UpSeason season = null;

        if (weSeasons != null) {
            for (int i = 0; i < weSeasons.size(); i++) {
                WeSeason weSeason = weSeasons.get(i);

                season = (UpSeason) seasonList.getModelByResourceId(weSeason.getId());

                if (season == null) {
                    season = new UpSeason(weSeason.getVersion(), weSeason.getId());
                }
                season.setName(weSeason.getName());

                applyActiveFlag(season, weSeason);

                if (saveOrRemoveEntity(season) == 0) {
                    seasonList.buildModelList(season);
                }
            }
        }
        seasonList.setLastBatch(true);
        Logger2.log(4, "k", "parse season");

    }

    /**
     * The field agents of the user's team (the performance report names and orders its rows by
     * them), matched by resource id.
     */
    public final void parseFieldAgents(WeSyncData data) throws SQLException {
        List<WeEmployee> weAgents = data.getFieldAgents();
        UpFieldAgentList fieldAgentList = UpCoreSystem.getFieldAgentList();

        if (weAgents != null) {
            for (WeEmployee weAgent : weAgents) {
                UpFieldAgent fieldAgent = fieldAgentList.getModelByResourceId(weAgent.getId());
                if (fieldAgent == null) {
                    fieldAgent = new UpFieldAgent();
                    fieldAgent.setResourceId(weAgent.getId());
                }
                fieldAgent.setVersion(weAgent.getVersion());
                fieldAgent.setCode(weAgent.getCode());
                fieldAgent.setName(weAgent.getFullName());

                applyActiveFlag(fieldAgent, weAgent);

                if (saveOrRemoveEntity(fieldAgent) == 0) {
                    fieldAgentList.buildModelList(fieldAgent);
                }
            }
        }
        fieldAgentList.setLastBatch(true);
        Logger2.log(4, "k", "parse field agents");
    }

    /**
     * Writes at most one app-version record, matched by app name. The active flag is not set here,
     * so saveOrRemoveEntity keeps or deletes the record according to the flag the object already
     * carries.
     */
    public void parseAppVersion(WeSyncData data) throws SQLException {
        WeAppVersion weAppVersion = data.getAppVersion();
        if (weAppVersion != null) {
            AppVersion appVersion;
            AppVersionRepository appVersionRepository = new AppVersionRepository(UpDatabase.getInsatnce());

            appVersion = appVersionRepository.findByApp(weAppVersion.getApp());

            if (appVersion == null)
                appVersion = new AppVersion();
            appVersion.setApp(weAppVersion.getApp());
            appVersion.setAppVersion(weAppVersion.getAppVersion());
            appVersion.setCreatedBy(weAppVersion.getCreatedBy());
            appVersion.setModifiedBy(weAppVersion.getModifiedBy());
            appVersion.setUpdateMessage(weAppVersion.getUpdateMessage());
            appVersion.setUpdateRequired(weAppVersion.getUpdateRequired());

            saveOrRemoveEntity(appVersion);
        }

    }

    /**
     * Territories are matched by code, and the repository's shared query builder gets a new
     * condition for each item. Any exception from the lookup is swallowed and treated as no match,
     * so a failed query leads to a new row. The active flag is copied straight from the item, and
     * saveOrRemoveEntity then removes inactive territories.
     */
    public void parseAssignedTerritories(WeSyncData data) throws SQLException {
        List<WeAssignedTerritory> weAssignedTerritoryList = data.getAssignedTerritories();
        AssignedTerritory assignedTerritory = null;
        if (weAssignedTerritoryList != null) {

            AssignedTerritoryRepository territoryRepository = new AssignedTerritoryRepository(UpDatabase.getInsatnce());
            for (int i = 0; i < weAssignedTerritoryList.size(); i++) {
                assignedTerritory = null;
                String code = weAssignedTerritoryList.get(i).getCode();
                try {
                    territoryRepository.queryBuilder.where().eq("code", code);
                    assignedTerritory = territoryRepository.dao.queryForFirst(territoryRepository.queryBuilder.prepare());
                } catch (Exception ex) {

                }
                if (assignedTerritory == null) {
                    assignedTerritory = new AssignedTerritory();
                    assignedTerritory.setCode(weAssignedTerritoryList.get(i).getCode());
                    assignedTerritory.setName(weAssignedTerritoryList.get(i).getName());
                    assignedTerritory.setActive(weAssignedTerritoryList.get(i).getActive());
                } else {
                    assignedTerritory.setCode(weAssignedTerritoryList.get(i).getCode());
                    assignedTerritory.setName(weAssignedTerritoryList.get(i).getName());
                    assignedTerritory.setActive(weAssignedTerritoryList.get(i).getActive());
                }
                saveOrRemoveEntity(assignedTerritory);
            }
        }
    }

    /**
     * FO requests are matched by resource id, with a new query built for each item. The
     * from-employee is resolved by resource id every time. The to-employee is resolved only when
     * the item names one, so an existing request keeps its previous target when the item has none.
     * The active flag is copied directly and inactive requests are removed. A missing section only
     * logs.
     */
    public void parseFoOperations(WeSyncData data) throws SQLException {
        List<WeFoOperations> foOperationTos = data.getFoRequestDetails();
        if (foOperationTos != null) {
            OrmLiteSqliteOpenHelper db = database;
            BaseRepository repository = new BaseRepository(database);
            for (int i = 0; i < foOperationTos.size(); i++) {
                WeFoOperations weFoOperation = foOperationTos.get(i);
                long resourceId = weFoOperation.getId();
                Dao<FoOperations, Long> foOperationsDao = db.getDao(FoOperations.class);
                QueryBuilder<FoOperations, Long> foOperationsQuery = foOperationsDao.queryBuilder();
                foOperationsQuery.where().eq("resource_id", resourceId);
                FoOperations foOperations = foOperationsDao.queryForFirst(foOperationsQuery.prepare());
                if (foOperations == null) {
                    foOperations = new FoOperations();
                    foOperations.setResourceId(weFoOperation.getId());
                }
                foOperations.setFromFO((Employee) repository.findByResourceId(Employee.class, weFoOperation.getFromFO()));
                if (weFoOperation.getToFO() != null) {
                    foOperations.setToFO((Employee) repository.findByResourceId(Employee.class, weFoOperation.getToFO()));
                }
                foOperations.setRequestType(weFoOperation.getRequestType());
                foOperations.setRequestStatus(weFoOperation.getRequestStatus());
                foOperations.setActive(weFoOperation.getActive());
                foOperations.setCreatedBy(weFoOperation.getCreatedBy());
                saveOrRemoveEntity(foOperations);
            }
        } else {
            Logger2.debug("k", "Null");
        }
    }

    /**
     * Reasons are matched by resource id and overwritten field by field. The sequence passes
     * through Integer.valueOf before it is stored, and inactive reasons are removed.
     */
    public void parseReasonMasterList(WeSyncData data) throws SQLException {
        List<WeReasonMasterList> weReasonList = data.getReasonMasterList();
        if (weReasonList != null) {
            OrmLiteSqliteOpenHelper db = database;
            for (int i = 0; i < weReasonList.size(); i++) {
                WeReasonMasterList weReason = weReasonList.get(i);
                long resourceId = weReason.getId();
                Dao<ReasonMasterList, Long> reasonDao = db.getDao(ReasonMasterList.class);
                QueryBuilder<ReasonMasterList, Long> reasonQuery = reasonDao.queryBuilder();
                reasonQuery.where().eq("resource_id", resourceId);
                ReasonMasterList reason = reasonDao.queryForFirst(reasonQuery.prepare());
                if (reason == null) {
                    reason = new ReasonMasterList();
                    reason.setResourceId(weReason.getId());
                }
                reason.setReason(weReason.getReason());
                reason.setType(weReason.getType());
                reason.setReasonSequence(Integer.valueOf(weReason.getReasonSequence()));
                reason.setActive(weReason.getActive());
                reason.setCreatedBy(weReason.getCreatedBy());
                saveOrRemoveEntity(reason);
            }
        } else {
            Logger2.debug("k", "Null");
        }
    }

    /**
     * Rebuilds the notifications from scratch. When the section is present, clearData runs on a
     * new UpNotificationList and each notification is added as a new object, with no matching by
     * id. When the section is absent nothing is cleared, so the previous notifications remain. The
     * method declares no SQLException.
     */
    public final void parseNotifications(WeSyncData data) {

        List<WeNotification> notificationTos = data.getNotifications();

        UpNotification notification;

        if (notificationTos != null) {
            UpNotificationList notificationList = new UpNotificationList();
            notificationList.clearData();

            for (int i = 0; i < notificationTos.size(); i++) {
                WeNotification weNotification = notificationTos.get(i);

                notification = new UpNotification();
                notification.setMessage(weNotification.getContent());
                notification.setType(weNotification.getType());
                notification.setResourceId(weNotification.getId());
                notification.setViewedNotification(weNotification.getView());
                notification.setDate(weNotification.getTime());
                notificationList.addToModelList(notification, true);


            }
        } else {
            Logger2.debug("k", "Null");
        }

        Logger2.log(4, "k", "parse notifications");
    }

    /**
     * The user's monthly plans, matched by resource id, on the geography each names (parsed
     * before). A push (MPSC) later asks the server for the state of those pending approval. The
     * list is marked complete even when the section is absent.
     */
    public final void parsePlannedTargets(WeSyncData data) throws SQLException {
        List<WePlannedTarget> weTargets = data.getPlannedTargets();
        ModelList targetList = NsfPlannedTargetList.getInstance();

        if (weTargets != null) {
            for (WePlannedTarget weTarget : weTargets) {
                NsfPlannedTarget target = (NsfPlannedTarget) targetList.getModelByResourceId(weTarget.getId());
                if (target == null) {
                    target = new NsfPlannedTarget();
                }
                target.setResourceId(weTarget.getId());
                target.setVersion(weTarget.getVersion());
                target.setMonth(weTarget.getMonth());
                target.setYear(weTarget.getYear());
                target.setType(weTarget.getType());
                target.setState(weTarget.getStatus());
                // The geography is looked up by resource id in the shared geo list and is null
                // when unknown. The item's geo reference itself must be present.
                target.setGeography(SalesforceApplication.getGeoList().getGeoByResourceId(weTarget.getGeo().getId()));

                applyActiveFlag(target, weTarget);

                if (saveOrRemoveEntity(target) == 0) {
                    targetList.buildModelList(target);
                }
            }
        }
        targetList.setLastBatch(true);
        Logger2.log(4, "k", "parse planned targets");
    }

    /**
     * Crops are matched by resource id. New crops are added to the crop list and inactive ones are
     * removed, and the list is marked complete even when the section is absent.
     */
    public final void parseCrops(WeSyncData data) throws SQLException {
        List<WeCrop> weCropList = data.getCrops();
        ModelList cropList = UpCoreSystem.getCropList();

        if (weCropList != null) {
            for (int i = 0; i < weCropList.size(); i++) {
                WeCrop weCrop = weCropList.get(i);
                UpCrop crop = (UpCrop) cropList.getModelByResourceId(weCrop.getId());
                if (crop == null) {
                    crop = new UpCrop();
                }
                crop.setVersion(weCrop.getVersion());
                crop.setResourceId(weCrop.getId());
                crop.setName(weCrop.getName());

                applyActiveFlag(crop, weCrop);

                if (saveOrRemoveEntity(crop) == 0) {
                    cropList.buildModelList(crop);
                }
            }
        }

        cropList.setLastBatch(true);
        Logger2.log(4, "k", "parse crops");
    }

    /**
     * Upserts distributors together with their collection, address, outstanding amounts split by
     * age slab and per-product inventory figures, then links each to its territory geography. It
     * reads the brand list (filled by parseBrands and parseMaterialGroups), the slabs from
     * seedOutstandingSlabs and the geo list. Distributors are matched by resource id in
     * UpDistributorList, and new ones are appended after saving.
     */
    public final void parseDistributors(WeSyncData data) throws SQLException {
        List<WeUpDistributor> distributorToList = data.getDistributors();
        NsfCity nsfCity;
        NsfAddress nfAddress;

        NsfGeoList geoList = SalesforceApplication.getGeoList();
        UpDistributor up_distributor = null;
        NsfProduct nsfProduct;
        List<WeDistributorCollection> collectionToList = data.getDistributorCollections();
        UpDistributorList upDistributorList = UpDistributorList.getInstance();

        ModelList outStandingSlabList = UpOutStandingSlabList.getInstance();


        if (distributorToList != null) {
            for (WeUpDistributor weUpDistributor : distributorToList) {

                up_distributor = upDistributorList.getModelByResourceId(weUpDistributor.getId());
                if (up_distributor == null) {
                    up_distributor = new UpDistributor();
                }
                up_distributor.setResourceId(weUpDistributor.getId());
                up_distributor.setVersion(weUpDistributor.getVersion());

                up_distributor.setCustomerCode(weUpDistributor.getCustomerCode());
                up_distributor.setCollectionPlan(weUpDistributor.getCollectionPlan());


                up_distributor.setFirstName(weUpDistributor.getCustomerName());

                // Each collection entry is compared by distributor code with this distributor's
                // customer code. When several match, the last one's monthly collection is kept,
                // narrowed to float.
                if (collectionToList != null) {
                    for (WeDistributorCollection weCollection : collectionToList) {
                        if (weCollection.getDistributorCode().equals(up_distributor.getCustomerCode())) {
                            up_distributor.setActualCollection((float) weCollection.getCollectionOfMonth());
                        }
                    }
                }

                WeDistributorAddress weDistributorAddress = weUpDistributor.getDistributorAddress();
                // Whenever a distributor address is present, a new NsfCity and NsfAddress are
                // built, persisted immediately, and set as the distributor's address. That address
                // carries zero coordinates and empty lines until the coordinate block below fills
                // it in.
                if (weDistributorAddress != null) {
                    nsfCity = new NsfCity();
                    nsfCity.setName(weDistributorAddress.getCity());
                    nsfCity.persist();

                    nfAddress = new NsfAddress(weDistributorAddress.getId(), weDistributorAddress.getVersion(), 0.0
                            , 0.0, 0.0, "", "", nsfCity, null, null, weDistributorAddress.getPostalCode());
                    nfAddress.persist();
                    up_distributor.setAddress(nfAddress);
                }


                /**
                 * parse distributor outstanding and split it into the outstanding slabs
                 */
                List<WeDistributorOutstanding> outstandingToList = weUpDistributor.getDistributorOutstandingTOList();
                if (outstandingToList != null) {

                    // The outstanding list is rebuilt only when this section is present; an absent
                    // section leaves the old outstandings in memory.
                    up_distributor.getOutstandingList().clear();

                    for (WeDistributorOutstanding weDistributorOutstanding : outstandingToList) {
                        UpOutstanding outstanding = new UpOutstanding(weDistributorOutstanding.getVersion(), weDistributorOutstanding.getId());
                        outstanding.setDistributor(up_distributor);
                        outstanding.setTotalAmount(weDistributorOutstanding.getTotalOutstanding());
                        outstanding.setUnAdjustedCredits(weDistributorOutstanding.getUnadjustedCredits());
                        outstanding.setUnAdjustedReceipt(weDistributorOutstanding.getUnadjustedReceipts());
                        outstanding.setNetOutstanding(weDistributorOutstanding.getNetOutstanding());


                        // Each outstanding gets one per-slab row for every slab in the list, with
                        // the amount chosen by the slab's title; a title with no branch keeps 0.
                        // Example: ageing30 of 100 and ageing60 of 50 give 100 for LESS_30 and 50
                        // for BETWEEN_31_60.
                        for (int j = 0; j < outStandingSlabList.size(); j++) {

                            UpOutstandingSlab slab = (UpOutstandingSlab) outStandingSlabList.get(j);

                            UpOutstandingPerSlab upOutstandingPerSlab = new UpOutstandingPerSlab();
                            upOutstandingPerSlab.setOutStanding(outstanding);


                            float amount = 0;

                            String slabTitle = slab.getTitle();
                            if (slabTitle.equals("LESS_30")) {
                                amount = weDistributorOutstanding.getAgeing30();
                            } else {
                                if (slab.getTitle().equals("BETWEEN_31_60")) {
                                    amount = weDistributorOutstanding.getAgeing60();
                                } else {
                                    if (slab.getTitle().equals("BETWEEN_61_90")) {
                                        amount = weDistributorOutstanding.getAgeing90();
                                    } else {
                                        if (slab.getTitle().equals("BETWEEN_83_90")) {
                                            amount = weDistributorOutstanding.getAgeing83();
                                        } else {
                                            if (slab.getTitle().equals("BETWEEN_87_90")) {
                                                amount = weDistributorOutstanding.getAgeing87();
                                            } else {
                                                if (slab.getTitle().equals("MORE_90")) {
                                                    amount = weDistributorOutstanding.getAgeingGt90();
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            upOutstandingPerSlab.setAmount(amount);
                            upOutstandingPerSlab.setOutStandingSlab(slab);

                            outstanding.addToOutstandingPerSlabList(upOutstandingPerSlab, false);

                        }


                        up_distributor.addToOutstandingList(outstanding, false);

                    }

                }


                //Inventory report parse
                List<WeInventoryReport> inventoryReports = weUpDistributor.getInventoryReportTOList();

                ModelList upDistributorProductDataList = up_distributor.getDistributorProductDataList();

                // Inventory rows are matched by resource id within this distributor's product data
                // only, so the same id under another distributor is a separate row.
                if (inventoryReports != null) {

                    for (WeInventoryReport weInventoryReport : inventoryReports) {

                        UpDistributorProductData overviewProductData = null;


                        if (upDistributorProductDataList != null && !upDistributorProductDataList.isEmpty()) {
                            overviewProductData = (UpDistributorProductData) upDistributorProductDataList.getModelByResourceId(weInventoryReport.getId());
                        }

                        if (overviewProductData == null) {
                            overviewProductData = new UpDistributorProductData();
                        }

                        overviewProductData.setResourceId(weInventoryReport.getId());
                        overviewProductData.setBudgetQty(weInventoryReport.getBudget());
                        overviewProductData.setEntityInventory(weInventoryReport.getInventoryAtCustomer());
                        overviewProductData.setMarketInventory(weInventoryReport.getInventoryAtMarket());
                        overviewProductData.setMtdActual(weInventoryReport.getMtdActual());
                        overviewProductData.setMonthlyBudget(weInventoryReport.getMonthlyBudget());
                        overviewProductData.setOpenInventory(weInventoryReport.getOpenInventory());
                        overviewProductData.setYtdSalesQty(weInventoryReport.getYtdSales());
                        overviewProductData.setDistributor(up_distributor);

                        // Liquidation is stock in minus stock left: opening inventory plus
                        // year-to-date sales, less inventory at the customer and in the market.
                        // Example: open 100, YTD 40, customer 30 and market 20 give 140 - 50 = 90.
                        float totalMovement = overviewProductData.getOpenInventory() + overviewProductData.getYtdSalesQty();
                        float totalClosing = overviewProductData.getEntityInventory() + overviewProductData.getMarketInventory();

                        float liquidation = totalMovement - totalClosing;
                        overviewProductData.setLiquidation(liquidation);

                        NsfBrand nsfBrand = (NsfBrand) SalesforceApplication.getBrandList().getIterator().next();
                        // The product is looked up by material-group code under the first brand,
                        // where parseMaterialGroups filed it. An unknown code skips the row before
                        // it is linked to a product or added.
                        nsfProduct = nsfBrand.getProductByCode(weInventoryReport.getMaterialGrp());

                        if (nsfProduct == null) continue;
                        overviewProductData.setProduct(nsfProduct);

                        // A row found above is already in the distributor's list.
                        if (upDistributorProductDataList.getModelByResourceId(weInventoryReport.getId()) == null) {
                            up_distributor.addToProductDataList(overviewProductData, false);
                        }
                    }
                }

                WeAddress weAddress = weUpDistributor.getAddress();

                // When both address blocks are present, the coordinates land on the address built
                // from the distributor address above. With only this block, a new NsfAddress is
                // created holding just the coordinates.
                if (weAddress != null) {
                    NsfAddress address = up_distributor.getAddress();
                    if (address == null) {
                        address = new NsfAddress();
                    }
                    address.setLatitude(weAddress.getLatitudeDouble());
                    address.setLongitude(weAddress.getLongitudeDouble());
                    address.setAltitude(weAddress.getAltitudeDouble());

                    up_distributor.setAddress(address);
                }

                String territoryCode = weUpDistributor.getTerritoryCode();
                if (territoryCode != null) {
                    // An unknown territory code leaves the distributor's previous geography in
                    // place.
                    NsfGeo geo = geoList.getGeoByCode(territoryCode);
                    if (geo != null) {
                        up_distributor.setGeography(geo);
                    }
                }

                applyActiveFlag(up_distributor, weUpDistributor);

                if (saveOrRemoveEntity(up_distributor) == 0) {
                    upDistributorList.addToModelList(up_distributor, false);
                }

            }
        }
        upDistributorList.setLastBatch(true);
        Logger2.log(4, "k", "parse distributors");
    }

    /**
     * Upserts retailers with their address, distributor links, contacts, per-product yearly
     * figures, tehsil, turnover and village. It relies on data parsed earlier: distributors in
     * UpDistributorList, contact types from seedContactTypes, products in the brand list, and
     * tehsils and villages from parseGeographies. Retailers are matched by resource id. For FA
     * users, a retailer whose village is not resolved is skipped entirely, neither saved nor
     * removed.
     */
    public final void parseRetailers(WeSyncData data) throws SQLException {

        List<WeRetailer> retailerToList = data.getRetailers();
        UpDistributor upDistributorModel;
        UpDistributorList upDistributorList = UpDistributorList.getInstance();
        UpVillageList villageList = UpVillageList.getInstance();
        UpRetailerList retailerList = UpRetailerList.getInstance();
        UpRetailer retailer = null;
        List<WeGeo> weGeoList = data.getGeographies();
        UpTehsilList tehsilList = UpTehsilList.getInstance();




        NsfAddress nfAddress;
        // State and country are declared outside the loop but reset on every address branch, so no
        // value carries over from the previous retailer.
        NsfCountry country, stateCountry = null;
        NsfState state = null;
        NsfCity city;
        if (retailerToList != null) {
            for (WeRetailer weRetailer : retailerToList) {
                retailer = retailerList.getModelByResourceId(weRetailer.getId());
                if (retailer == null) {
                    retailer = new UpRetailer();
                }
                retailer.setResourceId(weRetailer.getId());
                retailer.setVersion(weRetailer.getVersion());

                if (weRetailer.getAddress() != null) {
                    WeAddress address = weRetailer.getAddress();
                    if (address.getCity() != null) {
                        // The city is found by id among the first country's states, and it
                        // supplies the state and the country. All three stay null when the address
                        // has no city or getFirstCountry returns null.
                        country = SalesforceApplication.getFirstCountry();
                        if (country != null) {
                            city = country.getStateList().findCity(address.getCity().getId());
                            state = city.getState();
                            stateCountry = state.getCountry();
                        } else {

                            city = null;
                            state = null;
                            stateCountry = null;
                        }
                    } else {
                        city = null;
                        state = null;
                        stateCountry = null;
                    }

                    // A new NsfAddress object is built for every retailer that has an address,
                    // carrying the item's own id and version.
                    nfAddress = new NsfAddress(address.getId(), address.getVersion(), address.getLatitudeDouble(),
                            address.getLongitudeDouble(), address.getAltitudeDouble(),
                            address.getAddressLine1(), address.getAddressLine2(), city, state, stateCountry, address.getPinCode());

                    retailer.setAddress(nfAddress);
                }
                List<WeRetailerDistributorRel> weRetailerDistributorRels = weRetailer.getRetailerDistributorRelList();
                if (weRetailerDistributorRels != null) {
                    // Distributor links are rebuilt from scratch when this section is present. A
                    // distributor that is not already in UpDistributorList is dropped silently, so
                    // parseDistributors must run before this.
                    retailer.clearAssociatedDistributors();
                    for (WeRetailerDistributorRel weRetailerDistributorRel : weRetailerDistributorRels) {
                        upDistributorModel = upDistributorList.getModelByResourceId(weRetailerDistributorRel.getDistributor().getId());
                        if (upDistributorModel != null) {
                            retailer.addToAssociatedDistributorList(upDistributorModel, false);
                        }
                    }


                }


                retailer.setShopName(weRetailer.getShopName());
                retailer.setFirstName(weRetailer.getFirstName());
                retailer.setMiddleName(weRetailer.getMiddleName());
                retailer.setLastName(weRetailer.getLastName());

                List<WeContact> retailerContactTos = weRetailer.getContacts();
                if (retailerContactTos != null) {
                    // Contacts are replaced wholesale, and each contact type is looked up by the
                    // item's type name in the seeded contact type list.
                    retailer.getContactList().clear();

                    NsfContactTypeList contactTypeList = NsfContactTypeList.getInstance();

                    NsfContact contact;
                    for (WeContact retailerContact : retailerContactTos) {
                        NsfContactType ContactType = contactTypeList.getContactTypeByName(retailerContact.getType());
                        contact = new NsfContact(retailerContact.getVersion(), retailerContact.getId(), ContactType,
                                retailerContact.getData());

                        retailer.addToContactList(contact, false);
                    }
                }

                List<WeRetailerYearlyProductTrack> retailerProductTracks = weRetailer.getRetailerYearlyProductTrackList();
                if (retailerProductTracks != null) {
                    // Yearly product figures are also replaced wholesale. The product is found by
                    // resource id across all brands, and an unknown id stores the figures with a
                    // null product.
                    retailer.clearProductDataList();

                    for (WeRetailerYearlyProductTrack retailerProductTrack : retailerProductTracks) {
                        float billQty = retailerProductTrack.getBillQuantity();
                        float inventoryQty = retailerProductTrack.getInventoryQuantity();


                        UpRetailerProductData upRetailerProductData = new UpRetailerProductData();
                        upRetailerProductData.setYearlyProductId(retailerProductTrack.getId());
                        upRetailerProductData.setBillQty(billQty);
                        upRetailerProductData.setInventoryQty(inventoryQty);


                        NsfProduct product = SalesforceApplication.getBrandList().getProductByResourceId(retailerProductTrack.getMaterialGrpId());
                        upRetailerProductData.setProduct(product);

                        retailer.addToProductDataList(upRetailerProductData, false);
                    }
                }

                // Retailer details must be present. The tehsil is looked up by code and is null
                // when unknown.
                WeRetailerDetails retailerDetails = weRetailer.getRetailerDetails();
                retailer.setUPLRetailer(retailerDetails.getUplRetailer());
                retailer.setTehsil(tehsilList.getTehsil(retailerDetails.getTehsilCode()));


                List<WeTurnOverDetails> turnOverDetailsList = retailerDetails.getTurnOverDetailsList();
                if (turnOverDetailsList != null) {
                    // Each turnover entry replaces the previous one on the retailer, so with two
                    // entries only the second remains.
                    for (WeTurnOverDetails turnOverDetails : turnOverDetailsList) {
                        UpTurnoverDetails upTurnoverDetails = new UpTurnoverDetails(turnOverDetails.getVersion(), turnOverDetails.getId());
                        upTurnoverDetails.setPesticideRetail(turnOverDetails.getPesticideRetail());
                        upTurnoverDetails.setPesticideWholeSale(turnOverDetails.getPesticideWholesale());
                        upTurnoverDetails.setRetail(retailer);
                        upTurnoverDetails.setUplRetail(turnOverDetails.getUplRetail());
                        upTurnoverDetails.setUplWholeSale(turnOverDetails.getUplWholesale());
                        retailer.setTurnOverDetails(upTurnoverDetails);
                    }
                }


                String villageCode = retailerDetails.getVillageCode();
                boolean assignVillage = false;
                // The village must appear as a Village entry in this same payload's geographies
                // and also be stored locally. A village known only from an earlier sync does not
                // match, and the geographies section must be present whenever a village code is
                // given.
                if (villageCode != null) {
                    for (WeGeo geo : weGeoList) {
                        if ("Village".equalsIgnoreCase(geo.getGeoType()) && geo.getCode().equalsIgnoreCase(villageCode)) {
                            UpVillage village = villageList.getVillageByCode(villageCode, false);
                            if (village == null) continue;
                            retailer.setVillage(village);
                            assignVillage = true;
                            break;
                        }
                    }
                }

                // FA users only keep retailers whose village was found
                UserRole valueOf = UserRole.valueOf(data.getGroup());
                // UserRole.valueOf throws IllegalArgumentException unless the group exactly spells
                // an enum constant. Example: for FA with no village found, the retailer is
                // skipped; for any other role it is saved without a village.
                assignVillage = assignVillage || !valueOf.equals(UserRole.FA);

                if (!assignVillage) continue;

                applyActiveFlag(retailer, weRetailer);

                if (saveOrRemoveEntity(retailer) == 0) {
                    retailerList.buildModelList(retailer);
                }
            }
        }
        retailerList.setLastBatch(true);
        // The country and the retailer types the retailer forms read come in no section of their
        // own, so they are complete as they stand.
        NsfCountryList.getInstance().setLastBatch(true);
        UpRetailerTypeList.getInstance().setLastBatch(true);
        Logger2.log(4, "k", "parse retailers");
    }


    /**
     * Rebuilds the field-officer-to-village mappings. For each item, the field geography is found
     * by code, its employee through EmployeeDao and the village by code; if any of them is missing
     * the item is skipped. An existing mapping for the pair is removed. A new mapping is stored
     * only when the item is active or carries no flag, so an inactive item just deletes the
     * mapping.
     */
    public final void parseFieldVillages(WeSyncData data) throws SQLException {
        List<WeFieldVillage> fvTOs = data.getFieldVillages();
        EmployeeDao employeeDao = new EmployeeDao(database);
        VillageMappingDao villageMappingDao = new VillageMappingDao(database);
        NsfGeoList geoList = SalesforceApplication.getGeoList();//for fieldOfficer
        UpVillageList villageList = UpVillageList.getInstance();
        // An empty or absent section returns before anything is touched.
        if (fvTOs == null || fvTOs.isEmpty()) {
            return;
        }
        for (WeFieldVillage fvTO : fvTOs) {
            String fieldCode = fvTO.getFieldCode();
            String villageCode = fvTO.getVillageCode();

            // get field officer
            NsfGeo fieldOfficer = geoList.getGeoByCode(fieldCode);
            if (fieldOfficer == null) {
                continue;
            }
            Employee fo = employeeDao.findEmployeeByGeography(fieldOfficer.getId());

            // get  village
            UpVillage village = villageList.getVillage(villageCode, false);

            if (fo == null || village == null) {
                continue;
            }

            Boolean active = fvTO.getActive();
            // The mapping's end is the end that geographyService holds for this field code,
            // recorded when parseEmployeeGeographies ran on this parser.
            long end = geographyService.getEnd(fieldCode);


            Where<VillageMapping, Long> where = villageMappingDao.queryBuilder.where();
            where.eq("field_officer_id", fo.getId()).and().eq("village_id", village.getId());
            villageMappingDao.queryBuilder.setWhere(where);

            List<VillageMapping> villageMappings = villageMappingDao.dao.query(villageMappingDao.queryBuilder.prepare());
            if (villageMappings != null && !villageMappings.isEmpty()) {
                // Only the first matching mapping is removed, and the replacement is persisted as
                // a new row instead of being updated.
                VillageMapping villageMappings_ = villageMappings.get(0);
                villageMappings_.remove();
            }
            if ((active == null) || (active)) {
                VillageMapping villageMapping = new VillageMapping(fo, village, end);
                villageMapping.persist();
            }
        }
    }

    /**
     * Upserts service cases matched by resource id, each tied to a stored village, together with
     * their employee relation rows. A case whose village code has no stored village is skipped
     * before anything is saved, so an existing copy of that case stays as it was.
     */
    public final void parseSfdcCases(WeSyncData data) throws SQLException {
        List<WeSfdcCase> weSfdcCaseList = data.getCases();

        OrmLiteSqliteOpenHelper db = database;
        SfdcCase sfdcCase;
        EmployeeDao employeeDao = new EmployeeDao(database);
        VillageDao villageDao = new VillageDao(database);

        if (weSfdcCaseList != null && !weSfdcCaseList.isEmpty()) {
            for (WeSfdcCase weCase : weSfdcCaseList) {
                long resourceId = weCase.getId();
                Dao<SfdcCase, Long> sfdcCaseDao = db.getDao(SfdcCase.class);
                QueryBuilder<SfdcCase, Long> sfdcCaseQuery = sfdcCaseDao.queryBuilder();
                sfdcCaseQuery.where().eq("resource_id", resourceId);
                sfdcCase = sfdcCaseDao.queryForFirst(sfdcCaseQuery.prepare());

                if (sfdcCase == null) {
                    sfdcCase = new SfdcCase();
                }
                sfdcCase.setResourceId(weCase.getId());

                applyActiveFlag(sfdcCase, weCase);

                // get village; cases without a known village are skipped
                String villageCode = weCase.getVillageCode();
                Where<UpVillage, Long> villageWhere = villageDao.queryBuilder.where();
                villageWhere.eq("code", villageCode);
                villageDao.queryBuilder.setWhere(villageWhere);
                UpVillage villageModel = villageDao.dao.queryForFirst(villageDao.queryBuilder.prepare());
                if (villageModel == null) {
                    continue;
                }
                sfdcCase.setVillage(villageModel);

                sfdcCase.setCrop(weCase.getCrops());
                // Semicolons in the product list become commas, so 'p1;p2' is stored as 'p1,p2'.
                sfdcCase.setProducts(weCase.getProducts().replace(";", ","));
                sfdcCase.setFarmer(weCase.getFarmerName());
                sfdcCase.setCaseStatus(weCase.getConvert());
                sfdcCase.setCaseTime(weCase.getCreationDateSfdc());

                String caseService = weCase.getCaseService();
                List<WeRelSfdcCaseFo> caseEmployeeRels = weCase.getCaseEmployeeRels();
                List<RelSfdcCase_FO> tempWeRelSfdcList = null;

                // Relation rows are matched by their own resource id and prepared before the case
                // is saved, then saved after it, so a new case already has an id when its
                // relations are written. Each relation takes the case-level service value as its
                // flag and is marked active, so saveOrRemoveEntity inserts or updates it and never
                // deletes it.
                if (caseEmployeeRels != null && !caseEmployeeRels.isEmpty()) {
                    tempWeRelSfdcList = new ArrayList<RelSfdcCase_FO>();
                    for (WeRelSfdcCaseFo weRelCaseZM : caseEmployeeRels) {

                        long relResourceId = weRelCaseZM.getId();

                        Dao<RelSfdcCase_FO, Long> relCaseDao = db.getDao(RelSfdcCase_FO.class);
                        QueryBuilder<RelSfdcCase_FO, Long> relCaseQuery = relCaseDao.queryBuilder();
                        relCaseQuery.where().eq("resource_id", relResourceId);
                        RelSfdcCase_FO relCaseTo = relCaseDao.queryForFirst(relCaseQuery.prepare());

                        if (relCaseTo == null) {
                            relCaseTo = new RelSfdcCase_FO();
                        }

                        relCaseTo.setSfdcCase(sfdcCase);
                        relCaseTo.setFlag(caseService);
                        if (weRelCaseZM.getEmployeeCode() != null) {
                            // The employee is looked up and set only when the relation names an
                            // employee code.
                            relCaseTo.setEmployee(employeeDao.findEmployeeByCode(weRelCaseZM.getEmployeeCode()));
                        }

                        relCaseTo.setResourceId(weRelCaseZM.getId());
                        relCaseTo.setActive(true);


                        tempWeRelSfdcList.add(relCaseTo);
                    }
                }


                saveOrRemoveEntity(sfdcCase);
                Logger2.log(4, "k", sfdcCase.toString());

                if (caseEmployeeRels != null && !caseEmployeeRels.isEmpty()) {
                    for (RelSfdcCase_FO relCase : tempWeRelSfdcList) {
                        saveOrRemoveEntity(relCase);
                    }
                }

            }
        }

        Logger2.log(4, "k", "parse sfdc cases");
    }

    /**
     * Stores the payload's sync time under lastSyncTime. A missing value throws
     * IllegalStateException and stores nothing, so the caller sees a payload without it as failed.
     */
    public final void parseSyncTime(WeSyncData data) {
        Long version = data.getSyncTime();
        if (version == null) {
            throw new IllegalStateException("No global version in sync data");
        }
        Preferences.getInstance().put("lastSyncTime", version);
    }

    /**
     * Saves according to the active flag. An inactive entity returns -1 and its row is deleted
     * only if it was stored, so an inactive item never seen before is not written. An active
     * entity with id 0 is inserted and returns 0; any other active entity is updated and returns
     * 1. Callers add to their in-memory list only on 0.
     */
    public final int saveOrRemoveEntity(BaseModel entity) throws SQLException {
        if (!entity.isActive()) {
            if (entity.getId() != 0) {
                entity.remove();
            }
            return -1;
        } else if (entity.getId() == 0) {
            entity.persist();
            return 0;
        } else {
            entity.update();
            return 1;
        }
    }

    /**
     * Upserts monthly beat plans. Each plan needs a stored employee matched by code. Its archive
     * date is the capped end that geographyService holds for the plan's geography, so
     * parseEmployeeGeographies should have run on this parser. An existing plan is reused only
     * when it has the same employee, month, year and draft state and an archive date at or after
     * that end. Otherwise a new row is stored, so a draft and a submitted plan for one month can
     * coexist.
     */
    public final void parseBeatPlans(WeSyncData data) throws SQLException {

        BelraRa belraRa = null;
        WeBelraRa weBelraRa;

        EmployeeDao employeeDao = new EmployeeDao(database);

        OrmLiteSqliteOpenHelper db = database;

        List<WeBelraRa> weBeatPlans = data.getMonthlyBeatPlans();
        if (weBeatPlans == null) {
            Logger2.log(4, "k", "parse beat Plan");
            return;
        }

        for (int i = 0; i < weBeatPlans.size(); i++) {

            weBelraRa = weBeatPlans.get(i);

            // Get Employee
            String empCode = weBelraRa.getEmpCode();
            Employee employee = employeeDao.findEmployeeByCode(empCode);
            if (employee == null) {
                continue;
            }

            // Get Date
            WeDate weDate = weBelraRa.getStartDate();

            // Get Archive Date
            String geoCode = weBelraRa.getGeoCode();
            long archive_date = geographyService.getCappedEnd(geoCode);

            int month = weDate.getMonth();
            int year = weDate.getYear();

            Dao<BelraRa, Long> belraRaDao = db.getDao(BelraRa.class);
            QueryBuilder<BelraRa, Long> landingPageQuery = belraRaDao.queryBuilder();
            Where<BelraRa, Long> where = landingPageQuery.where();
            where.eq("id_employee", employee);
            where.and();
            where.eq("month", month);
            where.and();
            where.eq("year", year);
            where.and();
            where.ge("archive_date", archive_date);
            // Plans are ordered by archive date ascending and the earliest qualifying one is
            // taken. Example: stored plans archived at 700 and 900 with a capped end of 600 both
            // match, and the plan at 700 is reused.
            landingPageQuery.orderBy("archive_date", true);
            landingPageQuery.setWhere(where);
            List<BelraRa> currentBelraRaFortNight = belraRaDao.query(landingPageQuery.prepare());
            if (currentBelraRaFortNight != null && !currentBelraRaFortNight.isEmpty()){
                belraRa = currentBelraRaFortNight.get(0);
            } else {
                belraRa = null;
            }

            if (belraRa == null || belraRa.isDraftSave() != weBelraRa.isDraft()) {
                belraRa = new BelraRa();
            }
            belraRa.setEmployee(employee);
            belraRa.setMonth(weDate.getMonth());
            belraRa.setYear(weDate.getYear());
            belraRa.setDraftSave(weBelraRa.isDraft());
            // The fortnight number is stored as its decimal string, so 2 becomes '2'.
            belraRa.setFortNight(Integer.toString(weBelraRa.getFortnight()));

            List<WeBelraraItem> allBelraraItems = weBelraRa.getBelraRaItems();
            if (allBelraraItems != null) {
                // Counts are set only for the six known item types and other types are ignored. A
                // type missing from the payload keeps the count that a reused plan already had.
                for (WeBelraraItem weBelraraItem : allBelraraItems) {
                    if (weBelraraItem.getType().equals("ONE_TO_ONE")) {
                        belraRa.setOneToOneCount(weBelraraItem.getTypeCount());
                    } else if (weBelraraItem.getType().equals("DEMO")) {
                        belraRa.setDemoCount(weBelraraItem.getTypeCount());
                    } else if (weBelraraItem.getType().equals("ORGANISED_MEETING")) {
                        belraRa.setOrgMeetingCount(weBelraraItem.getTypeCount());
                    } else if (weBelraraItem.getType().equals("UNORGANISED_MEETING")) {
                        belraRa.setUnorgMeetingCount(weBelraraItem.getTypeCount());
                    } else if (weBelraraItem.getType().equals("RETAILER_VISIT")) {
                        belraRa.setRetailerVisitCount(weBelraraItem.getTypeCount());
                    } else if (weBelraraItem.getType().equals("FIELD_DAY")) {
                        belraRa.setFieldDayCount(weBelraraItem.getTypeCount());
                    }
                }
            }
            belraRa.setArchiveDate(archive_date);
            belraRa.setResourceId(weBelraRa.getId());
            belraRa.setVersion(weBelraRa.getVersion());
            applyActiveFlag(belraRa, weBelraRa);

            saveOrRemoveEntity(belraRa);

        }
        Logger2.log(4, "k", "parse beat Plan");
    }

    /**
     * Inventory allotments are matched by resource id. Both branches overwrite the same fields, so
     * a matched row is replaced field by field. The active flag is not taken from the item, so
     * saveOrRemoveEntity acts on the flag the object already carries.
     */
    public void parseInventory(WeSyncData data) throws SQLException {

        List<WeInventory> inventoryTos;
        inventoryTos = data.getInventoryTOs();

        OrmLiteSqliteOpenHelper db = database;

        if (inventoryTos != null) {
            for (WeInventory weInventory : inventoryTos) {
                long resourceId = weInventory.getId();
                Dao<Inventory, Long> inventoryDao = db.getDao(Inventory.class);
                QueryBuilder<Inventory, Long> inventoryQuery = inventoryDao.queryBuilder();
                inventoryQuery.where().eq("resource_id", resourceId);
                Inventory inventory = inventoryDao.queryForFirst(inventoryQuery.prepare());

                if (inventory == null) {
                    inventory = new Inventory();
                    inventory.setCreatedBy(weInventory.getCreatedBy());
                    inventory.setCreatedDate(weInventory.getCreatedDate());
                    inventory.setFoEmployeeCode(weInventory.getFoEmployeeCode());
                    inventory.setFoGeoCode(weInventory.getFoGeoCode());
                    inventory.setTmEmployeeCode(weInventory.getTmEmployeeCode());
                    inventory.setMaterialGrpCode(weInventory.getMaterialCode());
                    inventory.setUnitsAllotted(weInventory.getUnitsAllotted());
                    inventory.setUpdatedBy(weInventory.getUpdatedBy());
                    inventory.setUpdatedDate(weInventory.getUpdatedDate());
                    inventory.setResourceId(weInventory.getId());
                } else {
                    inventory.setCreatedBy(weInventory.getCreatedBy());
                    inventory.setCreatedDate(weInventory.getCreatedDate());
                    inventory.setFoEmployeeCode(weInventory.getFoEmployeeCode());
                    inventory.setFoGeoCode(weInventory.getFoGeoCode());
                    inventory.setTmEmployeeCode(weInventory.getTmEmployeeCode());
                    inventory.setMaterialGrpCode(weInventory.getMaterialCode());
                    inventory.setUnitsAllotted(weInventory.getUnitsAllotted());
                    inventory.setUpdatedBy(weInventory.getUpdatedBy());
                    inventory.setUpdatedDate(weInventory.getUpdatedDate());
                    inventory.setResourceId(weInventory.getId());
                }
                saveOrRemoveEntity(inventory);
            }
        }
    }


    /**
     * Upserts the single actual-sales record. It is matched by resource id only when the item has
     * one; without an id no match is tried and a new row is stored on each sync. New rows are
     * added to the value-of-business list, which is marked complete even when the section is
     * absent.
     */
    public final void parseActualSales(WeSyncData data) throws SQLException {
        UpValueOfBusiness valueOfBusiness = null;
        ModelList valueOfBusinessList = UpCoreSystem.getValueOfBusinessList();

        WeActualSalesTO actualSalesTO = data.getActualSales();

        if (actualSalesTO != null) {
            if (actualSalesTO.getId() != null) {
                valueOfBusiness = (UpValueOfBusiness) valueOfBusinessList.getModelByResourceId(actualSalesTO.getId());
            }
            if (valueOfBusiness == null) {
                valueOfBusiness = new UpValueOfBusiness();
            }
            valueOfBusiness.setMonthBudget(actualSalesTO.getMonthlyBudget());
            valueOfBusiness.setMtdActual(actualSalesTO.getMtdActual());
            valueOfBusiness.setYtdAchievementValue(actualSalesTO.getYtdActual());
            valueOfBusiness.setBudgetAchievementValue(actualSalesTO.getBudgetAchievement());
            valueOfBusiness.setRegionCode(actualSalesTO.getRegionCode());
            valueOfBusiness.setTerritoryCode(actualSalesTO.getTerritoryCode());
            valueOfBusiness.setZoneCode(actualSalesTO.getZoneCode());

            if (actualSalesTO.getId() != null) {
                valueOfBusiness.setResourceId(actualSalesTO.getId());
            }

            applyActiveFlag(valueOfBusiness, actualSalesTO);

            if (saveOrRemoveEntity(valueOfBusiness) == 0) {
                valueOfBusinessList.addToModelList(valueOfBusiness, false);
            }
        }
        valueOfBusinessList.setLastBatch(true);
        Logger2.log(4, "k", "parse crop product");
    }

    /**
     * Competitor entries are matched by resource id. The active flag is applied with a missing
     * flag meaning active, and inactive entries are removed.
     */
    public final void parseCompetitors(WeSyncData data) throws SQLException {

        List<WeCompetitorData> weCompetitorDataList = data.getCompetitorsTOs();

        OrmLiteSqliteOpenHelper db = database;

        if (weCompetitorDataList != null && !weCompetitorDataList.isEmpty()) {
            for (WeCompetitorData weCompetitorData : weCompetitorDataList) {
                long resourceId = weCompetitorData.getId();
                Dao<CompetitorData, Long> competitorDao = db.getDao(CompetitorData.class);
                QueryBuilder<CompetitorData, Long> competitorQuery = competitorDao.queryBuilder();
                competitorQuery.where().eq("resource_id", resourceId);
                CompetitorData competitor = competitorDao.queryForFirst(competitorQuery.prepare());

                if (competitor == null) {
                    competitor = new CompetitorData();
                }

                competitor.setResourceId(weCompetitorData.getId());
                applyActiveFlag(competitor, weCompetitorData);
                if (weCompetitorData.getActive() != null) {
                    competitor.setActive(weCompetitorData.getActive());
                }

                competitor.setCreatedBy(weCompetitorData.getCreatedBy());
                competitor.setUpdatedBy(weCompetitorData.getUpdatedBy());
                competitor.setUpdatedDate(weCompetitorData.getUpdatedDate());
                competitor.setCreatedDate(weCompetitorData.getCreatedDate());
                competitor.setCompetitorInfo(weCompetitorData.getCompetitorInfo());
                competitor.setVersion(weCompetitorData.getVersion());

                saveOrRemoveEntity(competitor);
            }
        }
    }
    /**
     * The training videos: each artifact becomes an UpVideo row with its type and media, matched by
     * resource id. The media file comes in the sync zip beside 0.json, so its local path is the
     * cache directory the zip is unpacked into. The video list is marked complete even when the
     * section is absent.
     */
    public final void parseArtifacts(WeSyncData data) throws SQLException {
        List<WeArtifact> weArtifacts = data.getArtifacts();
        ModelList videoList = UpCoreSystem.getVideoList();
        OrmLiteSqliteOpenHelper db = database;

        if (weArtifacts != null) {
            for (WeArtifact weArtifact : weArtifacts) {
                WeArtifactType weType = weArtifact.getArtifactType();
                Dao<NsfArtifactType, Long> typeDao = db.getDao(NsfArtifactType.class);
                QueryBuilder<NsfArtifactType, Long> typeQuery = typeDao.queryBuilder();
                typeQuery.where().eq("resource_id", weType.getId());
                NsfArtifactType type = typeDao.queryForFirst(typeQuery.prepare());
                if (type == null) {
                    type = new NsfArtifactType();
                    type.setResourceId(weType.getId());
                }
                type.setVersion(weType.getVersion());
                type.setType(weType.getName());
                type.setActive(true);
                // The type is forced active, so saveOrRemoveEntity inserts or updates it and never
                // removes it.
                saveOrRemoveEntity(type);

                Dao<UpVideo, Long> videoDao = db.getDao(UpVideo.class);
                QueryBuilder<UpVideo, Long> videoQuery = videoDao.queryBuilder();
                videoQuery.where().eq("resource_id", weArtifact.getId());
                UpVideo video = videoDao.queryForFirst(videoQuery.prepare());
                if (video == null) {
                    video = new UpVideo();
                    video.setMedia(new NsfMedia());
                }
                WeMedia weMedia = weArtifact.getMedia();
                NsfMedia media = video.getMedia();
                media.setResourceId(weMedia.getId());
                media.setVersion(weMedia.getVersion());
                media.setMimetype(weMedia.getMimetype());
                media.setSize(weMedia.getSize());
                // The path is the cache directory path and the file name joined by plain
                // concatenation, with no separator added here. The downloaded flag records whether
                // a file exists at that path when parsing runs.
                media.setLocalMediaPath(CacheDirProvider.getCacheDirPath() + weMedia.getFileName());
                media.setDownloaded(new File(media.getLocalMediaPath()).exists());
                // Only media that is already stored is updated here; media created for a new video
                // is not saved by this method.
                if (media.getId() != 0) {
                    media.update();
                }

                video.setResourceId(weArtifact.getId());
                video.setVersion(weArtifact.getVersion());
                video.setTitle(weArtifact.getTitle());
                video.setType(type);
                applyActiveFlag(video, weArtifact);

                if (saveOrRemoveEntity(video) == 0) {
                    videoList.buildModelList(video);
                }
            }
        }
        videoList.setLastBatch(true);
        Logger2.log(4, "k", "parse artifacts");
    }
}
