/*
 * Builds a full set of sample sales data and places it in the app's shared model lists and the
 * persistence queue: a division, an app-owner employee, a geography hierarchy, a country with
 * states and cities, crops, seasons, videos, categories, farmers, retailers, distributors with
 * outstanding amounts, a brand with products, and three months of planned visits. Names and
 * strings come from UpFixtureDataReader, which createFixtureData loads first; phone numbers, picks
 * and amounts come from AppUtils random helpers. createSyncData fixes the order, because later
 * steps read lists filled by earlier ones. Instance counters hand out ids, and the address counter
 * also selects coordinates, so one instance's ids keep climbing across calls.
 */
package com.torrarex.swal.tm.db;

import android.content.Context;

import app.util.AppUtils;
import app.crash.Logger2;
import app.model.ModelList;
import app.main.SalesforceApplication;
import app.persist.QueueRegistry;

import com.google.android.gms.maps.model.LatLng;
import com.googlecode.androidannotations.annotations.EBean;
import com.torrarex.salesforce.core.NsfAddress;
import com.torrarex.salesforce.core.NsfArtifactType;
import com.torrarex.salesforce.core.NsfArtifactTypeList;
import com.torrarex.salesforce.core.NsfBrand;
import com.torrarex.salesforce.core.NsfCity;
import com.torrarex.salesforce.core.NsfContact;
import com.torrarex.salesforce.core.NsfContactType;
import com.torrarex.salesforce.core.NsfContactType.ContactType;
import com.torrarex.salesforce.core.NsfContactTypeList;
import com.torrarex.salesforce.core.NsfCountry;
import com.torrarex.salesforce.core.NsfCountryList;
import com.torrarex.salesforce.core.NsfDay;
import com.torrarex.salesforce.core.NsfDivision;
import com.torrarex.salesforce.core.NsfEmployee;
import com.torrarex.salesforce.core.NsfEmployeeGeography;
import com.torrarex.salesforce.core.NsfEntity;
import com.torrarex.salesforce.core.NsfGeo;
import com.torrarex.salesforce.core.NsfGeoList;
import com.torrarex.salesforce.core.NsfGeoType;
import com.torrarex.salesforce.core.NsfGeoTypeList;
import com.torrarex.salesforce.core.NsfMedia;
import com.torrarex.salesforce.core.NsfPlannedTarget;
import com.torrarex.salesforce.core.NsfPlannedTargetList;
import com.torrarex.salesforce.core.NsfProduct;
import com.torrarex.salesforce.core.NsfState;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.RelEntity_GeoType;
import com.torrarex.swal.tm.core.RelEntity_GeoTypeList;
import com.torrarex.swal.tm.core.UpCategory;
import com.torrarex.swal.tm.core.UpCategoryList;
import com.torrarex.swal.tm.core.UpCrop;
import com.torrarex.swal.tm.core.UpCropGrown;
import com.torrarex.swal.tm.core.UpDistributor;
import com.torrarex.swal.tm.core.UpDistributorList;
import com.torrarex.swal.tm.core.UpEmployee;
import com.torrarex.swal.tm.core.UpFarmer;
import com.torrarex.swal.tm.core.UpFarmerList;
import com.torrarex.swal.tm.core.UpOutStandingSlabList;
import com.torrarex.swal.tm.core.UpOutstanding;
import com.torrarex.swal.tm.core.UpOutstandingPerSlab;
import com.torrarex.swal.tm.core.UpOutstandingSlab;
import com.torrarex.swal.tm.core.UpRetailer;
import com.torrarex.swal.tm.core.UpRetailerList;
import com.torrarex.swal.tm.core.UpRetailerType;
import com.torrarex.swal.tm.core.UpRetailerTypeList;
import com.torrarex.swal.tm.core.UpSeason;
import com.torrarex.swal.tm.core.UpTourPlanItem;
import com.torrarex.swal.tm.core.UpVideo;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
 * Holds running counters as state, so a second createFixtureData call on the same instance
 * continues ids and coordinate indexes from where the first stopped.
 */
@EBean
public class UpFixtureDataCreator {
	public static final String TAG = UpFixtureDataCreator.class.getSimpleName();

	/**
	 * Version number passed to every model constructor in this class that takes one.
	 */
	public static final int VERSION = 1;
	/**
	 * The distributor, retailer and farmer loops run from 1 to below their count, so each builds 9
	 * records; createBrand does the same for products.
	 */
	public final static int DISTRIBUTOR_COUNT = 10;
	public static final int RETAILER_COUNT = 10;
	public static final int PRODUCT_COUNT = 10;
	public static final int FARMER_COUNT = 10;
	/**
	 * Serves both as the brand loop bound and as the id given to every brand, so the single brand
	 * created has id 1.
	 */
	public static final long BRAND_COUNT = 1;
	public static final int ARTIFACT_TYPE_COUNT = 1;
	/**
	 * Must not exceed the two names createSeason lists, or its get(i) fails.
	 */
	public static final int SEASON_COUNT = 2;
	/**
	 * Number of geo strings, from the start of the reader's list, turned into geo chains by
	 * addGeos.
	 */
	public static final int GEOGRAPHY_COUNT = 2;

