/*
 * Holds two zip file path strings and a token string as a plain carrier; each setter stores its
 * argument and each getter returns it, null until set. No path is checked or opened here.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeSyncZipData extends WeBaseTo{

	public static final long serialVersionUID = -2645852169851711342L;
	/**
	 * zippedFilePath and newZippedFilePath are independent fields, and setting one never changes
	 * the other.
	 */
	public String zippedFilePath;
	public String newZippedFilePath;
	public String jwToken;
	
	
	public String getJwToken() {
		return jwToken;
	}
	public String getNewZippedFilePath() {
		return newZippedFilePath;
	}
	public String getZippedFilePath() {
		return zippedFilePath;
	}
	public void setJwToken(String jwToken) {
		this.jwToken = jwToken;
	}
	public void setNewZippedFilePath(String newZippedFilePath) {
		this.newZippedFilePath = newZippedFilePath;
	}
	public void setZippedFilePath(String zippedFilePath) {
		this.zippedFilePath = zippedFilePath;
	}
	
	
	
}
