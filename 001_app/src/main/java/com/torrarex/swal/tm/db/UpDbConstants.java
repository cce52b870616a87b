/*
 * Collects the string constants the database layer uses for SQL table names and record sub-type
 * labels. TABLE constants hold table names, and SUB_TYPE constants label kinds of records such as
 * employees, retailers, farmers, calls and videos. Four of these names, app_version,
 * assigned_territories, fo_operations and reason_master_list, are also written out as literals in
 * UpDatabase's raw CREATE TABLE strings, so renaming one here must be matched there. Constant
 * names and their values do not always match in wording, so callers should rely on the value
 * itself.
 */
package com.torrarex.swal.tm.db;

/**
 * Holds only static final Strings initialized from literals, so they are compile-time constants:
 * each value is inlined into the classes that reference it, and those classes must be recompiled
 * after a value changes.
 */
public class UpDbConstants {

	// Tables
	public static final String TABLE_REL_EMPLOYEE_GEOGRAPHY = "rel_employee_geography";
	public static final String TABLE_VALUE_OF_BUSINESS = "value_of_business";
	public static final String TABLE_EMPLOYEE_ROLE = "employee_role";
	public static final String TABLE_EMPLOYEE = "employees";
	public static final String TABLE_NOTIFICATIONS = "notifications";
	public static final String TABLE_DISTRICT = "district";
	public static final String TABLE_TEHSIL = "tehsil";
	public static final String TABLE_VILLAGE = "village";
	public static final String TABLE_UP_FIELD_AGENT = "field_agent";
	public static final String TABLE_REL_FIELD_AGENT_VILLAGE = "rel_field_agent_villege";
	public static final String TABLE_GEOGRAPHY = "geography";
	public static final String TABLE_FARMERS = "farmers";

	public static final String TABLE_CATEGORY = "categories";
	public static final String TABLE_SEASON = "season";
	public static final String TABLE_CROP = "crop";
	public static final String TABLE_CROP_GROWN = "crop_grown";
	public static final String TABLE_REL_FARMER_CROP_GROWN = "rel_famer_crop_grown";

	public static final String TABLE_TOUR_PLAN_ITEM = "tour_plan_item";

	/**
	 * SUB_TYPE values label kinds of records rather than tables; SUB_TYPE_TOUR_PLAN_ITEM has the
	 * same text as TABLE_TOUR_PLAN_ITEM.
	 */
	public static final String SUB_TYPE_EMPLOYEE = "employee";
	public static final String SUB_TYPE_TOUR_PLAN_ITEM = "tour_plan_item";

	public static final String TABLE_BEAT_PLAN = "beat_plan";
	/**
	 * Has the same value as TABLE_BEAT_PLAN, so both constants name one table.
	 */
	public static final String TABLE_UP_BEAT_PLAN = "beat_plan";
	public static final String TABLE_BEAT_PLAN_ITEM = "beat_plan_items";
	public static final String TABLE_MONTHLY_BEAT_PLAN = "monthly_beat_plans";
	public static final String TABLE_REL_FIELD_AGENT_BEAT_PLAN = "rel_field_agent_beat_plan";

	public static final String TABLE_BRAND = "brands";
	public static final String TABLE_PRODUCT = "products";

	public static final String TABLE_RETAILER_TYPE = "retailer_type";
	public static final String TABLE_RETAILERS = "retailers";
	/**
	 * The retailer, distributor and farmer sub-types are upper case, while the employee, call and
	 * video ones are lower case; the case is part of each value and must be kept exactly.
	 */
	public static final String SUB_TYPE_RETAILER = "RETAILER";
	public static final String TABLE_RETAILER_PRODUCT_DATA = "retailer_product_data";
	public static final String TABLE_REL_RETAILER_PRODUCT_DATA = "rel_retailer_pro_data";

	public static final String TABLE_DISTRIBUTORS = "distributors";
	public static final String SUB_TYPE_DISTRIBUTOR = "DISTRIBUTOR";
	public static final String TABLE_DISTRIBUTORS_PRO_DATA = "distributor_product_data";

