/*
 * Links an UpFieldAgent to an UpMonthlyBelraRa as a row of rel_field_agent_beat_plan through two
 * foreign id columns. Reading a row fills the UpMonthlyBelraRa completely but leaves the field
 * agent holding only its id.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "rel_field_agent_beat_plan")
public class RelFieldAgent_BelraRa extends BaseModel<RelFieldAgent_BelraRa> {
    public static final String TAG = "RelFieldAgent_BelraRa";

    /**
     * Column names are what queries filter on, so callers should use these constants rather than
     * literal strings.
     */
    public static final String COLUMN_ID_FIELD_AGENT = "field_agent_id";
    public static final String COLUMN_ID_BEAT_PLAN = "beat_plan_id";

    /**
     * The column has no canBeNull = false, so a row can be stored without an agent.
     */
    @DatabaseField(columnName = COLUMN_ID_FIELD_AGENT, foreign = true, foreignAutoRefresh = false)
    public UpFieldAgent fieldAgent;

    /**
     * Also nullable; when it is set, the extra lookup on each loaded row fills the whole
     * UpMonthlyBelraRa.
     */
    @DatabaseField(columnName = COLUMN_ID_BEAT_PLAN, foreign = true, foreignAutoRefresh = true)
    public UpMonthlyBelraRa monthlyBelraRa;

    public RelFieldAgent_BelraRa() {
    }

    public UpFieldAgent getFieldAgent() {
        return fieldAgent;
    }

    public UpMonthlyBelraRa getMonthlyBelraRa() {
        return monthlyBelraRa;
    }

    public void setFieldAgent(UpFieldAgent fieldAgent) {
        this.fieldAgent = fieldAgent;
    }

    public void setMonthlyBelraRa(UpMonthlyBelraRa monthlyBelraRa) {
        this.monthlyBelraRa = monthlyBelraRa;
    }

    public RelFieldAgent_BelraRa(UpFieldAgent fieldAgent, UpMonthlyBelraRa monthlyBelraRa) {
        this.fieldAgent = fieldAgent;
        this.monthlyBelraRa = monthlyBelraRa;
    }
}
