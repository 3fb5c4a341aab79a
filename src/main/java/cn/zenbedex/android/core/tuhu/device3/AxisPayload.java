package cn.zenbedex.android.core.tuhu.device3;

import org.json.JSONException;
import org.json.JSONObject;

public class AxisPayload extends JsonSerializable {

	private static final String keyMeta = decodeString("",
			35);
	private static final String keyAxes = decodeString("",
			54);
	private JSONObject meta = new JSONObject();
	private JSONObject axes = new JSONObject();

	public void setAxes(float x, float y, float z) {
		try {
			axes.put(decodeString("",
					67), x);
			axes.put(decodeString("",
					89), y);
			axes.put(decodeString("",
					18), z);
		} catch (JSONException e) {
		}
	}

	@Override
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put(keyMeta, meta);
			json.put(keyAxes, axes);
			return json.toString();
		} catch (JSONException e) {
		}
		return null;
	}

	public static String decodeString(String encString, int note) {
		try {
			int sz = (encString.length()) / 2;
			char[] cArray = encString.toCharArray();
			byte[] bArray = new byte[sz];
			for (int i = 0; i < sz; i++) {
				int idx = i * 2;
				bArray[i] = (byte) (("".indexOf(cArray[idx]) << 4) | ("".indexOf(cArray[idx + 1])));
			}

			note = (byte) ((note) ^ 113);
			int sz2 = bArray.length;
			bArray[0] = (byte) (bArray[0] ^ (byte) (12 + 1)); 
			byte temp = bArray[0];
			for (int j = 1; j < sz2; j++) {
				byte dst_j = bArray[j];
				bArray[j] = (byte) (temp ^ bArray[j] ^ note);
				temp = dst_j;
			}
			return new String(bArray, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
