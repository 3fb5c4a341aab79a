/*
 * A plain bean for what a payment screen logs: a numeric amount plus string fields, each with a
 * getter and setter, with no checks or defaults.
 */
package com.dortemex.mpos.charge.pos.model;

/** What a card payment screen logs about the payment. */
public class PayLog {
	/**
	 * Holds the amount as the double the result screen passes, with no rounding or formatting
	 * here.
	 */
	private double sumMoney;
	private String bankCardNo;
	private String merchantNo;
	/**
	 * The AllinPay result screen fills this with its fixed card-payment label.
	 */
	private String payMethod;
	private String payer;
	private String posSn;
	private String swipeType;
	private String terminalNo;
	private String tradeBuyer;
	/**
	 * The AllinPay result screen fills this only when a payment fails, with the same text it shows
	 * on screen.
	 */
	private String tradeFailInfo;
	private String tradeQGD;
	/**
	 * The AllinPay result screen sets this to the retrieval reference number when a payment
	 * succeeds.
	 */
	private String tradeRef;
	private String tradeResult;
	private String tradeTime;

	public double getSumMoney() {
		return sumMoney;
	}

	public void setSumMoney(double sumMoney) {
		this.sumMoney = sumMoney;
	}

	public String getBankCardNo() {
		return bankCardNo;
	}

	public void setBankCardNo(String bankCardNo) {
		this.bankCardNo = bankCardNo;
	}

	public String getMerchantNo() {
		return merchantNo;
	}

	public void setMerchantNo(String merchantNo) {
		this.merchantNo = merchantNo;
	}

	public String getPayMethod() {
		return payMethod;
	}

	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}

	public String getPayer() {
		return payer;
	}

	public void setPayer(String payer) {
		this.payer = payer;
	}

	public String getPosSn() {
		return posSn;
	}

	public void setPosSn(String posSn) {
		this.posSn = posSn;
	}

	public String getSwipeType() {
		return swipeType;
	}

	public void setSwipeType(String swipeType) {
		this.swipeType = swipeType;
	}

	public String getTerminalNo() {
		return terminalNo;
	}

	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}

	public String getTradeBuyer() {
		return tradeBuyer;
	}

	public void setTradeBuyer(String tradeBuyer) {
		this.tradeBuyer = tradeBuyer;
	}

	public String getTradeFailInfo() {
		return tradeFailInfo;
	}

	public void setTradeFailInfo(String tradeFailInfo) {
		this.tradeFailInfo = tradeFailInfo;
	}

	public String getTradeQGD() {
		return tradeQGD;
	}

	public void setTradeQGD(String tradeQGD) {
		this.tradeQGD = tradeQGD;
	}

	public String getTradeRef() {
		return tradeRef;
	}

	public void setTradeRef(String tradeRef) {
		this.tradeRef = tradeRef;
	}

	public String getTradeResult() {
		return tradeResult;
	}

	public void setTradeResult(String tradeResult) {
		this.tradeResult = tradeResult;
	}

	public String getTradeTime() {
		return tradeTime;
	}

	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}
}