	/**
	 * Set by createFixtureData; createVideo uses it as the Context for the package name and
	 * resources.
	 */
	public UpCoreSystem mAppContext;
	/**
	 * Shared id counter for farmers, retailers and distributors in creation order: farmers get
	 * 1–9, retailers 10–18, distributors 19–27.
	 */
	public int mEntityCount = 0;
	/**
	 * Incremented before each address is built, and its new value is also the index
	 * getRandomLatLong reads coordinates from.
	 */
	public int mAddressCount = 0;
	public int mGeographyCount = 0;
	public int mContactCount = 0;
	public int mCategoryCount = 0;
	/**
	 * Next product id, and id minus one is the product-name index.
	 */
	public long mProductCount = 0;
	public long mVideoCount = 0;
	/**
	 * Set in createSyncData before addGeos and createMonthlyPlannedData, which both dereference
	 * it.
	 */
	public NsfEmployee employee;

	/**
	 * Consulted by createEmployee, addBrands, addRetailerTypes, addGeoTypes, addCrops, addSeason,
	 * createArtifactTypes, addVideos and addCategories; the country, geos, slabs and the three
	 * person builders enqueue regardless.
	 */
	public boolean saveInDb = true;

	public UpFixtureDataCreator() {
	}

	/**
	 * Entry point: stores the context, loads the fixture reader, then builds everything through
	 * createSyncData.
	 */
	public void createFixtureData(UpCoreSystem appContext) {
		mAppContext = appContext;
		// The reader must be initialised and loaded before createSyncData, since every list getter
		// used below reads from it.
		UpFixtureDataReader.init(mAppContext);
		UpFixtureDataReader.getInstance().initialDataReadingProcess();
		try {
			createSyncData();
		} catch (SQLException e) {
			// Steps after the one that threw don't run; the error is only logged and the caller
			// gets no signal.
			Logger2.error(TAG, e);
			return;
		}
	}

	/**
	 * Order matters: contact types before any contacts, the employee before geos, geo types before
	 * relations and geos, and country, crops, seasons, geos and categories before the people that
	 * pick from them.
	 */
	private void createSyncData() throws SQLException {

		// Persisted directly rather than queued; the employee and every geo reference this
		// division.
		NsfDivision division = new NsfDivision(1, 1, "MSP");
		division.persist();

		addContactTypes();
		employee = createEmployee(division);

		// Geo types must exist before addGeoEntityRelations looks them up by name and
		// createGeography looks them up by index.
		addGeoTypes();
		NsfGeoTypeList.getInstance().setLastBatch(true);
		addGeoEntityRelations();
		RelEntity_GeoTypeList.getInstance().setLastBatch(true);
		addRetailerTypes();
		UpRetailerTypeList.getInstance().setLastBatch(true);
		addCountry();
		NsfCountryList.getInstance().setLastBatch(true);
		addCrops();
		UpCoreSystem.getCropList().setLastBatch(true);
		// Slabs must be in place before addDistributors, which builds outstanding entries from
		// them.
		createOutstandingSlabs();
		addSeason();
		UpCoreSystem.getSeasonList().setLastBatch(true);
		addGeos(division);
		SalesforceApplication.getGeoList().setLastBatch(true);
		// createVideo takes artifact type 0 from this list, so it must be filled first.
		createArtifactTypes();
		addVideos();
		UpCoreSystem.getVideoList().setLastBatch(true);
		addCategories();
		UpCategoryList.getInstance().setLastBatch(true);
		// Farmers, then retailers, then distributors, which sets their ranges in the shared entity
		// id counter.
		addFarmers();
		addRetailers();
		addDistributors();
		UpFarmerList.getInstance().setLastBatch(true);
		UpRetailerList.getInstance().setLastBatch(true);
		UpDistributorList.getInstance().setLastBatch(true);

		// Runs after the people, so mProductCount is still 0 when createFarmer passes it to
		// UpCropGrown.
		addBrands();
		// Last, because it needs the farmers and the employee's geography list.
		createMonthlyPlannedData();

	}

	/**
	 * Builds one country whose states and cities come from the reader's "city,state" entries; a
	 * state seen before is reused by name, so entries "X,S" and "Y,S" give one state S holding
	 * cities X and Y.
	 */
	private void addCountry() {
		NsfCountry india = new NsfCountry(1L, 1);
		india.setName("India");

		// each entry is "city,state"
		Vector<String> locationList = UpFixtureDataReader.getLocations();
		
		for (int i = 0; i < locationList.size(); i++) {
			
			String location = locationList.get(i);
			
			// Each entry must contain a comma, or reading splitText[1] throws
			// ArrayIndexOutOfBoundsException.
			String[] splitText = location.split(",");
			String cityName = splitText[0];
			String stateName = splitText[1];
			
			NsfState stateInMemory = null;
			// The state list can be null before the first state is added, hence the check before
			// the name lookup.
			if(india.getStateList() != null)
				stateInMemory = india.getStateList().getStateByName(stateName);
				
			if(stateInMemory == null )
			{
				stateInMemory = new NsfState(stateName, india);
				india.addToStateList(stateInMemory, false);	
			} 
			
			NsfCity city = new NsfCity(cityName, stateInMemory);
			stateInMemory.addToCityList(city, false);
			
		}
		
		// Added to the list and queued once, after every state and city is attached.
		NsfCountryList.getInstance().addToModelList(india, false);
		QueueRegistry.enqueue(india);
	}

