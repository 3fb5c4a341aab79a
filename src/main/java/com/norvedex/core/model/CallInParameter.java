/*
 * Mutable holder of three strings, arg, tradeOrin and tradeOrinKey, each with a plain getter and
 * setter; every field reads null until it is set.
 */
package com.norvedex.core.model;

public class CallInParameter {
	private String arg;
	private String tradeOrin;
	private String tradeOrinKey;

	public String getArg() {
		return arg;
	}

	public String getTradeOrin() {
		return tradeOrin;
	}

	public void setTradeOrin(String tradeOrin) {
		this.tradeOrin = tradeOrin;
	}

	public String getTradeOrinKey() {
		return tradeOrinKey;
	}

	public void setTradeOrinKey(String tradeOrinKey) {
		this.tradeOrinKey = tradeOrinKey;
	}

	public void setArg(String arg) {
		this.arg = arg;
	}
}
