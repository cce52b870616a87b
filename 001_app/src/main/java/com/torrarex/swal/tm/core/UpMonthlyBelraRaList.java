/*
 * Lazily created shared list of monthly plans, with linear lookups by month and year, optionally
 * also by fa code. Each lookup returns the first match in list order, or null when nothing
 * matches.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;

import java.util.List;

public class UpMonthlyBelraRaList extends ModelList<UpMonthlyBelraRa> {

	public static UpMonthlyBelraRaList monthlyBelraRaList;

	public UpMonthlyBelraRaList() {

	}

	public static synchronized UpMonthlyBelraRaList getInstance() {
		if (monthlyBelraRaList == null)
			monthlyBelraRaList = new UpMonthlyBelraRaList();
		return monthlyBelraRaList;
	}

	public UpMonthlyBelraRa getMonthlyPlan(int month, int year) {

		List<UpMonthlyBelraRa> monthlyPlans = getModelList();

		for (UpMonthlyBelraRa upMonthlyBelraRa : monthlyPlans) {
			if (upMonthlyBelraRa.getMonth() == month
					&& upMonthlyBelraRa.getYear() == year) {
				return upMonthlyBelraRa;
			}
		}

		return null;
	}

	public UpMonthlyBelraRa getMonthlyPlan(String faCode, int month, int year) {

		List<UpMonthlyBelraRa> monthlyPlans = getModelList();

		for (UpMonthlyBelraRa upMonthlyBelraRa : monthlyPlans) {
			// equals is called on the stored code. A plan with a null faCode throws when the loop
			// reaches it, while a null argument simply matches nothing.
			if (upMonthlyBelraRa.getFaCode().equals(faCode)
					&& upMonthlyBelraRa.getMonth() == month
					&& upMonthlyBelraRa.getYear() == year) {
				return upMonthlyBelraRa;
			}
		}

		return null;
	}
}
