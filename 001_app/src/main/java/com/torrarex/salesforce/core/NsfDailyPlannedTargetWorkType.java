/*
 * Link row in the bridge_daily_planned_target_work_type table that joins a daily planned target to
 * one work type.
 */
package com.torrarex.salesforce.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "bridge_daily_planned_target_work_type")
public class NsfDailyPlannedTargetWorkType extends BaseModel<NsfDailyPlannedTargetWorkType>
{
    public static final String COLUMN_ID_DAILY_PLANNED_TARGET = "id_dtp_target";
    public static final String COLUMN_ID_WORK_TYPE = "id_work_type";

    /**
     * Neither link sets canBeNull, so ORMLite's default lets both columns be null.
     */
    @DatabaseField(columnName = COLUMN_ID_DAILY_PLANNED_TARGET, foreign = true, foreignAutoRefresh = false, foreignAutoCreate = false)
    public NsfDailyPlannedTarget dailyPlannedTarget;
    /**
     * Only the work type auto-refreshes, so a loaded row holds the full work type but a target
     * with just its id.
     */
    @DatabaseField(columnName = COLUMN_ID_WORK_TYPE, foreign = true, foreignAutoRefresh = true, foreignAutoCreate = false)
    public NsfWorkType workType;

    public NsfDailyPlannedTargetWorkType()
    {
        super();
    }

    /**
     * Only pairs the two objects in memory; nothing is written until the row is persisted.
     */
    public NsfDailyPlannedTargetWorkType(NsfDailyPlannedTarget dailyPlannedTarget, NsfWorkType workType)
    {
        super();
        this.dailyPlannedTarget = dailyPlannedTarget;
        this.workType = workType;
    }

    public NsfDailyPlannedTarget getDailyPlannedTarget()
    {
        return dailyPlannedTarget;
    }

    public NsfWorkType getWorkType()
    {
        return workType;
    }

    public void setDailyPlannedTarget(NsfDailyPlannedTarget dailyPlannedTarget)
    {
        this.dailyPlannedTarget = dailyPlannedTarget;
    }

    public void setWorkType(NsfWorkType workType)
    {
        this.workType = workType;
    }
}
