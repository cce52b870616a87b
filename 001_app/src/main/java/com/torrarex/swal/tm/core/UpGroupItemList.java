/*
 * Typed ModelList of group-meeting rows; each UpGroupMeeting creates its own instance.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;

public class UpGroupItemList extends ModelList<UpGroupItem> {

}
