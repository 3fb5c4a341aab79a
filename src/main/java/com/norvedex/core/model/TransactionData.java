package com.norvedex.core.model;

import java.util.Map;

/**
 * The fields of a trade as the app hands them over: a type and its values by name.
 */
public class TransactionData {
	private String transactionType;
	private Map<String, String> transactionMap;

	public String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	public Map<String, String> getTransactionMap() {
		return transactionMap;
	}

	public void setTransactionData(Map<String, String> transactionMap) {
		this.transactionMap = transactionMap;
	}
}
