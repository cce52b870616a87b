/*
 * Typed ModelList of RelFarmer_CropGrown rows with no members of its own.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;

public class RelFarmer_CropGrownList extends ModelList<RelFarmer_CropGrown> {
}