	/**
	 * Builds the app-owner employee with one contact per contact type and links it to the
	 * division.
	 */
	private NsfEmployee createEmployee(NsfDivision division) {
		UpEmployee employee = new UpEmployee();
		ModelList contacTypes = NsfContactTypeList.getInstance();
		// i is advanced inside the NsfContact call, so employee contact ids run 1..n, unlike the
		// 0-based ids the person builders use.
		for (int i = 0; i < contacTypes.size(); ) {
			NsfContactType type = (NsfContactType) contacTypes.get(i);
			String contact = "ravi@mail.example";
			// Matched by substring on the type name: the email type gets a fixed address, phone
			// and mobile each get a number from appendRandomDigits with prefix "99".
			if (!type.getType().contains(ContactType.EMAIL.name())) {
				contact = AppUtils.appendRandomDigits("99", 8);
			}
			employee.addToContactList(new NsfContact(VERSION, ++i,
					type, contact), false);
		}

		employee.setTitle("Mr.");
		employee.setFirstName("Ravi");
		employee.setEmployeeCode("emp_code_123");
		employee.setDivision(division);
		employee.setAppOwner(true);
		// With saveInDb false the employee is neither queued nor set as UpCoreSystem.employee, but
		// it is still returned and used by later steps.
		if (saveInDb) {
			QueueRegistry.enqueue(employee);
			UpCoreSystem.employee = employee;
		}

		return employee;
	}

	/**
	 * Takes the crop name at index i of the reader's list; addCrops passes 0 to size-1.
	 */
	private UpCrop createCrops(int i) {
		UpCrop crop = new UpCrop();
		crop.setName(UpFixtureDataReader.getCrops().get(i));
		return crop;
	}
	
	/**
	 * Turns each of the first GEOGRAPHY_COUNT geo strings into a parent-child chain, adds every
	 * geo to the shared geo list and queues a link between it and the employee.
	 */
	private void addGeos(NsfDivision division) {
		NsfGeoList buildModelList = SalesforceApplication.getGeoList();
		for (int i = 0; i < GEOGRAPHY_COUNT; i++) {

			ModelList geo_graphyList = createGeography(i, division);

			for (int j = 0; j < geo_graphyList.size(); j++) {
				NsfGeo geo = (NsfGeo) geo_graphyList.get(j);
				buildModelList.addToModelList(geo, false);
				
				QueueRegistry.enqueue(new NsfEmployeeGeography(employee,
						geo));
			}

		}
		// The employee's geography list is the whole shared geo list, so createMonthlyPlannedData
		// later takes its entry 0.
		employee.setGeographyList(buildModelList);
	}

	/**
	 * One brand with 9 products, since the loop starts at 1.
	 */
	private NsfBrand createBrand() {

		NsfBrand brand = new NsfBrand(BRAND_COUNT, VERSION);
		brand.setBrandName("Upl");
		for (int i = 1; i < PRODUCT_COUNT; i++) {
			NsfProduct product = createProduct(brand);
			brand.addToProductList(product, false);
		}
		return brand;
	}

	/**
	 * Passes saveInDb as the add flag, where several other lists pass false and enqueue
	 * separately.
	 */
	public void addBrands() {
		ModelList brandList = SalesforceApplication.getBrandList();
		for (int i = 0; i < BRAND_COUNT; i++) {
			NsfBrand brand = createBrand();
			brandList.addToModelList(brand, saveInDb);
		}
	}

	/**
	 * Pre-increment makes the first product id 1 with name index 0, and the ninth id 9 with index
	 * 8, so the reader needs at least 9 product names.
	 */
	private NsfProduct createProduct(NsfBrand brand) {
		NsfProduct product = new NsfProduct(++mProductCount, VERSION);
		Vector<String> productName = UpFixtureDataReader.getProductNames();
		product.setName(productName.get((int) mProductCount - 1));
		product.setBrand(brand);
		return product;
	}

	/**
	 * One retailer type per reader string, in reader order; createRetailer later picks from this
	 * list at random.
	 */
	private void addRetailerTypes() {
		ModelList retailerTypeList = UpRetailerTypeList.getInstance();
		Vector<String> retailerTypesStrings = UpFixtureDataReader.getRetailerTypes();
		for (int i = 0; i < retailerTypesStrings.size(); i++) {
			UpRetailerType type = createRetailerTypes(i);
			retailerTypeList.addToModelList(type, false);
			if (saveInDb) {
				QueueRegistry.enqueue(type);
			}
		}
	}

	private UpRetailerType createRetailerTypes(int i) {
		UpRetailerType type = new UpRetailerType();
		Vector<String> retaierTypesStrings = UpFixtureDataReader
				.getRetailerTypes();
		type.setType(retaierTypesStrings.get(i));
		return type;
	}
	
