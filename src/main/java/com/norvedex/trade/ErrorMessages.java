/*
 * Maps error codes to descriptions through one HashMap, filled once from the rows table when the
 * class loads; getErrorDesc is a plain lookup.
 */
package com.norvedex.trade;

import java.util.HashMap;
import java.util.Map;

/**
 * Descriptions of the SDK's own failure codes (FFxxxxxx: socket, MAC, card, key download, local checks) and of the
 * reader's error codes (hex, lower case). An unknown code gives null.
 */
public class ErrorMessages {
	private static final Map<String, String> DESC = new HashMap<>();

	static {
		// Each row is a code and its description; a code entered twice would keep only the later
		// text.
		String[][] rows = {
				{"17", "交易金额格式错误"}, {"18", "超时时间设置错误"}, {"19", "冲正次数设置错误"},
				{"FF000000", "连接服务器失败"}, {"FF000001", "数据编码错误"}, {"FF000002", "计算MAC失败"},
				{"FF000003", "发送数据失败"}, {"FF000006", "计算服务器MAC失败"}, {"FF000007", "接收数据失败"},
				{"FF000008", "解析服务器数据失败"}, {"FF000009", "服务器MAC校验失败"}, {"FF000100", "连接读卡器失败"},
				{"FF000201", "暂不支持手动选择应用"}, {"FF000209", "暂不支持脱机交易"}, {"FF00020A", "IC卡交易失败"},
				{"FF00020C", "卡片拒绝交易"}, {"FF00020D", "卡片拒绝交易,TC上送失败"}, {"FF00020E", "卡片拒绝交易,TC上送成功"},
				{"FF000400", "连接密钥服务器失败"}, {"FF000401", "发送终端认证数据失败"}, {"FF000403", "接收服务器认证数据失败"},
				{"FF000404", "获取终端认证数据失败"}, {"FF000405", "发送主密钥下载请求失败"}, {"FF000407", "接收主密钥数据失败"},
				{"FF000409", "磁道密钥为空"}, {"FF00040A", "PIN密钥为空"}, {"FF00040B", "MAC密钥为空"},
				{"FF00040C", "会话密钥为空"}, {"FF00040D", "主密钥下载失败"}, {"FF00040E", "主密钥下载失败,服务器拒绝"},
				{"FF00040F", "密钥服务器数据异常"}, {"FF000410", "密钥下载流程错误"}, {"FF001001", "余额数据错误"},
				{"FF001008", "交易处理异常"}, {"FFF", "读卡器操作失败"},
				{"8e01", "读卡器未连接"}, {"8e05", "读卡器密钥错误"}, {"8e06", "读卡器不支持该操作"}, {"8e11", "等待刷卡超时"},
				{"8E13", "读卡器不支持该操作"}, {"8e13", "读卡器不支持该操作"}, {"8e20", "读卡器文件错误"},
		};
		for (String[] r : rows) DESC.put(r[0], r[1]);
	}

	/**
	 * The match is exact and case-sensitive, which is why 8E13 and 8e13 are both entered; any
	 * other spelling or a null code gives null.
	 */
	public static String getErrorDesc(String code) {
		return DESC.get(code);
	}
}
