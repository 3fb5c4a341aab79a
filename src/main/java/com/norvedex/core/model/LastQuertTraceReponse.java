package com.norvedex.core.model;

/**
 * Reply of the last-trade service: the device's last trade.
 */
public class LastQuertTraceReponse {
	private TraceData details;

	public TraceData getDetails() {
		return details;
	}

	public void setDetails(TraceData details) {
		this.details = details;
	}
}