	/**
	 * Builds the geo type hierarchy in reader order, each type placed under the one read just
	 * before it.
	 */
	private void addGeoTypes() {
		ModelList geoTypeList = NsfGeoTypeList.getInstance();
		Vector<String> geoTypesStrings = UpFixtureDataReader.getGeoTypes();
		for (int i = 0; i < geoTypesStrings.size(); i++) {
			NsfGeoType type = createGeographyTypes(i);
			// each geo type sits below the one read before it
			if (i > 0) {
				// get(i - 1) is the type added on the previous pass only if the list started
				// empty; the first type read gets no type above.
				type.setGeoTypeAbove((NsfGeoType) geoTypeList.get(i - 1));
			}
			geoTypeList.addToModelList(type, false);
			if (saveInDb) {
				QueueRegistry.enqueue(type);
			}
		}
	}
	
	
	/**
	 * Ties farmers to the "Village" level, retailers to "Taluka" and distributors to "District",
	 * found by type name, so those names must be among the reader's geo types.
	 */
	private void addGeoEntityRelations() {
		ModelList relEntityGeoTypeList = RelEntity_GeoTypeList.getInstance();
		RelEntity_GeoType relEntityFarmer = new RelEntity_GeoType("FARMER",NsfGeoTypeList.getInstance().getGeoTypeByType("Village") );
		relEntityGeoTypeList.addToModelList(relEntityFarmer , true );
		
		RelEntity_GeoType relEntityRetailer = new RelEntity_GeoType("RETAILER",NsfGeoTypeList.getInstance().getGeoTypeByType("Taluka"));
		relEntityGeoTypeList.addToModelList(relEntityRetailer , true );
		
		RelEntity_GeoType relEntityDistributor = new RelEntity_GeoType("DISTRIBUTOR",NsfGeoTypeList.getInstance().getGeoTypeByType("District"));
		relEntityGeoTypeList.addToModelList(relEntityDistributor , true );
		
		
	}

	/**
	 * The order added here, phone then mobile then email, is the order every contact loop visits
	 * them.
	 */
	private void addContactTypes() {
		NsfContactType emailType = new NsfContactType(ContactType.EMAIL.name());
		NsfContactType mobileType = new NsfContactType(ContactType.MOBILE.name());
		NsfContactType phoneType = new NsfContactType(ContactType.PHONE.name());

		ModelList buildModelList = NsfContactTypeList.getInstance();
		buildModelList.addToModelList(phoneType, true);
		buildModelList.addToModelList(mobileType, true);
		buildModelList.addToModelList(emailType, true);
		buildModelList.setLastBatch(true);
	}

	/**
	 * Names a new geo type from the reader string at index i; parent linking is left to
	 * addGeoTypes.
	 */
	private NsfGeoType createGeographyTypes(int i) {
		NsfGeoType type = new NsfGeoType();
		Vector<String> geoTypesStrings = UpFixtureDataReader.getGeoTypes();
		type.setName(geoTypesStrings.get(i));
		return type;
	}

	/**
	 * One crop per reader name, kept in reader order; createFarmer picks from this list by random
	 * index.
	 */
	private void addCrops() {
		ModelList cropList = UpCoreSystem.getCropList();
		
		Vector<String> crops = UpFixtureDataReader.getCrops();
		for (int i = 0; i < crops.size(); i++) {
			UpCrop crop = createCrops(i);
			cropList.addToModelList(crop, false);
			if (saveInDb) {
				QueueRegistry.enqueue(crop);
			}
		}
		cropList.setLastBatch(true);
	}

	/**
	 * Splits one geo string on "_" into a chain: for "A_B_C", A gets geo type 0 and no parent, B
	 * gets type 1 under A, and C gets type 2 under B.
	 */
	private NsfGeoList createGeography(int i, NsfDivision division) {
		NsfGeoList geoList = new NsfGeoList();
		Vector<String> geoStrings = UpFixtureDataReader.getGeo();
		// parts separated by "_", each one nested under the previous part
		String[] split = geoStrings.get(i).split("_");
		ModelList geoTypeList = NsfGeoTypeList.getInstance();
		NsfGeo oldGeo = null;
		for (int j = 0; j < split.length; j++) {
			// Every geo gets id 0; oldGeo is null only for the first part.
			NsfGeo geo = new NsfGeo(0, VERSION, split[j], oldGeo, division);
			// The type is chosen by depth, so a string with more parts than there are geo types
			// makes get(j) fail.
			geo.setGeoType((NsfGeoType) geoTypeList.get(j));
			oldGeo = geo;
			QueueRegistry.enqueue(geo);
			geoList.buildModelList(geo);
		}
		return geoList;

	}

	/**
	 * Adds SEASON_COUNT seasons built by createSeason, queued only when saveInDb is set.
	 */
	private void addSeason() {
		ModelList seasonList = UpCoreSystem.getSeasonList();

		for (int i = 0; i < SEASON_COUNT; i++) {
			UpSeason season = createSeason(i);
			seasonList.addToModelList(season, false);
			if (saveInDb) {
				QueueRegistry.enqueue(season);
			}
		}
		seasonList.setLastBatch(true);
	}

	/**
	 * The name list is rebuilt on each call; index 0 gives "Rabbi", 1 gives "Kharif".
	 */
	private UpSeason createSeason(int i) {
		UpSeason season = new UpSeason();
		Vector<String> seasons = new Vector<String>();
		seasons.add("Rabbi");
		seasons.add("Kharif");
		season.setName(seasons.get(i));
		return season;
	}

