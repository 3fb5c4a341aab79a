package com.norvedex.core.model;

import java.util.Map;

/**
 * The fields of a trade as the app hands them over: a type and its values by name.
 */
public class TransactionData {
	private int transactionType;
	private Map<String, Object> transactionMap;

	public int getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(int transactionType) {
		this.transactionType = transactionType;
	}

	public Map<String, Object> getTransactionMap() {
		return transactionMap;
	}

	public void setTransactionData(Map<String, Object> transactionMap) {
		this.transactionMap = transactionMap;
	}
}
