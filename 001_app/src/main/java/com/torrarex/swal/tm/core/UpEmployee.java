/*
 * An employee entity mapped to the employees table under the employee subtype, adding nothing to
 * its base class.
 */
package com.torrarex.swal.tm.core;

import com.j256.ormlite.table.DatabaseTable;
import com.torrarex.android.core.ormlite.extensions.SubTypeValue;
import com.torrarex.salesforce.core.NsfEmployee;

@DatabaseTable(tableName = "employees")
@SubTypeValue("employee")
public class UpEmployee extends NsfEmployee {
}
