/*
 * Holds the app's farmers in a lazily created singleton and offers lookups over it: a text search
 * through SearchIndex and an exact match on contact data. When the last batch arrives,
 * setLastBatch orders farmers by subtype, with farmers that have no subtype first, before telling
 * the base list the load is done. Both lookups and both sorts read the singleton's list even when
 * called on another instance, so getInstance must have run first.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;
import app.common.SearchIndex;

import com.torrarex.salesforce.core.NsfContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UpFarmerList extends ModelList<UpFarmer> {
    /**
     * Public and mutable. getInstance creates it once, under the class lock.
     */
    public static UpFarmerList farmerList;
	
    public synchronized static UpFarmerList getInstance() {
        if (farmerList == null) {
            farmerList = new UpFarmerList();
        }
        return farmerList;
    }
    
    /**
     * Returns null for a null word; otherwise returns whatever SearchIndex finds. A new index is
     * built on every call.
     */
    public List<UpFarmer> getFarmers(String startWord) {
        List<UpFarmer> matchingList = null;
        if (startWord != null) {
            List<UpFarmer> source = farmerList.getModelList();
            
            SearchIndex<UpFarmer> searchIndex = new SearchIndex<UpFarmer>(source);;
            
            matchingList = searchIndex.search(startWord);
        }
        return matchingList;
    }

    /**
     * Matches each contact's data with exact, case-sensitive equals. A farmer is added once even
     * if several of its contacts match, because the inner loop breaks on the first hit. A null
     * word gives null, and no match gives an empty list.
     */
    public List<UpFarmer> getFarmersByContact(String contactWord) {
        List<UpFarmer> matchingList = null;
        if (contactWord != null) {
            List<UpFarmer> source = farmerList.getModelList();
            matchingList = new ArrayList<UpFarmer>();
            for (UpFarmer farmer : source) {
                ModelList<NsfContact> contactList = farmer.getContactList();
                List<NsfContact> nsfContacts = contactList.getModelList();
                for (NsfContact nsfContact : nsfContacts) {
                    String phoneNo = nsfContact.getData();
                    if (phoneNo.equals(contactWord)) {
                        matchingList.add(farmer);
                        break;
                    }
                }
            }
        }
        return matchingList;
    }

    @Override
    public synchronized void setLastBatch(boolean isLastBatch) {
        if (isLastBatch) {
            // A null subtype sorts first: null against null gives 0, and null against a value
            // gives -1. For example, subtypes [B, null, A] end up as [null, A, B].
            Collections.sort(farmerList.getModelList(), new Comparator<UpFarmer>() {

            public int compare(UpFarmer lhs, UpFarmer rhs) {
                if (lhs.getSubType()== null) {
                    return rhs.getSubType() == null ? 0 : -1;
                }
                if (rhs.getSubType() == null) {
                    return 1;
                }
                return lhs.getSubType().compareTo(rhs.getSubType());
            }
        });
        }
        // The base list is told about the last batch only after the sort, so it sees the sorted
        // order.
        super.setLastBatch(isLastBatch);
    }

    /**
     * Uses the same order as setLastBatch but without the null handling, so every farmer's subtype
     * must be set.
     */
    public synchronized void sort() {
        Collections.sort(farmerList.getModelList(), new Comparator<UpFarmer>() {
            public int compare(UpFarmer lhs, UpFarmer rhs) {
                return lhs.getSubType().compareTo(rhs.getSubType());
            }
        });
    }

}
