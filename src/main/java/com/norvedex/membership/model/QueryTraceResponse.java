/*
 * Reply of the trade queries, filled by fastjson in MemberShip.post: the rows list and each Row
 * are set through their setters.
 */
package com.norvedex.membership.model;

import java.util.List;

/**
 * Reply of the trade query service: the trades that match, newest first.
 */
public class QueryTraceResponse {
	/**
	 * Stays null, not an empty list, when the reply has no rows field.
	 */
	private List<Row> rows;

	/**
	 * Static so fastjson can create rows without an enclosing QueryTraceResponse.
	 */
	public static class Row {
		/**
		 * A long, so a missing amount reads as 0, while the string fields stay null instead.
		 */
		private long amount;
		private String pan, transDate, transTime, sysTraceNum, transNo, transType, transState;

		public long getAmount() { return amount; }

		public void setAmount(long amount) { this.amount = amount; }

		public String getPan() { return pan; }

		public void setPan(String pan) { this.pan = pan; }

		public String getTransDate() { return transDate; }

		public void setTransDate(String transDate) { this.transDate = transDate; }

		public String getTransTime() { return transTime; }

		public void setTransTime(String transTime) { this.transTime = transTime; }

		public String getSysTraceNum() { return sysTraceNum; }

		public void setSysTraceNum(String sysTraceNum) { this.sysTraceNum = sysTraceNum; }

		public String getTransNo() { return transNo; }

		public void setTransNo(String transNo) { this.transNo = transNo; }

		public String getTransType() { return transType; }

		public void setTransType(String transType) { this.transType = transType; }

		public String getTransState() { return transState; }

		public void setTransState(String transState) { this.transState = transState; }
	}

	public List<Row> getRows() {
		return rows;
	}

	public void setRows(List<Row> rows) {
		this.rows = rows;
	}
}
