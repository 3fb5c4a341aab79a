/*
 * Parses a quota string of code_amount pairs into the static quotaMap, which is shared and is
 * never cleared, so entries from earlier calls stay. Spaces are removed first. Pairs are split on
 * '|' or '丨', and each pair on '_' or '＿'. A piece with no value maps to "0". For example,
 * "A_5||B_6" yields A→5, ""→0, B→6.
 */
package com.norvedex.membership;

import android.util.Log;

import java.util.HashMap;

/**
 * quota参数解析
 * 格式：0000000001_100||88888888_200
 *
 */
public class QuotaParser {	

	//解析后的数据Map；
	public static HashMap<String, String> quotaMap = new HashMap<String, String>();

	
	public static void analysis(String quotaString) {
		//先把默认值装入
		quotaMap.put("0000000001","0");
		try {

			String string=quotaString.replaceAll(" ", "");
			String regix="\\||\\丨";
			String quoteStrings[] = string.split(regix);
			for (String quotString :
					quoteStrings ){
				regix="_|＿";
			String[] qString=quotString.split(regix);
			if(qString.length<2){
				quotaMap.put(qString[0],"0");
				System.out.println(qString[0]+":"+"0");
			}else {
				quotaMap.put(qString[0], qString[1]);
				System.out.println(qString[0]+":"+qString[1]);
			}

			}


		}catch (Exception e){
			// If quotaString is null, replaceAll throws and the exception is only logged, so only
			// the default entry is added.
			Log.e("Quato","解析quato出错： "+e.toString());
		}

	}
}
