/*
 * ORMLite-mapped row for one transfer result: date and time, order number, amount, paying and
 * receiving card and name, holder id, telephone and trace, all as text. The key is a
 * database-generated Integer index, and only date and index can be read back through getters.
 */
package com.norvedex.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class SuperTransferResult {
	@DatabaseField
	private String date;
	/**
	 * Integer rather than int, so getIndex returns null on an object not yet stored. ORMLite fills
	 * the index in after create, and callers must check for null before unboxing.
	 */
	@DatabaseField(generatedId = true)
	private Integer index;
	@DatabaseField
	private String order_number;

	public String getDate() {
		return date;
	}

	public Integer getIndex() {
		return index;
	}

	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}
	/**
	 * Columns declared after the methods are mapped the same way as the ones above.
	 */
	@DatabaseField
	private String amount;
	@DatabaseField
	private String holderId;
	@DatabaseField
	private String inCard;
	@DatabaseField
	private String inName;
	@DatabaseField
	private String payCard;
	@DatabaseField
	private String payName;
	@DatabaseField
	private String telephone;
	@DatabaseField
	private String time;
	@DatabaseField
	private String trace;

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setHolderId(String holderId) {
		this.holderId = holderId;
	}

	public void setInCard(String inCard) {
		this.inCard = inCard;
	}

	public void setInName(String inName) {
		this.inName = inName;
	}

	public void setPayCard(String payCard) {
		this.payCard = payCard;
	}

	public void setPayName(String payName) {
		this.payName = payName;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTrace(String trace) {
		this.trace = trace;
	}
}
