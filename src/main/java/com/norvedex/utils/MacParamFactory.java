/*
 * Builds MPosAIPParameter objects for reader commands: each method packs its small byte arguments
 * into the first array, passes byte data second and text third, with null in any unused slot.
 */
package com.norvedex.utils;

import com.landicorp.mpos.allinpay.reader.model.MPosAIPParameter;

/**
 * Packs the parameters of the reader's key, MAC, PIN, track and EMV calls.
 */
public class MacParamFactory {
	public static MPosAIPParameter createCalculateMacParam(byte keyIndex, byte mode, byte[] data) {
		return new MPosAIPParameter(new byte[]{keyIndex, mode}, data, null);
	}

	public static MPosAIPParameter createLoadKeyParameter(Byte keyIndex, byte keyType, byte[] key) {
		// A null key index is packed as 0.
		return new MPosAIPParameter(new byte[]{keyIndex == null ? 0 : keyIndex, keyType}, key, null);
	}

	public static MPosAIPParameter createMPosEMVStartParameter(boolean forceOnline, byte tradeType, String amount,
			String otherAmount, String date, String time) {
		// Force-online becomes 1 or 0, and the amounts, date and time are joined with "|": for
		// example "100", "0", date and time give "100|0|date|time".
		return new MPosAIPParameter(new byte[]{(byte) (forceOnline ? 1 : 0), tradeType}, null,
				amount + "|" + otherAmount + "|" + date + "|" + time);
	}

	public static MPosAIPParameter createMPosInputPinDataIn(byte keyIndex, byte mode, byte timeoutSeconds, byte[] amount,
			String pan) {
		// Key index, mode and timeout go into the array in that order; the amount bytes come
		// second and the PAN third.
		return new MPosAIPParameter(new byte[]{keyIndex, mode, timeoutSeconds}, amount, pan);
	}

	public static MPosAIPParameter createMPosTrackParameter(byte keyIndex, byte mode) {
		return new MPosAIPParameter(new byte[]{keyIndex, mode}, null, null);
	}
}