	/**
	 * Creates a single artifact type with id 0 named "video", the one createVideo attaches to
	 * every video.
	 */
	private void createArtifactTypes() {
		ModelList list = NsfArtifactTypeList.getInstance();

		for (int i = 0; i < ARTIFACT_TYPE_COUNT; i++) {
			NsfArtifactType artifactType = new NsfArtifactType(i, VERSION,
					"video");
			list.addToModelList(artifactType, saveInDb);
		}
		list.setLastBatch(true);
	}

	/**
	 * One video per reader name, with ids from mVideoCount starting at 1.
	 */
	public void addVideos() {
		List<String> videoNames = UpFixtureDataReader.getVideos();
		ModelList videoList = UpCoreSystem.getVideoList();
		for (int i = 0; i < videoNames.size(); i++) {
			UpVideo video = createVideo(mAppContext, videoNames.get(i), i);
			videoList.addToModelList(video, saveInDb);
		}
		videoList.setLastBatch(true);
	}

	private UpVideo createVideo(Context context, String videoName, int i) {
		UpVideo video = new UpVideo(++mVideoCount, VERSION);
		video.setTitle(videoName);
		// The title keeps the raw name, while the trimmed name is used for the resource lookup.
		String name = videoName.trim();
		// points at the raw resource of the same name
		StringBuilder uri = new StringBuilder();
		// getIdentifier returns 0 when no raw resource has that name, which gives a URI ending in
		// "/0".
		uri.append("android.resource://").append(context.getPackageName())
				.append("/")
				.append(context.getResources().getIdentifier(name, "raw", context.getPackageName()));
		String mediaUri = uri.toString();

		video.setType(NsfArtifactTypeList.getInstance().get(0));
		// The media id is the 0-based loop index, while the video id from mVideoCount is 1-based.
		video.setMedia(new NsfMedia(i, VERSION, "video/*", 0, mediaUri));
		return video;
	}

	/**
	 * Categories A, B and C get ids 1, 2 and 3 from mCategoryCount.
	 */
	public void addCategories() {
		Vector<String> categories = new Vector<String>();
		categories.add("A");
		categories.add("B");
		categories.add("C");

		for (int i = 0; i < categories.size(); i++) {
			String category = categories.get(i);
			UpCategory categoryObj = new UpCategory(++mCategoryCount, VERSION,
					category);
			UpCategoryList.getInstance().addToModelList(categoryObj, saveInDb);
		}
		UpCategoryList.getInstance().setLastBatch(true);
	}

	/**
	 * Builds 9 farmers from reader names 0–8, adds each with buildModelList and queues it.
	 */
	public void addFarmers() {
		ModelList farmerList = UpFarmerList.getInstance();
		for (int i = 1; i < FARMER_COUNT; i++) {

			UpFarmer buildModelList = createFarmer(i - 1);

			farmerList.buildModelList(buildModelList);
			QueueRegistry.enqueue(buildModelList);

		}

	}

	/**
	 * Fills a farmer from reader name i with contacts, a random address and coordinates, crops
	 * grown, a geo and a category, all drawn from lists built earlier in createSyncData.
	 */
	private UpFarmer createFarmer(int i) {
		UpFarmer farmer = new UpFarmer(Long.valueOf(++mEntityCount), VERSION);
		String nameString = UpFixtureDataReader.getFarmers().get(i);
		// Space-separated words fill first, middle and last name in that order; "A B" gives first
		// A, middle B and a null last name, and words beyond the third are ignored.
		String[] split = nameString.split(" ");
		String firstName = null;
		String lastName = null;
		String middleName = null;
		for (int j = 0; j < split.length; j++) {

			if (j == 0) {
				firstName = split[j];
			}
			if (j == 1) {
				middleName = split[j];
			}
			if (j == 2) {
				lastName = split[j];
			}
		}

		ModelList contactTypeList = NsfContactTypeList.getInstance();
		// Contact ids are the 0-based index j, one contact per contact type.
		for (int j = 0; j < contactTypeList.size(); j++) {
			NsfContactType type = (NsfContactType) contactTypeList.get(j);
			String contact;
			if (type.getType().contains(ContactType.EMAIL.name())) {
				// An "@" separates the random letters from "gmail.com".
				contact = AppUtils.appendRandomLetters(firstName, 5) + "@gmail.com";
			} else {
				contact = AppUtils.appendRandomDigits("99", 8);
			}
			farmer.addToContactList(new NsfContact(VERSION, j, type, contact),
					false);
		}

		// Country 0 is the one addCountry built; a state and then one of its cities are picked at
		// random.
		NsfCountry country = NsfCountryList.getInstance().get(0);
		NsfState state = country.getStateList().get(AppUtils.randomInt(0, country.getStateList().size()));
		NsfCity city = state.getCityList().get(AppUtils.randomInt(0, state.getCityList().size()));
		String postalCode = AppUtils.appendRandomDigits("", 6);
		// The address id is the new counter value, and its text comes from "0" plus that value
		// passed to appendRandomLetters with 50.
		NsfAddress address = new NsfAddress(++mAddressCount, VERSION, 0.0, 0.0, 0.0, AppUtils.appendRandomLetters(new StringBuilder("0").append(mAddressCount).toString(), 50), null, city, state, country, postalCode);
		// Coordinates depend on mAddressCount after the increment above, not on chance.
		LatLng latLongObj = getRandomLatLong();

		address.setLatitude(latLongObj.latitude);
		address.setLongitude(latLongObj.longitude);
		farmer.setAddress(address);
		farmer.setTitle("Mr ");
		farmer.setLastName(lastName);
		farmer.setFirstName(firstName);
		farmer.setMiddleName(middleName);

		// nextInt(2) is 0 or 1, so this is a coin flip.
		boolean rand = new Random().nextInt(2) == 1;

		farmer.setOpinionLeader(rand);

		// How many crop-grown rows to add; each picks a random crop and season with random
		// quantity and area.
		int cropGrownListIndex = AppUtils.randomInt(1, 3);
		ModelList cropList = UpCoreSystem.getCropList();
		ModelList seasonList = UpCoreSystem.getSeasonList();
		for (int j = 0; j < cropGrownListIndex; j++) {

			float quantity = AppUtils.randomInt(10, 100);
			float totalCultivatedArea = AppUtils.randomInt(1000, 5000);
			UpCrop crop = (UpCrop) cropList
					.get(AppUtils.randomInt(0, cropList.size()));
			UpSeason season = (UpSeason) seasonList.get(AppUtils.randomInt(0,
					seasonList.size()));
			UpCropGrown cropGrown = new UpCropGrown(quantity, totalCultivatedArea,
					crop, season, mProductCount, totalCultivatedArea);
			farmer.addToCropGrownList(cropGrown, false);
		}

		ModelList geoList = SalesforceApplication.getGeoList();
		NsfGeo geo = (NsfGeo) geoList.get(AppUtils.randomInt(0, geoList.size()));

		farmer.setGeography(geo);

		ModelList categoriesList = UpCategoryList.getInstance();

		int randomIndex = AppUtils.randomInt(0, categoriesList.size());
		
		farmer.setCategory((UpCategory) categoriesList.get(randomIndex));
		// Set independently of the crop-grown areas above, which aren't summed.
		farmer.setTotalCultivatedArea(AppUtils.randomInt(10, 100));
		return farmer;
	}

