/*
 * A typed list of UpWeek entries that adds no behaviour to ModelList.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;

public class UpWeekList extends ModelList<UpWeek>{

}
