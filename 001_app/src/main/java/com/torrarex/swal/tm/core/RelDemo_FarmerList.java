/*
 * Typed ModelList whose elements are RelFarmer_CropGrown rows; it declares no members of its own.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;

public class RelDemo_FarmerList extends ModelList<RelFarmer_CropGrown> {
}
