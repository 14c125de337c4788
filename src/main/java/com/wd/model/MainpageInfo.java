/*
 * Holds three main-page counts as strings, filled by MainpageRequest from the "info" object of its
 * response. Each field starts as an empty string, so a count that was never set reads as "" rather
 * than null.
 */
package com.wd.model;

public class MainpageInfo {
	private String takeNum = "";
	private String sendNum = "";
	private String notFinishNum = "";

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

	public String getNotFinishNum() {
		return notFinishNum;
	}

	public void setNotFinishNum(String notFinishNum) {
		this.notFinishNum = notFinishNum;
	}
}
