/*
 * getInstance copies five statics (TRACE, BATCHNO, TERMLOGINFLAG, POSSN and cert) into a new
 * object, and setInstance writes such a copy back. The Parcel methods carry the same five values,
 * so a copy can be saved in an Activity's state and restored. The other statics are not part of
 * the copy and keep whatever the process holds.
 */
package com.norvedex.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvedex.trade.BaseTrade;

/**
 * Process-wide state of the trade SDK: terminal sign-in, trace and batch numbers, the trade-server certificate and
 * the trade in progress. An instance is a snapshot of the sign-in state, so an Activity can keep it across a restart.
 */
public class AipGlobalParams implements Parcelable {
	public static int TRACE;
	public static int BATCHNO;
	public static String POSSN;
	public static int TERMLOGINFLAG;
	public static String cert;
	public static int SOCKETTIMEOUT = 30;
	public static int VOIDNUMBER = 2;
	public static int LAST_QUERY_NUMBER = 3;
	public static String MONEYTYPE = "156";
	public static String appVersionName;
	public static String hardware;
	public static CallInParameter callInParameter;
	public static boolean isLog;
	public static boolean isOther;
	public static boolean isSendOrderInfo;
	public static boolean isTcUploading;
	public static boolean isTradeProcess;
	public static boolean isWaitingCard;
	public static int countCancel;
	public static BaseTrade mCurrentTrade;

	/**
	 * These are final, so a copy does not follow later changes to the statics.
	 */
	private final int trace, batchNo, termLoginFlag;
	private final String posSn, certificate;

	private AipGlobalParams(int trace, int batchNo, int termLoginFlag, String posSn, String certificate) {
		this.trace = trace;
		this.batchNo = batchNo;
		this.termLoginFlag = termLoginFlag;
		this.posSn = posSn;
		this.certificate = certificate;
	}

	/**
	 * Each call builds a new object; there is no shared instance.
	 */
	public static AipGlobalParams getInstance() {
		return new AipGlobalParams(TRACE, BATCHNO, TERMLOGINFLAG, POSSN, cert);
	}

	public static void setInstance(AipGlobalParams saved) {
		// A null copy is ignored, so restoring from absent state leaves the current statics
		// untouched.
		if (saved == null) return;
		TRACE = saved.trace;
		BATCHNO = saved.batchNo;
		TERMLOGINFLAG = saved.termLoginFlag;
		POSSN = saved.posSn;
		cert = saved.certificate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order, three ints then two strings, must match the read order in
		// createFromParcel, or the values shift into the wrong fields.
		dest.writeInt(trace);
		dest.writeInt(batchNo);
		dest.writeInt(termLoginFlag);
		dest.writeString(posSn);
		dest.writeString(certificate);
	}

	public static final Creator<AipGlobalParams> CREATOR = new Creator<AipGlobalParams>() {
		@Override
		public AipGlobalParams createFromParcel(Parcel in) {
			return new AipGlobalParams(in.readInt(), in.readInt(), in.readInt(), in.readString(), in.readString());
		}

		@Override
		public AipGlobalParams[] newArray(int size) {
			return new AipGlobalParams[size];
		}
	};
}
