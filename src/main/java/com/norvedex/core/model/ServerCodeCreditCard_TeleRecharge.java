package com.norvedex.core.model;

/**
 * Return codes of credit-card repayment and phone top-up, which the server reports with their own meanings.
 */
public class ServerCodeCreditCard_TeleRecharge extends ServerCode {
	public ServerCodeCreditCard_TeleRecharge() {
		codes.put("C1", "信用卡卡号错误");
		codes.put("C2", "还款金额超限");
		codes.put("T1", "手机号码错误");
		codes.put("T2", "充值金额不支持");
	}
}
