/*
 * ORMLite row holding one int count with a database-assigned id; count reads 0 until it is set.
 */
package com.norvedex.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class QpbocTradeCount {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private int count;

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}
