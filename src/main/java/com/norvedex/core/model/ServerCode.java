package com.norvedex.core.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Descriptions of the trade server's return codes (ISO 8583 field 39). A text that is not a code is passed through,
 * and an unknown code is reported with the code itself.
 */
public class ServerCode {
	protected final Map<String, String> codes = new HashMap<>();

	public ServerCode() {
		String[][] rows = {
				{"00", "交易成功"}, {"01", "请持卡人与发卡银行联系"}, {"03", "无效商户"}, {"04", "没收卡"},
				{"05", "发卡行不予承兑"}, {"12", "无效交易"}, {"13", "无效金额"}, {"14", "无效卡号"},
				{"15", "无此发卡行"}, {"22", "故障怀疑"}, {"25", "找不到原始交易"}, {"30", "报文格式错误"},
				{"41", "挂失卡"}, {"43", "被窃卡"}, {"51", "余额不足"}, {"54", "过期卡"}, {"55", "密码错误"},
				{"57", "不允许持卡人进行的交易"}, {"58", "不允许终端进行的交易"}, {"61", "超出金额限制"},
				{"64", "原始金额不正确"}, {"65", "超出消费次数限制"}, {"75", "密码错误次数超限"}, {"90", "系统日切,请稍后重试"},
				{"91", "发卡行状态不正常"}, {"94", "重复交易"}, {"96", "系统故障"}, {"97", "终端未登记"},
				{"98", "发卡行超时"}, {"99", "PIN格式错误"}, {"A0", "MAC校验错,请重新签到"},
		};
		for (String[] r : rows) codes.put(r[0], r[1]);
	}

	public String getCodeDesc(String code) {
		if (code == null) return "交易失败";
		String desc = codes.get(code);
		if (desc != null) return desc;
		return code.length() <= 4 ? "交易失败(" + code + ")" : code;
	}
}
