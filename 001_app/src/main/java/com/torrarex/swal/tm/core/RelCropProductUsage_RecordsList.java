/*
 * Typed ModelList holding RelCropProductUsage_Record rows; adds no members of its own.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;

public class RelCropProductUsage_RecordsList extends ModelList<RelCropProductUsage_Record> {
}
