/*
 * Typed model list of employee contact link rows, adding nothing.
 */
package com.torrarex.salesforce.core;

import app.model.ModelList;

public class NsfEmployeeContactList extends ModelList<NsfEmployeeContact>
{
    public NsfEmployeeContactList()
    {
        super();
    }
}
