/*
 * Associates an UpFieldAgent with an NsfContact in rel_field_agent_contact through two foreign id
 * columns. Only the contact is required, and only the contact is loaded in full when a row is
 * read.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torrarex.salesforce.core.NsfContact;

@DatabaseTable(tableName = "rel_field_agent_contact")
public class RelUpFieldAgentContact extends BaseModel<RelUpFieldAgentContact>
{


    /**
     * Table columns
     */
    public static final String COLUMN_ID_FIELD_AGENT = "id_field_agent" ;
    public static final String COLUMN_ID_CONTACT = "id_contact" ;

    /**
     * Nullable and not auto-refreshed, so a row may have no agent, and a loaded agent carries just
     * its id.
     */
    @DatabaseField(columnName = COLUMN_ID_FIELD_AGENT, foreign = true, foreignAutoRefresh = false)
    public  UpFieldAgent fieldAgent ;

    /**
     * maxForeignAutoRefreshLevel = 3 caps chained auto-refresh starting from the contact at three
     * levels, so references deeper than that stay id-only.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_ID_CONTACT, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3)
    public NsfContact contact ;

    public RelUpFieldAgentContact() {
    }

    public NsfContact getContact() {
        return contact;
    }

    public UpFieldAgent getFieldAgent() {
        return fieldAgent;
    }

    public void setContact(NsfContact contact) {
        this.contact = contact;
    }

    public void setFieldAgent(UpFieldAgent fieldAgent) {
        this.fieldAgent = fieldAgent;
    }

    public RelUpFieldAgentContact(UpFieldAgent fieldAgent, NsfContact contact) {
        this.fieldAgent = fieldAgent;
        this.contact = contact;
    }
}
