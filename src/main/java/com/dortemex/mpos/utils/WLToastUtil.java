/*
 * Shows toasts through one shared Toast built from PayInit's context, so a new message replaces
 * the text of the toast on screen instead of stacking a second one. Each call resets the gravity
 * before showing, and the duration only takes effect when the Toast is first created.
 */
package com.dortemex.mpos.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.dortemex.mpos.app.PayInit;

public class WLToastUtil {
	private static Toast mToast;

	/**
	 * Toast显示 居中
	 */
	public static void showInCenter(Context context, String s) {
		showInCenter(s, Toast.LENGTH_SHORT);
	}

	/**
	 * toast显示，底部
	 */
	public static void showInBottom(Context context, String s) {
		showInBottom(s, Toast.LENGTH_SHORT);
	}

	/**
	 * Toast显示 底部
	 */
	public static final void showInBottom(String s, int duration) {
		if (mToast == null) {
			mToast = Toast.makeText(PayInit.getContext(), s, duration);

		} else {
			mToast.setText(s);
		}
		// Offset of 120 pixels up from the bottom edge.
		mToast.setGravity(Gravity.BOTTOM, 0, 120);
		mToast.show();
	}

	/**
	 * Toast显示 居中
	 */
	public static final void showInCenter(String s, int duration) {

		if (mToast == null) {
			mToast = Toast.makeText(PayInit.getContext(), s, duration);

		} else {
			mToast.setText(s);
		}
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}
}
