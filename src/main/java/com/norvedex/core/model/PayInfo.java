/*
 * Plain mutable record of a payment's card and transaction details: card number, currency,
 * transaction code and date-time, bank code, batch, expiry, merchant and terminal identity,
 * reference, terminal serial and amount. Every value is a String stored and returned unchanged, so
 * layouts such as the amount's or the date's are set by whoever fills the record; fields never set
 * read null. Nothing in the class validates or converts a value.
 */
package com.norvedex.core.model;

public class PayInfo {
	private String card_no;
	private String currcy_code;
	private String trans_code;
	private String trans_datetime;

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	public void setCurrcy_code(String currcy_code) {
		this.currcy_code = currcy_code;
	}

	public void setTrans_code(String trans_code) {
		this.trans_code = trans_code;
	}

	public void setTrans_datetime(String trans_datetime) {
		this.trans_datetime = trans_datetime;
	}
	/**
	 * These fields are ordinary instance fields like the four above, even though they are declared
	 * after the first setters.
	 */
	private String bank_code;
	private String batch_no;
	private String exp_date;
	private String ins_id_cd;
	private String mcht_name;
	private String merchant_id;
	private String reference;
	private String term_ssn;
	private String terminal_id;
	/**
	 * trans_amt is text, so leading zeros or decimal points survive exactly as set.
	 */
	private String trans_amt;

	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}

	public void setBatch_no(String batch_no) {
		this.batch_no = batch_no;
	}

	public void setExp_date(String exp_date) {
		this.exp_date = exp_date;
	}

	public void setIns_id_cd(String ins_id_cd) {
		this.ins_id_cd = ins_id_cd;
	}

	public void setMcht_name(String mcht_name) {
		this.mcht_name = mcht_name;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public void setTerm_ssn(String term_ssn) {
		this.term_ssn = term_ssn;
	}

	public void setTerminal_id(String terminal_id) {
		this.terminal_id = terminal_id;
	}

	public void setTrans_amt(String trans_amt) {
		this.trans_amt = trans_amt;
	}

	/**
	 * Getters return the stored value as it is, with no default for fields never set.
	 */
	public String getCard_no() {
		return card_no;
	}

	public String getCurrcy_code() {
		return currcy_code;
	}

	public String getTrans_code() {
		return trans_code;
	}

	public String getTrans_datetime() {
		return trans_datetime;
	}

	public String getBank_code() {
		return bank_code;
	}

	public String getBatch_no() {
		return batch_no;
	}

	public String getExp_date() {
		return exp_date;
	}

	public String getIns_id_cd() {
		return ins_id_cd;
	}

	public String getMcht_name() {
		return mcht_name;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public String getReference() {
		return reference;
	}

	public String getTerm_ssn() {
		return term_ssn;
	}

	public String getTerminal_id() {
		return terminal_id;
	}

	public String getTrans_amt() {
		return trans_amt;
	}
}