	/**
	 * Builds 9 distributors from reader names 0–8, each added to the list and queued.
	 */
	public void addDistributors() {
		ModelList distributorList = UpDistributorList.getInstance();
		for (int i = 1; i < DISTRIBUTOR_COUNT; i++) {

			UpDistributor buildModelList = createDistributor(i - 1);
			distributorList.addToModelList(buildModelList, false);
			QueueRegistry.enqueue(buildModelList);
		}

	}

	private UpDistributor createDistributor(int i) {
		UpDistributor distributor = new UpDistributor(Long.valueOf(++mEntityCount), VERSION);
		String retailerNameString = UpFixtureDataReader.getDistributors().get(i);

		// Split on spaces into first, middle and last name the same way as farmers.
		String[] stringArray = retailerNameString.split(" ");
		String firstName = null;
		String lastName = null;
		String middleName = null;
		for (int j = 0; j < stringArray.length; j++) {

			if (j == 0) {
				firstName = stringArray[j];
			}
			if (j == 1) {
				middleName = stringArray[j];
			}
			if (j == 2) {
				lastName = stringArray[j];
			}
		}
		NsfCountry country = NsfCountryList.getInstance().get(0);
		NsfState state = country.getStateList().get(AppUtils.randomInt(0, country.getStateList().size()));
		NsfCity city = state.getCityList().get(AppUtils.randomInt(0, state.getCityList().size()));
		String postalCode = AppUtils.appendRandomDigits("", 6);
		NsfAddress address = new NsfAddress(++mAddressCount, VERSION, 0.0, 0.0, 0.0, AppUtils.appendRandomLetters(new StringBuilder("0").append(mAddressCount).toString(),50), null, city, state, country, postalCode);
		LatLng latLongObj = getRandomLatLong();

		address.setLatitude(latLongObj.latitude);
		address.setLongitude(latLongObj.longitude);
		distributor.setAddress(address);
		distributor.setTitle("Mr ");
		distributor.setLastName(lastName);
		distributor.setFirstName(firstName);
		distributor.setMiddleName(middleName);

		ModelList geoList = SalesforceApplication.getGeoList();
		NsfGeo geo = (NsfGeo) geoList.get(AppUtils
				.randomInt(0, geoList.size()));
		distributor.setGeography(geo);

		ModelList contactTypeList = NsfContactTypeList.getInstance();
		for (int j = 0; j < contactTypeList.size(); j++) {
			NsfContactType type = (NsfContactType) contactTypeList.get(j);
			String contact;
			if (type.getType().contains(ContactType.EMAIL.name())) {
				contact = AppUtils.appendRandomLetters(firstName, 5) + "@gmail.com";
			} else {
				contact = AppUtils.appendRandomDigits("99", 8);
			}
			distributor.addToContactList(
					new NsfContact(VERSION, j, type, contact), false);
		}

		// Number of outstanding entries; a result of 0 leaves the distributor with none.
		int howmuchOutStanding = AppUtils.randomInt(0, 5);
		for (int j = 0; j < howmuchOutStanding; j++) {

			UpOutstanding outstanding = new UpOutstanding(0L, VERSION);
			int days = AppUtils.randomInt(10, 100);
			Calendar calendar = Calendar.getInstance();
			// Backdates the entry by the random day count from now.
			calendar.add(Calendar.DATE, -days);
			outstanding.setDate(calendar.getTimeInMillis());

			outstanding.setDistributor(distributor);

			UpOutStandingSlabList outstandingSlabList = UpOutStandingSlabList.getInstance();
			// Slabs are taken from index 0 upward, so each entry covers a prefix of the slab list
			// starting at LESS_30.
			int randomInt = AppUtils.randomInt(1, outstandingSlabList.size());
			
			int totalAmount = 0 ; 
			
			for (int slabIndex = 0; slabIndex < randomInt; slabIndex++) {
				
				int amount = AppUtils.randomInt(100, 1000);
				UpOutstandingPerSlab outstandingSlab =new UpOutstandingPerSlab();
				UpOutstandingSlab slab = outstandingSlabList.get(slabIndex);
				outstandingSlab.setAmount(amount);
				outstandingSlab.setOutStandingSlab(slab);
				outstandingSlab.setOutStanding(outstanding);
				outstanding.addToOutstandingPerSlabList(outstandingSlab, false);
            
				// Example: two slabs with amounts 300 and 500 give LESS_30 300, BETWEEN_31_60 500
				// and a total of 800.
				totalAmount+=amount;
				
				
			}
			
		
			outstanding.setTotalAmount(totalAmount);
			
			distributor.addToOutstandingList(outstanding, false);
		}

		return distributor;
	}

