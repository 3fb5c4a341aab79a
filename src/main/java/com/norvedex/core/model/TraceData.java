/*
 * Mutable record of one trade. LastQuertTraceReponse carries one as its details. All seventeen
 * fields are strings stored and returned unchanged, and fields never set read null. The date and
 * time pairs exist twice, as date/time and transDate/transTime, and nothing links them, so each
 * setter updates only its own field.
 */
package com.norvedex.core.model;

public class TraceData {
	private String acqInsIdCd;
	private String amount;
	private String bankName;
	private String date;
	private String dateExpr;
	private String mchtCd;
	private String pan;
	private String partno;
	private String retriRefNum;
	private String smData;
	private String termCd;
	private String time;
	private String transNo;
	/**
	 * transType is a String here, whereas JsonTradeData keeps trans_type as an int, so any
	 * conversion between them happens outside this class.
	 */
	private String transType;

	public String getAcqInsIdCd() {
		return acqInsIdCd;
	}

	public String getAmount() {
		return amount;
	}

	public String getBankName() {
		return bankName;
	}

	public String getDate() {
		return date;
	}

	public String getDateExpr() {
		return dateExpr;
	}

	public String getMchtCd() {
		return mchtCd;
	}

	public String getPan() {
		return pan;
	}

	public String getPartno() {
		return partno;
	}

	public String getRetriRefNum() {
		return retriRefNum;
	}

	public String getSmData() {
		return smData;
	}

	public String getTermCd() {
		return termCd;
	}

	public String getTime() {
		return time;
	}

	public String getTransNo() {
		return transNo;
	}

	public String getTransType() {
		return transType;
	}
	/**
	 * sysTraceNum, transDate and transTime are separate from transNo, date and time; setting one
	 * never changes the others.
	 */
	private String sysTraceNum;
	private String transDate;
	private String transTime;

	public String getSysTraceNum() {
		return sysTraceNum;
	}

	public String getTransDate() {
		return transDate;
	}

	public String getTransTime() {
		return transTime;
	}

	public void setAcqInsIdCd(String acqInsIdCd) {
		this.acqInsIdCd = acqInsIdCd;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDateExpr(String dateExpr) {
		this.dateExpr = dateExpr;
	}

	public void setMchtCd(String mchtCd) {
		this.mchtCd = mchtCd;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	public void setPartno(String partno) {
		this.partno = partno;
	}

	public void setRetriRefNum(String retriRefNum) {
		this.retriRefNum = retriRefNum;
	}

	public void setSmData(String smData) {
		this.smData = smData;
	}

	public void setTermCd(String termCd) {
		this.termCd = termCd;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTransNo(String transNo) {
		this.transNo = transNo;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	public void setSysTraceNum(String sysTraceNum) {
		this.sysTraceNum = sysTraceNum;
	}

	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}

	public void setTransTime(String transTime) {
		this.transTime = transTime;
	}
}
