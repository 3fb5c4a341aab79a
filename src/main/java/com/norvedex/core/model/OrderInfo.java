/*
 * ORMLite-mapped row for one order notice: amount, business code, the trade's JSON text, member
 * number, card number, reference number, device serial, and trade time and date, with an id the
 * database assigns. OrderDao stores these rows, reads the one with the smallest id first, and
 * deletes by the retriRefNum column, so those two field names also serve as query keys.
 */
package com.norvedex.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class OrderInfo {
	/**
	 * The database numbers rows on insert; OrderDao's orderBy("id", true) with limit 1 relies on
	 * these ascending numbers to pick the oldest notice.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String amount;
	@DatabaseField
	private String business_code;
	@DatabaseField
	private String jsonString;
	@DatabaseField
	private String member_no;
	@DatabaseField
	private String pan;
	/**
	 * OrderDao.deleteData looks this column up by the field's name, so renaming the field breaks
	 * that query. Rows sharing one value are all deleted together.
	 */
	@DatabaseField
	private String retriRefNum;
	@DatabaseField
	private String pos_sn;
	@DatabaseField
	private String trade_time;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBusiness_code() {
		return business_code;
	}

	public void setBusiness_code(String business_code) {
		this.business_code = business_code;
	}

	public String getJsonString() {
		return jsonString;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}

	public String getMember_no() {
		return member_no;
	}

	public void setMember_no(String member_no) {
		this.member_no = member_no;
	}

	public String getPan() {
		return pan;
	}

	public String getRetriRefNum() {
		return retriRefNum;
	}

	public void setPos_sn(String pos_sn) {
		this.pos_sn = pos_sn;
	}

	public void setTrade_time(String trade_time) {
		this.trade_time = trade_time;
	}
	/**
	 * trade_date is mapped like the other columns, even though it is declared after the methods.
	 */
	@DatabaseField
	private String trade_date;

	public void setPan(String pan) {
		this.pan = pan;
	}

	public void setRetriRefNum(String retriRefNum) {
		this.retriRefNum = retriRefNum;
	}

	public void setTrade_date(String trade_date) {
		this.trade_date = trade_date;
	}
}