	/**
	 * Builds 9 retailers from reader names 0–8, each added to the list and queued.
	 */
	public void addRetailers() {
		ModelList retailerList = UpRetailerList.getInstance();
		for (int i = 1; i < RETAILER_COUNT; i++) {

			UpRetailer buildModelList = createRetailer(i - 1);
			retailerList.addToModelList(buildModelList, false);
			QueueRegistry.enqueue(buildModelList);
		}

	}

	/**
	 * Reads the entry at mAddressCount, so the first address uses entry 1 and entry 0 is never
	 * read; the 27 addresses need entries 1 to 27.
	 */
	private LatLng getRandomLatLong() {
		List<String> latLongs = UpFixtureDataReader.getLatLongs();
		String latLong = latLongs.get(mAddressCount);

		// entry is "latitude,longitude"
		String[] split = latLong.split(",");
		double firstVal = 0.0;
		double secondVal = 0.0;
		// "18.5, 73.8" gives (18.5, 73.8); with one part the longitude stays 0.0, and with more
		// than two the last part becomes the longitude.
		for (int i = 0; i < split.length; i++) {
			if (i == 0) {
				firstVal = Double.parseDouble(split[i].trim());
			} else {
				secondVal = Double.parseDouble(split[i].trim());
			}
		}

		LatLng latLngObj = new LatLng(firstVal, secondVal);

		return latLngObj;
	}

