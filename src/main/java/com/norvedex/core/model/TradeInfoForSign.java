/*
 * Small mutable holder of a trade's amount, paying card and int trade type; tradeType reads 0
 * until set, and amount and card read null.
 */
package com.norvedex.core.model;

public class TradeInfoForSign {
	private String amount;
	private String payCard;

	public String getAmount() {
		return amount;
	}

	public String getPayCard() {
		return payCard;
	}
	private int tradeType;

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setPayCard(String payCard) {
		this.payCard = payCard;
	}

	public void setTradeType(int tradeType) {
		this.tradeType = tradeType;
	}

	public int getTradeType() {
		return tradeType;
	}
}
