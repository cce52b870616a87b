/*
 * A process-wide list of distributors reached through a lazily created singleton. It offers text
 * search, lookup by contact value, and sorting by subtype or by full name. When the loader marks
 * the last batch, the list is sorted by subtype before the flag is passed to the base class.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;
import app.common.SearchIndex;

import com.torrarex.salesforce.core.NsfContact;
import com.torrarex.salesforce.core.NsfContactList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UpDistributorList extends ModelList<UpDistributor> {

    /**
     * Created on the first call to getInstance. getDistributors, getDistributorsByContact,
     * setLastBatch and sort read this shared instance rather than the receiver.
     */
    public static UpDistributorList distributorList;

    public synchronized static UpDistributorList getInstance() {
        if (distributorList == null) {
            distributorList = new UpDistributorList();
        }
        return distributorList;
    }

    /**
     * Returns null for a null term. Otherwise it builds a fresh SearchIndex over the shared list
     * on every call and returns its matches.
     */
    public List<UpDistributor> getDistributors(String paramsterm) {
        List<UpDistributor> filteredList = null;

        if (paramsterm != null) {
            SearchIndex<UpDistributor> distributorSearchIndex = new SearchIndex<UpDistributor>(distributorList.getModelList());
            filteredList = distributorSearchIndex.search(paramsterm);
        }
        return filteredList;
    }

    /**
     * Gets List of Distributors matching Contact
     */
    public List<UpDistributor> getDistributorsByContact(String paramsterm) {
        List<UpDistributor> filteredList = null;
        if (paramsterm != null) {
            List<UpDistributor> daArrayList = distributorList.getModelList();
            filteredList = new ArrayList<UpDistributor>();
            // A distributor is added once, at its first contact whose data equals the term exactly
            // and case-sensitively; the break skips its remaining contacts. A null term gives
            // null, and no match gives an empty list.
            for (UpDistributor distributor : daArrayList) {
                NsfContactList contactLis = distributor.getContactList();
                List<NsfContact> contactList = contactLis.getModelList();
                for (NsfContact contact : contactList) {
                    if (contact.getData().equals(paramsterm)) {
                        filteredList.add(distributor);
                        break;
                    }
                }
            }
        }
        return filteredList;
    }

    /**
     * Sorting happens only when the final batch arrives, before the base class stores the flag; a
     * false flag is passed on unchanged.
     */
    @Override
    public synchronized void setLastBatch(boolean bLastBatch) {
        if (bLastBatch) {
            Collections.sort(distributorList.getModelList(), new Comparator<UpDistributor>() {
                @Override
                public int compare(UpDistributor lhs, UpDistributor rhs) {
                    // A null subtype sorts before any non-null subtype; two nulls compare equal.
                    // Example: (null, "A") gives -1, ("A", null) gives 1.
                    if (lhs.getSubType() == null)
                        return rhs.getSubType() == null ? 0 : -1;
                    if (rhs.getSubType() == null)
                        return 1;

                    return lhs.getSubType().compareTo(rhs.getSubType());
                }
            });
        }
        super.setLastBatch(bLastBatch);
    }

    /**
     * Sorts the shared list by subtype in natural string order while holding this list's monitor.
     */
    public synchronized void sort() {
        Collections.sort(distributorList.getModelList(), new Comparator<UpDistributor>() {
            @Override
            public int compare(UpDistributor lhs, UpDistributor rhs) {
                return lhs.getSubType().compareTo(rhs.getSubType());
            }
        });
    }

    /**
     * Sorts this list rather than the shared instance. The comparison is by full name and
     * case-sensitive, so uppercase names come before lowercase ones.
     */
    public synchronized void sortByName() {
        Collections.sort(getModelList(), new Comparator<UpDistributor>() {
            @Override
            public int compare(UpDistributor lhs, UpDistributor rhs) {
                return lhs.getFullName().compareTo(rhs.getFullName());
            }
        });
    }


}
