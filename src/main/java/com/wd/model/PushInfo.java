package com.wd.model;

/**
 * A push message as PushReceiver reads it: its type ("get" or "send") and its title.
 */
public class PushInfo {
	private String type = "";
	private String title = "";

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
