/*
 * Holds one order's fields as strings that all start empty, plus its list of ClothingInfo items
 * and a history flag. Each getter and setter passes the reference through unchanged, so a null
 * given to a setter is later returned as null.
 */
package com.wd.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An order from the take and send lists. Serializable because it is handed to the details
 * screens as an intent extra. isHistory marks an order opened from a history screen.
 */
public class OrderInfo implements Serializable {
	/**
	 * Fixed id for Java serialization; a serialized order is read back only into a class that
	 * declares the same id.
	 */
	private static final long serialVersionUID = 1L;
	private String orderId = "";
	private String orderTime = "";
	private String name = "";
	private String phonenumber = "";
	private String number = "";
	private String address = "";
	private String time = "";
	private String totalPrice = "";
	/**
	 * Starts as an empty list, so getDataList returns null only after setDataList(null).
	 * setDataList keeps the caller's own list, and getDataList hands out that same list, so a
	 * change made through either reference shows in the order. The items are serialized along with
	 * the order, so each one must be serializable for the extra to be written.
	 */
	private List<ClothingInfo> dataList = new ArrayList<ClothingInfo>();
	private boolean isHistory = false;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public List<ClothingInfo> getDataList() {
		return dataList;
	}

	public void setDataList(List<ClothingInfo> dataList) {
		this.dataList = dataList;
	}

	public boolean isHistory() {
		return isHistory;
	}

	public void setHistory(boolean isHistory) {
		this.isHistory = isHistory;
	}
}
