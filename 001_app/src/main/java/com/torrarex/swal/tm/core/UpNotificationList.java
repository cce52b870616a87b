/*
 * A notification list that is also its own comparator, sorting its backing list so that larger
 * dates come first. clearData queries every notification row through the ORMLite DAO and removes
 * each one with removeModelFromModelList(…, true). If the query throws, nothing is removed.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;
import com.j256.ormlite.cipher.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.torrarex.swal.tm.db.UpDatabase;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UpNotificationList extends ModelList<UpNotification> implements Comparator<UpNotification>{

	public UpNotificationList() {
	}
	
	public void clearData(){
		List<UpNotification> notification = null;
		try {
			OrmLiteSqliteOpenHelper dbHelper = UpDatabase.getInsatnce();
			Dao<UpNotification, Long> notificationDao = dbHelper.getDao(UpNotification.class);
			PreparedQuery<UpNotification> query = notificationDao.queryBuilder().prepare();
			notification =  notificationDao.query(query);
		} catch (SQLException e) {
		}
		
		if(notification != null){
			for (int i = 0; i < notification.size(); i++) {
				UpNotification upNotification = notification.get(i);
				// Each removal is driven by the rows returned from the database, not by the
				// entries currently in memory.
				removeModelFromModelList(upNotification, true);
			}
		}
	}
	
	public boolean isTypeIdPresentInList(String type, long id){
		
		List<UpNotification> notifications = getModelList();
		for (UpNotification upNotification : notifications) {
			// Both type and resource id must match. equals is called on the stored type, so a
			// notification with a null type throws when reached.
			if(upNotification.getType().equals(type) && upNotification.getTypeResourceId() == id)
				return true;
		}		
		return false;
	}
	
	public void sort() {
		// Sorts whatever list getModelList returns, in place, using compare below.
		Collections.sort(getModelList(),this);
	}
	
	@Override
	public int compare(UpNotification lhs, UpNotification rhs) {
		// The arguments are reversed to get descending order. For dates 100 and 200, the one with
		// 200 sorts first.
		return Long.valueOf(rhs.getDate()).compareTo(Long.valueOf(lhs.getDate()));
	}

}
