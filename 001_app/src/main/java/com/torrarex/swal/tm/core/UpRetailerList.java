/*
 * Holds retailers in memory and exposes a shared instance through getInstance, with text search
 * and exact contact matching over the held models. When the final batch is flagged, it orders the
 * shared list by sub type, with retailers that have no sub type first, before passing the flag on
 * to ModelList.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;
import app.common.SearchIndex;
import com.torrarex.salesforce.core.NsfContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UpRetailerList extends ModelList<UpRetailer>{
    /**
     * The shared instance, created lazily under the class lock in getInstance; setLastBatch and
     * sort both order this instance's list, whichever list they are called on.
     */
    public static UpRetailerList retailerList;

    public UpRetailerList() {
        
    }
    
    public static synchronized UpRetailerList getInstance() {
        if (retailerList == null)
            retailerList = new UpRetailerList();

        return retailerList;
    }
    
    /**
     * Builds a new SearchIndex over the current models on every call; a null query returns null
     * rather than an empty list.
     */
    public List<UpRetailer> getRetailers(String query) {
        if(query !=null){                    
            SearchIndex<UpRetailer> si = new SearchIndex<UpRetailer>(getModelList());
            return si.search(query);
        }
        return null;
    }

    /**
     * Keeps a retailer when the data of any of its contacts equals the query exactly. The break
     * stops scanning a retailer's remaining contacts, so each retailer is added at most once. A
     * null query gives null; a query with no match gives an empty list.
     */
    public List<UpRetailer> getRetailersByContact(String query) {
        List<UpRetailer> filteredList = null;
        
        if(query != null){                    
            List<UpRetailer> list = getModelList();
            filteredList = new ArrayList<UpRetailer>();
            for (UpRetailer retailer : list) {
                List<NsfContact> retailerContacts = (List<NsfContact>) retailer.getContactList().getModelList();
                for (NsfContact nsfContact : retailerContacts) {
                    if(nsfContact.getData().equals(query)){
                        filteredList.add(retailer);
                        break;
                    }
                }
            }
        }
        return filteredList;
    }
    
    @Override
    public synchronized void setLastBatch(boolean isLast) {
        if(isLast){
            // Sorting happens only when the final batch is flagged. For example, sub types null,
            // "B" and "A" end up ordered null, "A", "B".
            Collections.sort(retailerList.getModelList(), new Comparator<UpRetailer>() {
                
                @Override
                public int compare(UpRetailer lhs, UpRetailer rhs) {
                    if (lhs.getSubType() == null) {
                        // retailers without a sub type come first
                        return rhs.getSubType() == null ? 0 : -1;
                    }else if(rhs.getSubType() == null){
                        return 1;
                    }else{
                        return lhs.getSubType().compareTo(rhs.getSubType());
                    }
                }
            });
        }
        super.setLastBatch(isLast);

      
    }
    
    /**
     * Orders the shared list by each retailer's sub type using its compareTo method.
     */
    public synchronized void sort(){
        Collections.sort(retailerList.getModelList(), new Comparator<UpRetailer>() {
            
            @Override
            public int compare(UpRetailer lhs, UpRetailer rhs) {
               return lhs.getSubType().compareTo(rhs.getSubType());
            }
        });
    }
    

}
