/*
 * Lazily created, process-wide list of group meetings. getInstance is synchronized, so concurrent
 * first calls create a single instance.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;

public class UpGroupMeetingList extends ModelList<UpGroupMeeting>
{
	public static UpGroupMeetingList groupMeetingList;
	
	public static synchronized UpGroupMeetingList getInstance()
	{
		if(groupMeetingList == null)
			groupMeetingList = new UpGroupMeetingList();
		return groupMeetingList;
	}
}
