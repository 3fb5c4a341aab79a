/*
 * Body shared by the trade query and the last-trade query in MemberShip: credentials, device and
 * app fields, a date range, paging values and an optional order-number condition, all turned into
 * JSON by fastjson through the getters.
 */
package com.norvedex.membership.model;

public class QueryTraceRequest {
	private String appver;
	/**
	 * The only byte array field; fastjson writes byte arrays as Base64 text.
	 */
	private byte[] buffer;
	private String devicecd;
	private String password;
	private String username;
	private String appcd;
	/**
	 * Written as a nested JSON object holding orderno; left null, it is omitted by fastjson's
	 * default.
	 */
	private Condition condition;
	private String enddate;
	private String hwver;
	private String limit;
	private String sign;
	/**
	 * An int, so it defaults to 0 and is always written, unlike the string fields, which drop out
	 * when null; limit, by contrast, is a string.
	 */
	private int start;
	private String startdate;

	public String getAppver() {
		return appver;
	}

	public void setAppver(String appver) {
		this.appver = appver;
	}

	public byte[] getBuffer() {
		return buffer;
	}

	public void setBuffer(byte[] buffer) {
		this.buffer = buffer;
	}

	public String getDevicecd() {
		return devicecd;
	}

	public void setDevicecd(String devicecd) {
		this.devicecd = devicecd;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setAppcd(String appcd) {
		this.appcd = appcd;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public void setHwver(String hwver) {
		this.hwver = hwver;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getAppcd() {
		return appcd;
	}

	public Condition getCondition() {
		return condition;
	}

	public String getEnddate() {
		return enddate;
	}

	public String getHwver() {
		return hwver;
	}

	public String getLimit() {
		return limit;
	}

	public String getSign() {
		return sign;
	}

	public int getStart() {
		return start;
	}

	public String getStartdate() {
		return startdate;
	}
}
