/*
 * Maps one notification row: a type string, the id of the resource it concerns, a long date, a
 * message and a viewed flag. Beyond accessors, it only has constructors that pass an id and a
 * depth to BaseModel in either argument order.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName =  "notifications")
public class UpNotification extends
		BaseModel<UpNotification>
{
	@DatabaseField(columnName = COLUMN_TYPE)
	public String type;
	
	/**
	 * Together with type, this id is what UpNotificationList.isTypeIdPresentInList matches on.
	 */
	@DatabaseField(columnName = COLUMN_TYPE_ID)
	public long typeResourceId;
	
	/**
	 * UpNotificationList.compare uses this value to put larger dates first.
	 */
	@DatabaseField(columnName = COLUMN_DATE)
	public long date;
	
	@DatabaseField(columnName = COLUMN_MESSAGE)
	public String message;
	
	@DatabaseField(columnName = COLUMN_VIEWED_NOTIFICATION)
	public boolean viewedNotification;
	
	public static final String COLUMN_MESSAGE = "message";
	
	public static final String COLUMN_DATE = "date";
	
	public static final String COLUMN_TYPE = "type";
	
	public static final String COLUMN_TYPE_ID= "type_id";
	
	public static final String COLUMN_VIEWED_NOTIFICATION= "viewed_notification";

	
	public UpNotification() {
	}

	public UpNotification(long id, int depth) {
		super(id, depth);
	}

	public UpNotification(long id){
		super(id);
	}

	public long getDate() {
		return date;
	}

	public String getMessage() {
		return message;
	}

	public String getType() {
		return type;
	}

	public long getTypeResourceId() {
		return typeResourceId;
	}

	public boolean isViewedNotification() {
		return viewedNotification;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTypeResourceId(long typeResourceId) {
		this.typeResourceId = typeResourceId;
	}

	public void setViewedNotification(boolean viewedNotification) {
		this.viewedNotification = viewedNotification;
	}

	/**
	 * The argument order is the reverse of the (long id, int depth) constructor, and it calls
	 * super(depth, id) in that order.
	 */
	public UpNotification(int depth, long id) {
		super(depth, id);
	}
	
}
