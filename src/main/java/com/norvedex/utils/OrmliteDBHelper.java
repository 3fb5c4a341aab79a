package com.norvedex.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.norvedex.core.model.CreditCardPaymentsResult;
import com.norvedex.core.model.OrderInfo;
import com.norvedex.core.model.QpbocTradeCount;
import com.norvedex.core.model.SuperTransferResult;

import java.sql.SQLException;
import java.util.List;

/**
 * The SDK's database: order notices still to send, the count of offline contactless trades whose TC is still to be
 * uploaded, and the last card-to-card transfers.
 */
public class OrmliteDBHelper extends OrmLiteSqliteOpenHelper {
	public OrmliteDBHelper(Context context) {
		super(context, "aip_trade.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource source) {
		try {
			TableUtils.createTable(source, OrderInfo.class);
			TableUtils.createTable(source, QpbocTradeCount.class);
			TableUtils.createTable(source, SuperTransferResult.class);
			TableUtils.createTable(source, CreditCardPaymentsResult.class);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource source, int oldVersion, int newVersion) {
	}

	public Dao<OrderInfo, Integer> getOrderInfoDao() throws SQLException {
		return getDao(OrderInfo.class);
	}

	public Dao<SuperTransferResult, Integer> getSuperTransferResultDao() throws SQLException {
		return getDao(SuperTransferResult.class);
	}

	public Dao<CreditCardPaymentsResult, Integer> getCreditCardPaymentsResultDao() throws SQLException {
		return getDao(CreditCardPaymentsResult.class);
	}

	private QpbocTradeCount countRow() throws SQLException {
		Dao<QpbocTradeCount, Integer> dao = getDao(QpbocTradeCount.class);
		List<QpbocTradeCount> rows = dao.queryForAll();
		if (!rows.isEmpty()) return rows.get(0);
		QpbocTradeCount row = new QpbocTradeCount();
		row.setCount(0);
		dao.create(row);
		return row;
	}

	/** Offline contactless trades whose TC is not yet uploaded. */
	public int getQpbocTradeCount() throws SQLException {
		return countRow().getCount();
	}

	/** One more (add) or one fewer trade to upload; never below zero. */
	public void addOrCutOneQqbpocFlow(boolean add) throws SQLException {
		QpbocTradeCount row = countRow();
		row.setCount(Math.max(0, row.getCount() + (add ? 1 : -1)));
		getDao(QpbocTradeCount.class).update(row);
	}

	/** Takes the reader's count as the local one; true when it was stored. */
	public boolean verifyQpbocFlowCount(QpbocTradeCount fromReader) throws SQLException {
		QpbocTradeCount row = countRow();
		row.setCount(Math.max(0, fromReader.getCount()));
		return getDao(QpbocTradeCount.class).update(row) == 1;
	}
}
