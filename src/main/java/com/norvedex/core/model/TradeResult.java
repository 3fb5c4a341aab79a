/*
 * Serializable outcome of one trade: the server return code and descriptions, card numbers,
 * amounts, trace and reference numbers, merchant and terminal identity, dates and times, a
 * signPage byte array, and the needLastQuery and needVoid flags. The two constants give the values
 * 0 and 1 for resultType. Java serialization writes every field, including signPage's bytes.
 */
package com.norvedex.core.model;

public class TradeResult implements java.io.Serializable {
	/**
	 * A result made without calling setResultType reads 0, which equals
	 * RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER, so at this field an unset result looks the
	 * same as a success.
	 */
	public static final int RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER = 0;
	public static final int RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER = 1;

	private String failedDescription;
	private String payPan;
	private String serverReturnCode;
	/**
	 * getSignPage and setSignPage pass the array reference itself, so changing the array after
	 * setting it also changes what this result holds and serializes.
	 */
	private byte[] signPage;
	/**
	 * traceNumber is an int while trace below is a String; they are set separately and nothing
	 * keeps them equal.
	 */
	private int traceNumber;
	private String tradedate;
	private int transactionType;
	/**
	 * Both flags are false until set.
	 */
	private boolean needLastQuery;
	private boolean needVoid;
	private String addtnl_data;
	private String amount;
	private String authNumber;
	private String posSN;
	private String resultDescription;
	private int resultType;

	public String getFailedDescription() {
		return failedDescription;
	}

	public void setFailedDescription(String failedDescription) {
		this.failedDescription = failedDescription;
	}

	public String getPayPan() {
		return payPan;
	}

	public String getServerReturnCode() {
		return serverReturnCode;
	}

	public void setServerReturnCode(String serverReturnCode) {
		this.serverReturnCode = serverReturnCode;
	}

	public byte[] getSignPage() {
		return signPage;
	}

	public void setSignPage(byte[] signPage) {
		this.signPage = signPage;
	}

	public int getTraceNumber() {
		return traceNumber;
	}

	public String getTradedate() {
		return tradedate;
	}

	public int getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(int transactionType) {
		this.transactionType = transactionType;
	}

	public boolean isNeedLastQuery() {
		return needLastQuery;
	}

	public void setNeedLastQuery(boolean needLastQuery) {
		this.needLastQuery = needLastQuery;
	}

	public boolean isNeedVoid() {
		return needVoid;
	}

	public void setNeedVoid(boolean needVoid) {
		this.needVoid = needVoid;
	}

	public void setAddtnl_data(String addtnl_data) {
		this.addtnl_data = addtnl_data;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setAuthNumber(String authNumber) {
		this.authNumber = authNumber;
	}

	public void setPosSN(String posSN) {
		this.posSN = posSN;
	}

	public void setResultDescription(String resultDescription) {
		this.resultDescription = resultDescription;
	}

	public void setResultType(int resultType) {
		this.resultType = resultType;
	}
	private String bank_id;
	private String bank_name;
	private String expire_date;
	private String holder_name;
	private int invoice;
	private String merchant_id;
	private String merchant_name;
	/**
	 * old_trace is a String here, whereas JsonTradeData holds old_trace as an int, so copying
	 * between the two needs a conversion such as String.valueOf.
	 */
	private String old_trace;
	private int old_trans_type;
	private String recivePan;
	private String retriRefNumber;
	private String terminal_id;
	private String trace;
	private String tradetime;
	private String tranfee;
	/**
	 * The field and its setter setlBathch_no keep this exact spelling.
	 */
	private String lBathch_no;

	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public void setExpire_date(String expire_date) {
		this.expire_date = expire_date;
	}

	public void setHolder_name(String holder_name) {
		this.holder_name = holder_name;
	}

	public void setInvoice(int invoice) {
		this.invoice = invoice;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}

	public void setOld_trace(String old_trace) {
		this.old_trace = old_trace;
	}

	public void setOld_trans_type(int old_trans_type) {
		this.old_trans_type = old_trans_type;
	}

	public void setPayPan(String payPan) {
		this.payPan = payPan;
	}

	public void setRecivePan(String recivePan) {
		this.recivePan = recivePan;
	}

	public void setRetriRefNumber(String retriRefNumber) {
		this.retriRefNumber = retriRefNumber;
	}

	public void setTerminal_id(String terminal_id) {
		this.terminal_id = terminal_id;
	}

	public void setTrace(String trace) {
		this.trace = trace;
	}

	public void setTraceNumber(int traceNumber) {
		this.traceNumber = traceNumber;
	}

	public void setTradedate(String tradedate) {
		this.tradedate = tradedate;
	}

	public void setTradetime(String tradetime) {
		this.tradetime = tradetime;
	}

	public void setTranfee(String tranfee) {
		this.tranfee = tranfee;
	}

	public void setlBathch_no(String lBathch_no) {
		this.lBathch_no = lBathch_no;
	}

	/**
	 * Only some fields have getters; the others can be reached only through their setters and Java
	 * serialization.
	 */
	public String getMerchant_id() {
		return merchant_id;
	}

	public String getResultDescription() {
		return resultDescription;
	}

	public String getRetriRefNumber() {
		return retriRefNumber;
	}

	public String getTerminal_id() {
		return terminal_id;
	}

	public String getTrace() {
		return trace;
	}

	public String getTradetime() {
		return tradetime;
	}
}
