package com.dortemex.mpos.charge.scanner.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.dortemex.mpos.utils.WLToastUtil;

/**
 * Scans a pay code with a barcode scanner app through its public intent (com.google.zxing.client.android.SCAN).
 */
public class ScanUtil {
    public static final int REQUEST_SCAN = 0x5CA;

    public static void scanCode(Activity activity) {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.putExtra("SCAN_FORMATS", "QR_CODE,CODE_128");
        try {
            activity.startActivityForResult(intent, REQUEST_SCAN);
        } catch (ActivityNotFoundException e) {
            WLToastUtil.showInCenter(activity, "未找到扫码应用");
        }
    }

    /** The scanned text, or null when this is not a scan result or the scan was cancelled. */
    public static String result(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SCAN || resultCode != Activity.RESULT_OK || data == null) return null;
        return data.getStringExtra("SCAN_RESULT");
    }
}