	/**
	 * Like createFarmer, plus a shop name and a random retailer type; names come from the reader's
	 * retailer list.
	 */
	private UpRetailer createRetailer(int i) {
		UpRetailer retailer = new UpRetailer(Long.valueOf(++mEntityCount), VERSION);
		String retailerNameString = UpFixtureDataReader.getRetailersNames().get(
				i);

		// Underscore-separated parts fill first, middle and last name and shop name; "A_B_C_D"
		// gives shop D, and fewer than four parts leave shopName null.
		String[] stringArray = retailerNameString.split("_");
		String firstName = null;
		String lastName = null;
		String middleName = null;
		String shopName = null;
		for (int j = 0; j < stringArray.length; j++) {

			if (j == 0) {
				firstName = stringArray[j];
			}
			if (j == 1) {
				middleName = stringArray[j];
			}
			if (j == 2) {
				lastName = stringArray[j];
			}

			if (j == 3) {
				shopName = stringArray[j];
			}
		}

		ModelList contactTypeList = NsfContactTypeList.getInstance();
		for (int j = 0; j < contactTypeList.size(); j++) {
			NsfContactType type = (NsfContactType) contactTypeList.get(j);
			String contact;
			if (type.getType().contains(ContactType.EMAIL.name())) {
				contact = AppUtils.appendRandomLetters(firstName, 5) + "@gmail.com";
			} else {
				contact = AppUtils.appendRandomDigits("99", 8);
			}
			retailer.addToContactList(
					new NsfContact(VERSION, j, type, contact), false);
		}
		
		
		NsfCountry country = NsfCountryList.getInstance().get(0);
		NsfState state = country.getStateList().get(AppUtils.randomInt(0, country.getStateList().size()));
		NsfCity city = state.getCityList().get(AppUtils.randomInt(0, state.getCityList().size()));
		String postalCode = AppUtils.appendRandomDigits("", 6);
		
		NsfAddress address = new NsfAddress(++mAddressCount,VERSION, 0.0, 0.0, 0.0, AppUtils.appendRandomLetters(new StringBuilder("0").append(mAddressCount).toString(),50), null, city, state, country, postalCode);
		LatLng latLongObj = getRandomLatLong();

		address.setLatitude(latLongObj.latitude);
		address.setLongitude(latLongObj.longitude);
		retailer.setAddress(address);
		retailer.setTitle("Mr ");
		retailer.setLastName(lastName);
		retailer.setFirstName(firstName);
		retailer.setMiddleName(middleName);

		ModelList retailType = UpRetailerTypeList.getInstance();
		UpRetailerType retailerType = (UpRetailerType) retailType
				.get(AppUtils.randomInt(0, retailType.size()));

		retailer.setRetailerType(retailerType);

		ModelList geoList = SalesforceApplication.getGeoList();
		NsfGeo geo = (NsfGeo) geoList.get(AppUtils
				.randomInt(0, geoList.size()));
		retailer.setGeography(geo);
		retailer.setShopName(shopName);

		// A fresh random geo is drawn and set again, and this later value is the one the retailer
		// keeps.
		geoList = SalesforceApplication.getGeoList();
		geo = (NsfGeo) geoList.get(AppUtils.randomInt(0, geoList.size()));
		retailer.setGeography(geo);
		return retailer;
	}

	
	/**
	 * Builds one MONTHLY planned target for the current month and each of the two before it, with
	 * two random farmer visits on every day.
	 */
	private void createMonthlyPlannedData() {

		ModelList farmers = UpFarmerList.getInstance();
		// Every target uses the first geo in the employee's geography list.
		NsfGeo firstGeoInTheList = employee.getGeographyList().get(0);
		NsfPlannedTargetList plannedTargetList = NsfPlannedTargetList.getInstance();

		Calendar currentCalendarForWorkWeek = Calendar.getInstance();
		// Calendar.MONTH is 0-based, so January is 0 and December 11.
		int prevMon = currentCalendarForWorkWeek.get(Calendar.MONTH);

		int year = currentCalendarForWorkWeek.get(Calendar.YEAR);

		// current month and the months before it, stepping back over the year boundary
		for (int i = 0; i < NUMBER_OF_MONTHLY_PLAN; i++) {

			// Example: starting in January of year Y gives month 0 of Y, then prevMon -1 wraps to
			// 11 of Y-1, then 10 of Y-1.
			if (prevMon < 0) {
				prevMon = 11;
				year = year - 1;
			}

			NsfPlannedTarget nsfPlannedTargetObject = new NsfPlannedTarget(i,
					VERSION, prevMon, year, firstGeoInTheList, "MONTHLY");
			Logger2.log(4, TAG, "prevMon" + prevMon);
			Logger2.log(4, TAG, "year" + year);
			
			
			// Day count of that month, such as 28 or 29 for February depending on the year.
			int lastDay=(new GregorianCalendar(year, prevMon, 1)).getActualMaximum(Calendar.DAY_OF_MONTH);
			
			
			for (int j = 1; j <= lastDay; j++) {

				// Day id and day number are both j, so the same ids 1 to 31 appear again in each
				// month.
				NsfDay nsfDay = new NsfDay(j, VERSION, j, nsfPlannedTargetObject);
				
				
				// Two visits per day, each to a farmer picked by AppUtils.randomInt over 0 and
				// farmers.size()-1.
				UpTourPlanItem tourPlanItem=new UpTourPlanItem( (NsfEntity) farmers.get(AppUtils.randomInt(0, farmers.size()-1)) , nsfDay );
				
				
				nsfDay.getMonthlyPlannedItemList().buildModelList(tourPlanItem);
				
				
				tourPlanItem=new UpTourPlanItem( (NsfEntity) farmers.get(AppUtils.randomInt(0, farmers.size()-1)) , nsfDay );
				nsfDay.getMonthlyPlannedItemList().buildModelList(tourPlanItem);
				
				
				nsfPlannedTargetObject.getDayList().buildModelList(nsfDay);
				
				 
			}
			plannedTargetList.buildModelList(nsfPlannedTargetObject);
			// Decremented after use, so the wrap check above handles it on the next pass.
			prevMon--;
		}
		plannedTargetList.setLastBatch(true);
	}

	public static final int NUMBER_DAILY_PLANNED_TARGET_LIMIT = 7;
	/**
	 * How many months, counting back from the current one, createMonthlyPlannedData builds.
	 */
	public static final int NUMBER_OF_MONTHLY_PLAN = 3;
	
	
	
	 /**
	  * Four day-range slabs added in order; createDistributor takes them by index from 0, so this
	  * order decides which slabs an outstanding entry covers.
	  */
	 private void createOutstandingSlabs()
	    {
	    	ModelList outStandingSlabList = UpOutStandingSlabList.getInstance();
	    	
	    	UpOutstandingSlab outstandingSlab = new UpOutstandingSlab(0, 30, "LESS_30");
	    	UpOutstandingSlab outstandingSlab1 = new UpOutstandingSlab(31, 60, "BETWEEN_31_60");
	    	UpOutstandingSlab outstandingSlab2 = new UpOutstandingSlab(61, 90, "BETWEEN_61_90");
	    	UpOutstandingSlab outstandingSlab3 = new UpOutstandingSlab(90, 0, "MORE_90");
	    	
	    	outStandingSlabList.addToModelList(outstandingSlab, false);
	    	outStandingSlabList.addToModelList(outstandingSlab1, false);
	    	outStandingSlabList.addToModelList(outstandingSlab2, false);
	    	outStandingSlabList.addToModelList(outstandingSlab3, false);
	    	
	    	
	    	// Queued after all four are in the list, each one separately.
	    	QueueRegistry.enqueue(outstandingSlab);
	    	QueueRegistry.enqueue(outstandingSlab1);
	    	QueueRegistry.enqueue(outstandingSlab2);
	    	QueueRegistry.enqueue(outstandingSlab3);
	    }

}
