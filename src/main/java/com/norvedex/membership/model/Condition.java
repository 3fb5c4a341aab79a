/*
 * Order number that narrows a trade query, sent as QueryTraceRequest's condition.
 */
package com.norvedex.membership.model;

public class Condition {
	private String orderno;

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getOrderno() {
		return orderno;
	}
}
