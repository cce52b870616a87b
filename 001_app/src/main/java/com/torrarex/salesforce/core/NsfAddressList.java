/*
 * Typed list of address models; all behavior comes from ModelList.
 */
package com.torrarex.salesforce.core;

import app.model.ModelList;

public class NsfAddressList extends ModelList<NsfAddress> {
}
