/*
 * Typed model list of divisions with no behaviour of its own.
 */
package com.torrarex.salesforce.core;

import app.model.ModelList;

public class NsfDivisionList extends ModelList<NsfDivision>
{
    public NsfDivisionList()
    {
        super();
    }
}
