package com.norvedex.core.model;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.norvedex.utils.OrmliteDBHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * Order notices kept until the trade server has acknowledged them, oldest first.
 */
public class OrderDao {
	private final OrmliteDBHelper helper;

	public OrderDao(Context context) {
		helper = OpenHelperManager.getHelper(context, OrmliteDBHelper.class);
	}

	public void addData(OrderInfo orderInfo) {
		try {
			helper.getOrderInfoDao().create(orderInfo);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Removes the notice of the trade with this reference number. */
	public void deleteData(String retriRefNum) {
		try {
			helper.getOrderInfoDao().delete(helper.getOrderInfoDao().queryForEq("retriRefNum", retriRefNum));
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The oldest notice, or null when none is waiting. */
	public OrderInfo getData() {
		try {
			List<OrderInfo> rows = helper.getOrderInfoDao().queryBuilder().orderBy("id", true).limit(1L).query();
			return rows.isEmpty() ? null : rows.get(0);
		} catch (SQLException e) {
			return null;
		}
	}
}
