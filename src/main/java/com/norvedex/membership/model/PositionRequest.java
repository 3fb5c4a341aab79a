/*
 * Body of the position report that MemberShip.sendPosition posts. Every field is a string and is
 * passed through as set, with no formatting or checks in this class. fastjson writes the fields
 * through the getters, and unset ones stay null and are left out by default. The server's reply to
 * this request is discarded, so only success or failure comes back.
 */
package com.norvedex.membership.model;

public class PositionRequest {
	private String appcd;
	private String apptype;
	private String appver;
	private String code;
	/**
	 * Date and time as free text; no format is applied here, so the caller decides its form.
	 */
	private String datetime;
	private String desc;
	private String devicecd;
	private String hwver;
	private String password;
	/**
	 * Location as free text, formed by the caller like datetime.
	 */
	private String position;
	private String sign;
	private String transtype;
	private String username;
	private String year;

	public void setAppcd(String appcd) {
		this.appcd = appcd;
	}

	public void setApptype(String apptype) {
		this.apptype = apptype;
	}

	public void setAppver(String appver) {
		this.appver = appver;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public void setDesc(String desc) {
		this.desc = desc;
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

	public void setPosition(String position) {
		this.position = position;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setTranstype(String transtype) {
		this.transtype = transtype;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setYear(String year) {
		this.year = year;
	}
	/**
	 * The place fields are declared after the setters above yet have getters like the rest, so
	 * they are written into the JSON the same way.
	 */
	private String adCode;
	private String city;
	private String district;
	private String province;

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getAppcd() {
		return appcd;
	}

	public String getApptype() {
		return apptype;
	}

	public String getAppver() {
		return appver;
	}

	public String getCode() {
		return code;
	}

	public String getDatetime() {
		return datetime;
	}

	public String getDesc() {
		return desc;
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

	public String getPosition() {
		return position;
	}

	public String getSign() {
		return sign;
	}

	public String getTranstype() {
		return transtype;
	}

	public String getUsername() {
		return username;
	}

	public String getYear() {
		return year;
	}

	public String getAdCode() {
		return adCode;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getProvince() {
		return province;
	}
}
