/*
 * Describes an app version record with the app name, a version string, who modified it, an update
 * message and a Boolean flag, each a public field with a getter and setter.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

public class WeAppVersion extends WeBaseTo
{
	public String app;
	public String appVersion;
	public String modifiedBy;
	public String updateMessage;
	/**
	 * Boxed Boolean, so it can be null as well as true or false; its getter and setter drop the is
	 * prefix and are named getUpdateRequired and setUpdateRequired.
	 */
	public Boolean isUpdateRequired;
	
	public String getApp() {
		return app;
	}
	public String getAppVersion() {
		return appVersion;
	}
	public String getModifiedBy() {
		return modifiedBy;
	}
	public String getUpdateMessage() {
		return updateMessage;
	}
	public Boolean getUpdateRequired() {
		return isUpdateRequired;
	}
	public void setApp(String app) {
		this.app = app;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}
	public void setUpdateMessage(String updateMessage) {
		this.updateMessage = updateMessage;
	}
	public void setUpdateRequired(Boolean isUpdateRequired) {
		this.isUpdateRequired = isUpdateRequired;
	}
}
