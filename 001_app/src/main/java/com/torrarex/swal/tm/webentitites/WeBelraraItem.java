/*
 * Pairs a type string with a count as one entry in the item list of WeBelraRa, which finds entries
 * by this type.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;
import com.torrarex.salesforce.webentities.WeError;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeBelraraItem extends WeBaseTo
{

	public static final long serialVersionUID = -8816419146527719900L;
	
	/**
	 * WeBelraRa.getBelraRaItemByType compares this with equals, so it must not be null there.
	 */
	public String type;
	/**
	 * Plain int, 0 when not set.
	 */
	public int typeCount;

	public WeBelraraItem()
	{
		super();
	}

	public String getType()
	{
		return this.type;
	}

	public int getTypeCount()
	{
		return this.typeCount;
	}

	public void setType(final String type)
	{
		this.type = type;
	}

	public void setTypeCount(final int typeCount)
	{
		this.typeCount = typeCount;
	}

	/**
	 * Passes ref, error and HTTP code straight to WeBaseTo and leaves type null and typeCount 0.
	 */
	public WeBelraraItem(final Long ref, final WeError error, final int httpCode)
	{
		super(ref, error, httpCode);
	}

	/**
	 * Builds a filled item in one step, e.g. new WeBelraraItem("A", 3) gives type A with count 3.
	 */
	public WeBelraraItem(final String type, final int typeCount)
	{
		super();
		this.type = type;
		this.typeCount = typeCount;
	}

}
