/*
 * Groups artifacts under a named type and holds them in a list that stays null until the first add
 * or a call to setArtifacts.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeArtifactType extends WeBaseTo 
{
	
	public List<WeArtifact> artifacts;
	public String name;
	
	/**
	 * Creates the list on the first call, so callers need not set it first; the instance lock
	 * makes the null check and creation one step for concurrent adds, while getArtifacts and
	 * setArtifacts take no lock.
	 */
	public synchronized void addToArtifactsList(WeArtifact artifact)
	{
		if (artifacts == null) {
			artifacts = new ArrayList<WeArtifact>();
		}

		artifacts.add(artifact);
	}
	
	public List<WeArtifact> getArtifacts() {
		return artifacts;
	}
	public String getName() {
		return name;
	}
	public void setArtifacts(List<WeArtifact> artifacts) {
		this.artifacts = artifacts;
	}
	public void setName(String name) {
		this.name = name;
	}
	 
	
}
