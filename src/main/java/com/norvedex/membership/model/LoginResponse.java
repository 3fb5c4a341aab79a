package com.norvedex.membership.model;

/**
 * Reply of the member login service: success, a code ("0004" wrong password, "0005" no such user, "1003" optional
 * and "1004" required reader firmware update) and the firmware download address.
 */
public class LoginResponse {
	private String code;
	private Obj obj;
	private boolean success;

	public static class Obj {
		private String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		@Override
		public String toString() {
			return "{url=" + url + "}";
		}
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Obj getObj() {
		return obj;
	}

	public void setObj(Obj obj) {
		this.obj = obj;
	}

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
