/*
 * Body of the member login call: seven string fields that MemberShip.doLogin turns into JSON with
 * fastjson, which reads them through the getters below.
 */
package com.norvedex.membership.model;

public class LoginRequest {
	private String appcd;
	private String appver;
	private String devicecd;
	private String hwver;
	private String password;
	/**
	 * Any field left unset stays null, and fastjson leaves null fields out of the JSON by default.
	 */
	private String sign;
	private String username;

	public void setAppcd(String appcd) {
		this.appcd = appcd;
	}

	public void setAppver(String appver) {
		this.appver = appver;
	}

	public void setDevicecd(String devicecd) {
		this.devicecd = devicecd;
	}

	public void setHwver(String hwver) {
		this.hwver = hwver;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAppcd() {
		return appcd;
	}

	public String getAppver() {
		return appver;
	}

	public String getDevicecd() {
		return devicecd;
	}

	public String getHwver() {
		return hwver;
	}

	public String getPassword() {
		return password;
	}

	public String getSign() {
		return sign;
	}

	public String getUsername() {
		return username;
	}
}
