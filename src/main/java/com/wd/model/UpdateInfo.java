/*
 * Carries the result of an update check: a version string, a download address, a description and
 * an integer forced flag, each with a non-null default.
 */
package com.wd.model;

public class UpdateInfo {
	private String lastversion = "";
	private String appurl = "";
	private String versiondesc = "";
	/**
	 * Defaults to 0, and UpdateRequest copies the fields into preferences only when this value
	 * equals 1.
	 */
	private int isforced = 0;

	public String getLastversion() {
		return lastversion;
	}

	public void setLastversion(String lastversion) {
		this.lastversion = lastversion;
	}

	public String getAppurl() {
		return appurl;
	}

	public void setAppurl(String appurl) {
		this.appurl = appurl;
	}

	public String getVersiondesc() {
		return versiondesc;
	}

	public void setVersiondesc(String versiondesc) {
		this.versiondesc = versiondesc;
	}

	public int getIsforced() {
		return isforced;
	}

	public void setIsforced(int isforced) {
		this.isforced = isforced;
	}

}
