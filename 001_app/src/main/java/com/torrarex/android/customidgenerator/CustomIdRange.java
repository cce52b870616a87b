package com.torrarex.android.customidgenerator;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Model class for the custom id range table.
 * <p>
 * Each instance of this class denotes a single record in the custom id range table.
 */

@DatabaseTable(tableName = "customidgenerator_range")
public class CustomIdRange extends BaseModel<CustomIdRange>{

	/**
	 * Defines the id for the type of the object eg: Account for account object.
	 */
	@DatabaseField(columnName = "id_type", canBeNull = false)
	public String idType;

	/**
	 * Defines the starting id of the range
	 */
	@DatabaseField(columnName = "starting_id", canBeNull = false)
	public long startingId;

	/**
	 * Defines the ending id of the range
	 */
	@DatabaseField(columnName = "ending_id", canBeNull = false)
	public long endingId;

	/**
	 * Defines the largest id used for the id type
	 */
	@DatabaseField(columnName = "used_largest_id", canBeNull = false)
	public long usedLargestId;

	/**
	 * Default constructor.
	 */
	public CustomIdRange() {

	}

	/**
	 * Constructor with custom id range parameters.
	 * 
	 * @param idType
	 * @param startingId
	 * @param endingId
	 * @param usedLargestId
	 */
	public CustomIdRange(String idType, long startingId, long endingId,
			long usedLargestId) {
		// Values are stored as given, with no range check between them. idType must be set before
		// saving, because its column disallows null.
		this.idType = idType;
		this.startingId = startingId;
		this.endingId = endingId;
		this.usedLargestId = usedLargestId;
	}

	/**
	 * Get the name of the class
	 * 
	 * @return the name of the class
	 */
	public static String getClassName() {
		// Returns a fixed literal rather than reading the class name, so the result stays the same
		// if the class is renamed.
		return "CustomIdRange";
	}
}
