/*
 * Typed ModelList of UpCropProductUsageRecord entries, adding no members.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;

public class UpCropProductUsageRecordList extends ModelList<UpCropProductUsageRecord> {
    public UpCropProductUsageRecordList() {
    }
}
