/*
 * Farmer call record stored in the call_farmer table under subtype farmer_call. It adds nothing to
 * NsfCall, and persist simply calls the base class.
 */
package com.torrarex.swal.tm.core;

import com.j256.ormlite.table.DatabaseTable;
import com.torrarex.android.core.ormlite.extensions.SubTypeValue;
import com.torrarex.salesforce.core.NsfCall;

import java.sql.SQLException;

@DatabaseTable(tableName = "call_farmer")
@SubTypeValue("farmer_call")
public class UpFarmerCall extends NsfCall {

	public UpFarmerCall()
    {
		super();
    }
	
	public void persist() throws SQLException
	{
		super.persist();
	}
	
}
