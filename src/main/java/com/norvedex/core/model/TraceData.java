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
}
