/*
 * Adds a list of crops grown to an entity call; the list stays null until it is set or the first
 * synchronized add creates it.
 */
package com.torrarex.swal.tm.webentitites;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeFarmerCall extends WeEntityCall {
	public List<WeCropGrown> cropGrownList;

	public synchronized void addToCropGrownList(WeCropGrown weGrown) {
		if (cropGrownList == null) {
			cropGrownList = new ArrayList<WeCropGrown>();
		}

		cropGrownList.add(weGrown);
	}

	public List<WeCropGrown> getWeCropGrownList() {
		return cropGrownList;
	}

	public void setWeCropGrownList(List<WeCropGrown> cropGrownList) {
		this.cropGrownList = cropGrownList;
	}

}
