/*
 * Holds a plan for one employee and geography code, set by a planner with separate codes, as a
 * list of typed count items for a fortnight number between a start and an end date, plus a draft
 * flag. Items are read by position or by type, and both lookups and addBelraRaItem work on the
 * list passed to the constructor or to setBelraRaItems. The three constructors give an empty
 * object, one that hands ref, error and HTTP code to WeBaseTo, or a filled one.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;
import com.torrarex.salesforce.webentities.WeError;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeBelraRa extends WeBaseTo
{

	public static final long serialVersionUID = -1234483802312078343L;
	public List<WeBelraraItem> belraRaItems;
	public String empCode;
	public WeDate endDate;
	/**
	 * Plain int, 0 when not set; no range is checked here.
	 */
	public int fortnight;
	public String geoCode;
	
	public String plannerEmpCode;
	public String plannerGeoCode;
	
	public WeDate startDate;
	/**
	 * Defaults to false, and the full constructor does not touch it, so it must be set through
	 * setDraft.
	 */
	public boolean draft;

	public WeBelraRa()
	{
		super();
	}

	/**
	 * belraRaItems must already be set. Unlike the add methods on other types, this one does not
	 * create the list.
	 */
	public void addBelraRaItem(final WeBelraraItem item)
	{
		this.belraRaItems.add(item);
	}

	/**
	 * Returns the item at index i; a null list throws NullPointerException and an index outside 0
	 * to size minus one throws IndexOutOfBoundsException.
	 */
	public WeBelraraItem belraRaItemAt(final int i)
	{
		return this.belraRaItems.get(i);
	}
	
	/**
	 * Scans the list in order and returns the first item whose type equals the argument, or null
	 * if none match; with items of types A then B, asking for B returns the second, and a later
	 * duplicate of a type is never reached. A null argument matches nothing, because equals(null)
	 * is false, and a null list throws NullPointerException.
	 */
	public WeBelraraItem getBelraRaItemByType(String type){
		for(WeBelraraItem belraRaItem : this.belraRaItems) {
			if(belraRaItem.getType().equals(type))
				return belraRaItem;
		}
		return null;
	}

	public List<WeBelraraItem> getBelraRaItems()
	{
		return this.belraRaItems;
	}

	public String getEmpCode()
	{
		return this.empCode;
	}

	public WeDate getEndDate()
	{
		return this.endDate;
	}

	public int getFortnight()
	{
		return this.fortnight;
	}

	public String getGeoCode()
	{
		return this.geoCode;
	}

	public String getPlannerEmpCode()
	{
		return this.plannerEmpCode;
	}

	public String getPlannerGeoCode()
	{
		return this.plannerGeoCode;
	}

	public WeDate getStartDate()
	{
		return this.startDate;
	}

	public boolean isDraft()
	{
		return this.draft;
	}

	public void setBelraRaItems(final List<WeBelraraItem> belraRaItems)
	{
		this.belraRaItems = belraRaItems;
	}

	public void setDraft(final boolean draft)
	{
		this.draft = draft;
	}

	public void setEmpCode(final String empCode)
	{
		this.empCode = empCode;
	}

	public void setEndDate(final WeDate endDate)
	{
		this.endDate = endDate;
	}

	public void setFortnight(final int fortnight)
	{
		this.fortnight = fortnight;
	}

	public void setGeoCode(final String geoCode)
	{
		this.geoCode = geoCode;
	}

	public void setPlannerEmpCode(final String plannerEmpCode)
	{
		this.plannerEmpCode = plannerEmpCode;
	}

	public void setPlannerGeoCode(final String plannerGeoCode)
	{
		this.plannerGeoCode = plannerGeoCode;
	}

	public void setStartDate(final WeDate startDate)
	{
		this.startDate = startDate;
	}

	public WeBelraRa(final Long ref, final WeError error, final int httpCode)
	{
		super(ref, error, httpCode);
	}

	/**
	 * Stores the given list reference itself, so this object and the caller share one list; draft
	 * stays false.
	 */
	public WeBelraRa(final String empCode, final String geoCode, final String plannerEmpCode, final String plannerGeoCode,
			final int fortnight, final List<WeBelraraItem> belraRaItems, final WeDate startDate, final WeDate endDate)
	{
		super();
		this.empCode = empCode;
		this.geoCode = geoCode;
		this.plannerEmpCode = plannerEmpCode;
		this.plannerGeoCode = plannerGeoCode;
		this.fortnight = fortnight;
		this.belraRaItems = belraRaItems;
		this.startDate = startDate;
		this.endDate = endDate;
	}

}
