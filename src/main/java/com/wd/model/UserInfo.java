/*
 * Holds a user's identity, contact details and two counts as strings, each defaulting to empty. It
 * can persist them all through ToolsPreferences.
 */
package com.wd.model;

import com.wd.common.utils.ToolsPreferences;

public class UserInfo {
	private String userId = "";
	private String username = "";
	private String nickname = "";
	private String phone = "";
	private String takeNum = "";
	private String sendNum = "";
	/**
	 * Writes all six fields under keys spelled exactly like the field names, and any code reading
	 * them back must use the same keys. A field that was never set is stored as an empty string
	 * rather than skipped, so an earlier value under that key is overwritten.
	 */
	public void save() {
		ToolsPreferences.setPreferences("userId", userId);
		ToolsPreferences.setPreferences("username", username);
		ToolsPreferences.setPreferences("nickname", nickname);
		ToolsPreferences.setPreferences("phone", phone);
		ToolsPreferences.setPreferences("takeNum", takeNum);
		ToolsPreferences.setPreferences("sendNum", sendNum);
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTakeNum() {
		return takeNum;
	}

	public void setTakeNum(String takeNum) {
		this.takeNum = takeNum;
	}

	public String getSendNum() {
		return sendNum;
	}

	public void setSendNum(String sendNum) {
		this.sendNum = sendNum;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
