package com.norvedex.core.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The order of the card trade in progress, kept until the order platform has it.
 */
public class OrderSharedPrefereces {
	private final SharedPreferences prefs;

	public OrderSharedPrefereces(Context context) {
		prefs = context.getSharedPreferences("aip_order", Context.MODE_PRIVATE);
	}

	public void clearData() {
		prefs.edit().clear().apply();
	}
}
