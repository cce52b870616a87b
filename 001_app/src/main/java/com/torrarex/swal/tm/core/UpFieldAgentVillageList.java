/*
 * Collection of agent-village link rows. getVillages walks all of them and returns, in list order,
 * the village of each link whose field agent id matches the given agent.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;

import java.util.ArrayList;
import java.util.List;

public class UpFieldAgentVillageList extends ModelList<UpFieldAgentVillage> {

	public List<UpVillage> getVillages(UpFieldAgent upFieldAgent){
		List <UpFieldAgentVillage >mFADList = this.getModelList(); 
		// A new list is returned every time, and it is empty rather than null when nothing
		// matches.
		List<UpVillage>mUpVillageList = new ArrayList<UpVillage>(); 
		for (UpFieldAgentVillage up : mFADList) {
			if(upFieldAgent.getId() == up.getFieldAgent().getId())
				mUpVillageList.add(up.getVillage());
		}
		return mUpVillageList;
	}
}