	public static final String TABLE_OUTSTANDING = "outstanding";
	public static final String TABLE_OUT_SLAB = "outstanding_slab";
	public static final String TABLE_OUT_PER_SLAB = "outstanding_per_slab";
	/**
	 * The camel-case cropProductUsage is a different string from crop_product_usage in
	 * TABLE_CROP_PRO, so these two constants name two separate tables.
	 */
	public static final String TABLE_CROP_PRODUCT_USAGE = "cropProductUsage";
	public static final String TABLE_CROP_PRO = "crop_product_usage";
	public static final String TABLE_CROP_PRO_RECORD = "crop_product_usage_record";
	public static final String TABLE_REL_CROP_PRODUCT_USAGE_RECORDS = "rel_crop_product_usage_rec";

	public static final String TABLE_CALL_FARMER = "call_farmer";
	public static final String TABLE_CALL_RETAILER = "call_retailer";
	public static final String TABLE_CALL_DISTRIBUTOR = "call_distributor";
	public static final String TABLE_TURN_OVER_DETAILS = "turn_over_details";
	public static final String SUB_TYPE_FARMER = "FARMER";
	public static final String SUB_TYPE_FARMER_CALL = "farmer_call";
	public static final String SUB_TYPE_RETAILER_CALL = "retailer_call";
	public static final String SUB_TYPE_DISTRIBUTOR_CALL = "distributor_call";
	public static final String TABLE_REL_DCALL_DPD = "rel_dcall_dpd";
	public static final String TABLE_REL_RCALL_RPD = "rel_dcall_rpd";
	public static final String TABLE_REL_DYPT_DPD = "rel_dypt_dpd";

	public static final String TABLE_REL_RETAILER_DISTRIBUTOR = "rel_retailer_distributor";

	public static final String TABLE_AV_VANS = "av_vans";
	public static final String TABLE_REL_AV_VAN_VILLAGE = "rel_av_van_villages";

	public static final String TABLE_GROUP = "groups_meetings";
	public static final String TABLE_GROUP_MEETING_ITEM = "groups_meeting_item";
	public static final String TABLE_REL_GROUP_MEETING_ITEM = "rel_groups_meeting_item";

    public static final String TABLE_DEMO = "demo";
    public static final String TABLE_FIELD_DAY = "field_day";
	public static final String TABLE_REL_DEMO_FOLLOW_UP = "rel_demo_follow_up";
    public static final String TABLE_REL_DEMO_FIELD_DAY = "rel_demo_farmer";
	public static final String TABLE_REL_FIELD_DAY_FARMER = "rel_field_day_farmer";
	public static final String TABLE_REL_FIELD_AGENT_CONTACT = "rel_field_agent_contact";


	public static final String TABLE_REL_MANAGER_EMPLOYEE = "rel_manager_employee";
	public static final String TABLE_YEARLY_PRODUCT_TRACK = "yearly_product_track";

	public static final String TABLE_UPVIDEO = "upvideo";
	/**
	 * The sub-type label and the table name share the text upvideo.
	 */
	public static final String SUB_TYPE_UP_VIDEO = "upvideo";
	/**
	 * beat_plan_weeks and the next constant's beat_plan_week differ only by the final s, so they
	 * are two distinct table names.
	 */
	public static final String TABLE_BEAT_PLAN_WEEK = "beat_plan_weeks";
	public static final String TABLE_UP_BEAT_PLAN_WEEK = "beat_plan_week";
	public static final String TABLE_IMAGE = "image";
	public static final String TABLE_REL_RETAILER_VILLAGE = "rel_retailer_village";
	public static final String TABLE_VILLAGE_MAPPING = "village_mapping";
	public static final String TABLE_REL_VILLAGE_TEHSIL_DISTRICT = "rel_village_tehsil_district";
	public static final String TABLE_DATE = "date";

	public static final String TABLE_INVENTORY = "inventory";
	public static final String TABLE_COMPETITOR_DATA = "competitordata";
    public static final String TABLE_APP_VERSION = "app_version";

    public static final String TABLE_ASSIGNED_TERRITORIES = "assigned_territories";
    public static final String TABLE_REL_ENTITY_GEO_TYPE = "rel_entity_type_geo_type";
	/**
	 * fo_operations and reason_master_list are the two tables created by the version-10 step of
	 * UpDatabase.onUpgrade.
	 */
	public static final String TABLE_FO_OPERATIONS = "fo_operations";
    public static final String TABLE_REASON_MASTER_LIST = "reason_master_list";
    public static final String TABLE_SFDC_CASE = "sfdc_case";
    public static final String TABLE_REL_SFDC_CASE_FO = "rel_sfdc_case_fo";
}
