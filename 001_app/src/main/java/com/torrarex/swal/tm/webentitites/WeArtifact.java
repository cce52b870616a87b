/*
 * Describes one titled artifact linked to its WeArtifactType, a WeDivision and a WeMedia.
 * WeArtifactType in turn keeps a list of WeArtifact, so the two types can point at each other, and
 * each link is null until set.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeArtifact extends WeBaseTo 
{
	
	public WeArtifactType artifactType;
	public WeDivision division;	
	public WeMedia media;
	public String title;
		
	public WeArtifactType getArtifactType() {
		return artifactType;
	}
	public WeDivision getDivision() {
		return division;
	}
	public WeMedia getMedia() {
		return media;
	}
	public String getTitle() {
		return title;
	}
	public void setArtifactType(WeArtifactType artifactType) {
		this.artifactType = artifactType;
	}
	public void setDivision(WeDivision division) {
		this.division = division;
	}
	public void setMedia(WeMedia media) {
		this.media = media;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
