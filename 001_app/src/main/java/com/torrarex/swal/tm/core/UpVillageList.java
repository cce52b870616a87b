/*
 * Holds villages in memory, with one shared instance created on the first getInstance call.
 * Lookups match by code ignoring case or by id, and can be limited to geo-mapped villages.
 * getVillage scans the list it is called on. The other lookups and getVillageList always read the
 * shared instance, so getInstance must have run before them.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UpVillageList  extends ModelList<UpVillage>{
	public static final String TAG = "UpVillageList";
	public static UpVillageList villageList;

	/**
	 * Synchronized so that concurrent first calls create only one shared list.
	 */
	public static synchronized UpVillageList getInstance() {
		if (villageList == null) {
			villageList = new UpVillageList();
		}
		return villageList;
	}

	/**
	 * Returns the first match in list order. For example, take entries A (code "v1", unmapped) and
	 * B (code "V1", mapped): the call ("v1", true) returns B and ("v1", false) returns A. Entries
	 * and their codes must be non-null here.
	 */
	public UpVillage getVillage(String villageCode, boolean isVillageMappedToGeo) {
		for (int i = 0; i < this.size(); i++) {
			UpVillage um = this.get(i);
			if (isVillageMappedToGeo && um.isVillageMappedToGeo() && um.getCode().equalsIgnoreCase(villageCode)) {
				return um;
			} else if (!isVillageMappedToGeo && um.getCode().equalsIgnoreCase(villageCode)) {
				return um;
			}
		}
		return null;
	}

	/**
	 * Same matching as getVillage, but over the shared list, and it skips null entries.
	 */
	public UpVillage getVillageByCode(String villageCode, boolean isVillageMappedToGeo) {
		for (UpVillage um : villageList.getModelList()) {
			if (isVillageMappedToGeo) {
				if (um != null && um.getCode().equalsIgnoreCase(villageCode) && um.isVillageMappedToGeo()) {
					return um;
				}
			} else {
				if (um != null && um.getCode().equalsIgnoreCase(villageCode)) {
					return um;
				}
			}
		}
		return null;
	}

	/**
	 * Matches on id; with the flag set, unmapped villages never match.
	 */
	public UpVillage getVillageById(long mId, boolean isVillageMappedToGeo) {
		for (UpVillage ap : villageList.getModelList()) {
			if (isVillageMappedToGeo) {
				if (ap != null && ap.getId() == mId && ap.isVillageMappedToGeo()) {
					return ap;
				}
			} else {
				if (ap != null && ap.getId() == mId) {
					return ap;
				}
			}
		}
		return null;
	}

	/**
	 * Builds a fresh list, so callers may change it without altering the shared list.
	 */
	public List<UpVillage> getVillageList(boolean isVillageMappedToGeo) {
		List<UpVillage> mList = new ArrayList<>();
		if (isVillageMappedToGeo) {
			for (UpVillage ap : villageList.getModelList()) {
				if (ap != null && ap.isVillageMappedToGeo())
					mList.add(ap);
			}
		} else {
			for (UpVillage ap : villageList.getModelList()) {
				if (ap != null) {
					mList.add(ap);
				}
			}
		}
		return mList;
	}

	/**
	 * Sorts in place by name, ignoring case; every name must be non-null.
	 */
	public void sort() {

		Collections.sort(this.getModelList(), comparator);
	}

	public Comparator<UpVillage> comparator = new Comparator<UpVillage>() {
		@Override
		public int compare(UpVillage lhs, UpVillage rhs) {

			return (lhs.getName().compareToIgnoreCase(rhs.getName()));
		}
	};

}
