/*
 * Android SQLException subtype, so unchecked, built only without a message or cause.
 */
package com.torrarex.salesforce.exceptions;

import android.database.SQLException;

public class NsfSyncDataPersistException extends SQLException {
	public static final long serialVersionUID = 1L;
	
	public NsfSyncDataPersistException() {
		super();
	}

}
