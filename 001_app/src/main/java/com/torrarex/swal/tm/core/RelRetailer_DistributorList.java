/*
 * Typed ModelList of RelRetailer_Distributor rows; declares no members of its own.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;

public class RelRetailer_DistributorList extends ModelList<RelRetailer_Distributor> {
}
