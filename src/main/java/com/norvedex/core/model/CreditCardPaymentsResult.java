/*
 * One ORMLite table row of card payment results with six text columns and a database-assigned id;
 * values go in only through setters, since no getters are declared.
 */
package com.norvedex.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class CreditCardPaymentsResult {
	/**
	 * generatedId makes the database number the row on insert, and ORMLite writes that number back
	 * into id after create, so the id stays 0 before storing.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String amount;
	@DatabaseField
	private String creditCard;
	@DatabaseField
	private String date;
	@DatabaseField
	private String debitCard;
	@DatabaseField
	private String name;
	@DatabaseField
	private String trace;

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCreditCard(String creditCard) {
		this.creditCard = creditCard;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDebitCard(String debitCard) {
		this.debitCard = debitCard;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTrace(String trace) {
		this.trace = trace;
	}
}
