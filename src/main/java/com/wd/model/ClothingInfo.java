package com.wd.model;

import java.io.Serializable;

/**
 * One clothing item of an order, kept as strings exactly as the server sends them. Serializable
 * because it travels inside OrderInfo as an intent extra.
 */
public class ClothingInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name = "";
	private String num = "";
	private String price = "";
	private String totalPrice = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
}
