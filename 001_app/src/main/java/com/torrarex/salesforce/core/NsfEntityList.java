/*
 * Holds a list of entities and offers lookups over it. It can search through a SearchIndex over
 * the current entities or find an exact match on contact data. It also sorts by sub type, which
 * happens automatically when the last batch arrives.
 */
package com.torrarex.salesforce.core;

import app.model.ModelList;
import app.common.SearchIndex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A list of entities
 */

public class NsfEntityList extends ModelList<NsfEntity> {
	/**
	 * @return the entities matching the search string
	 */
	
	public List<NsfEntity> getEntities(String searchString) {
		// A null search string returns null rather than an empty list; otherwise a fresh index is
		// built over the current entities on every call.
		List<NsfEntity> result = null;
		
		if(searchString != null) {
			SearchIndex<NsfEntity> searchIndex = new SearchIndex<NsfEntity>(getModelList());
			result = searchIndex.search(searchString);
		}
		
		return result;
	}

	public List<NsfEntity> getEntitiesByContact(String searchString) {
		// A null search string returns null. Otherwise an entity is included when any of its
		// contacts' data equals the string exactly, case included; the break stops it being added
		// twice.
		List<NsfEntity> result = null;
		
		if(searchString != null) {
			List<NsfEntity> entities = getModelList();
			result = new ArrayList<NsfEntity>();
			
			for(NsfEntity entity : entities) {
				List<NsfContact> contacts = entity.getContactList().getModelList();
				
				for(NsfContact contact : contacts) {
					if(contact.getData().equals(searchString)) {
						result.add(entity);
						break;
					}
				}
			}
		}
		
		return result;
	}

    @Override
    public synchronized void setLastBatch(boolean lastResponse)
    {
		// Sorts only on the last batch, before the base class is told. Null sub types sort first,
		// so [null, "B", "A"] becomes [null, "A", "B"].
		if(lastResponse) {
			//sort by sub type
			Collections.sort(this.getModelList(), new Comparator<NsfEntity>() {
				@Override
				public int compare(NsfEntity lhs, NsfEntity rhs) {
					if(lhs.getSubType() == null)
						return rhs.getSubType() == null ? 0 : -1;
					
					if(rhs.getSubType() == null)
						return 1;
					
					return lhs.getSubType().compareTo(rhs.getSubType());
				}
				});
		}
		
	    super.setLastBatch(lastResponse);
    }

    /**
     * Sorts the list by sub type
     */
	public synchronized void sort() {
		// Plain case-sensitive string order of the sub types.
		Collections.sort(this.getModelList(), new Comparator<NsfEntity>() {
			@Override
			public int compare(NsfEntity object1, NsfEntity object2) {
				return object1.getSubType().compareTo(object2.getSubType());
			}
		});
	}
}
