package com.dortemex.android.lib.util.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class CallUtils {

    /** True when a SIM card is ready. */
    public static boolean ishasSimCard(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** Calls the number (needs CALL_PHONE); without permission it opens the dialler with the number. */
    public static void doCall(Context context, String tel) {
        if (TextUtils.isEmpty(tel)) {
            return;
        }
        Uri uri = Uri.parse("tel:" + tel.trim());
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (SecurityException e) {
            context.startActivity(new Intent(Intent.ACTION_DIAL, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
