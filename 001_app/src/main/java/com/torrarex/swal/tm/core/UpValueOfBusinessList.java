/*
 * Typed ModelList for value-of-business rows, adding nothing beyond ModelList.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;

public class UpValueOfBusinessList extends ModelList<UpValueOfBusiness> {

}
