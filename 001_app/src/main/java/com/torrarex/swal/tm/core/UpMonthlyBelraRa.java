/*
 * Persists a monthly plan row holding the two codes, the month, the year and a status. Its
 * UpBelraRaWeek rows point back to it through id_mbp rather than through a link table. Loading at
 * stage 1 reads those weeks into belraRaWeekList. persist and update write every in-memory week
 * after setting this plan as its parent, and update first deletes the weeks stored for this id.
 * checkVillageInMonthPlan compares village codes against the items of the first week only.
 */
package com.torrarex.swal.tm.core;

import app.crash.Logger2;
import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "monthly_beat_plans")
public class UpMonthlyBelraRa extends BaseModel<UpMonthlyBelraRa> {

	public static final String TAG = UpMonthlyBelraRa.class.getSimpleName();

	public static final int STAGE_1 = 1;

	@DatabaseField(columnName = COLUMN_TM_CODE)
	public String tmCode;

	@DatabaseField(columnName = COLUMN_FA_CODE)
	public String faCode;

	@DatabaseField(columnName = COLUMN_MONTH)
	public int month;

	@DatabaseField(columnName = COLUMN_YEAR)
	public int year;

	@DatabaseField(columnName = COLUMN_STATUS)
	public String status;

	public UpBelraRaWeekList belraRaWeekList;

	public static final String COLUMN_TM_CODE = "tm_code";

	public static final String COLUMN_FA_CODE = "fa_code";

	public static final String COLUMN_MONTH = "month";

	public static final String COLUMN_YEAR = "year";

	public static final String COLUMN_STATUS = "status";

	public UpMonthlyBelraRa() {
		super();
		belraRaWeekList = new UpBelraRaWeekList();
	}

	public synchronized void addToBelraRaWeekList(UpBelraRaWeek belraRa, boolean newModel) {

		// The week gets this plan as its parent before it joins the list. newModel=true persists
		// it at once, and a failure is only logged.
		belraRa.setMonthlyBelraRa(this);
		belraRaWeekList.buildModelList(belraRa);

		try {
			if (newModel) {
				belraRa.persist();
			}
		} catch (SQLException e) {
			Logger2.error(TAG, e);
		}
	}

	public boolean checkVillageInMonthPlan(UpVillage villageToCheck) {

		// Only week 0 is examined. A village listed only in a later week returns false, and so
		// does an empty week list.
		if (!belraRaWeekList.isEmpty()) {
			UpBelraRaWeek belraRaWeek = belraRaWeekList.get(0);
			List<UpBelraRaItem> belraRaItemList = belraRaWeek
					.getBelraRaItemList().getModelList();
			for (UpBelraRaItem belraRaItem : belraRaItemList) {
				// equals is called on the item's village code, so an item whose village code is
				// null throws NullPointerException.
				if (belraRaItem.getVillage().getCode()
						.equals(villageToCheck.getCode())) {
					return true;
				}
			}
		}

		return false;
	}

	public synchronized UpBelraRaWeekList getBelraRaWeekList() {
		return belraRaWeekList;
	}

	public String getFaCode() {
		return faCode;
	}

	public int getMonth() {
		return month;
	}

	public String getStatus() {
		return status;
	}

	public String getTmCode() {
		return tmCode;
	}

	public int getYear() {
		return year;
	}

	@Override
	public synchronized boolean loadCustomAttributes(int stage) throws SQLException {
		super.loadCustomAttributes(stage);

		// Other stages skip the week query. An SQL error is logged and then rethrown.
		if (stage == STAGE_1) {

			try {
				Where<UpBelraRaWeek, Long> belraRaWeekWhere = getWhere(UpBelraRaWeek.class);
				belraRaWeekWhere.eq("id_mbp", getId());
				List<UpBelraRaWeek> belraRaWeekList = findAll(
						UpBelraRaWeek.class, belraRaWeekWhere);

				for (UpBelraRaWeek belraRaWeek : belraRaWeekList) {
					// newModel=false keeps the weeks just read from being written back.
					addToBelraRaWeekList(belraRaWeek, false);
				}

			} catch (SQLException e) {
				Logger2.error(TAG, e);
				throw e;
			}
		}
		return true;
	}

	@Override
	public void persist() throws SQLException {

		// The plan row is written before the weeks that refer to it.
		super.persist();

		List<UpBelraRaWeek> plans = belraRaWeekList.getModelList();
		for (UpBelraRaWeek belraRa : plans) {
			belraRa.setMonthlyBelraRa(this);
			belraRa.persist();
		}
	}

	public void setFaCode(String faCode) {
		this.faCode = faCode;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTmCode(String tmCode) {
		this.tmCode = tmCode;
	}

	public void setYear(int year) {
		this.year = year;
	}

	@Override
	public void update() throws SQLException {

		super.update();

		Where<UpBelraRaWeek, Long> belraRaWeekWhere = getWhere(UpBelraRaWeek.class);
		belraRaWeekWhere.eq("id_mbp", getId());
		// This local variable shadows the field. That is why the later loop uses
		// this.belraRaWeekList.
		List<UpBelraRaWeek> belraRaWeekList = findAll(UpBelraRaWeek.class,
				belraRaWeekWhere);

		// Stored weeks are deleted and the in-memory list is written again. A week that was
		// dropped from belraRaWeekList therefore disappears from the table.
		for (UpBelraRaWeek belraRaWeek : belraRaWeekList) {
			belraRaWeek.remove();
		}

		List<UpBelraRaWeek> plans = this.belraRaWeekList.getModelList();
		for (UpBelraRaWeek belraRa : plans) {
			belraRa.setMonthlyBelraRa(this);
			belraRa.persist();
		}

	}

}
