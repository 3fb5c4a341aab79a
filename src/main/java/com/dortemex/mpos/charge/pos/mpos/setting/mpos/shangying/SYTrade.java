/*
 * Runs one Shangying step, chosen by code, on the LandiTrans singleton and reacts to its callback.
 * The constructors fill only the inputs each step needs, and initPayInfo adds the order details
 * the sale forwards. run shows a spinner that cannot be cancelled, unless the activity is
 * finishing, then sends the request. onSucc and onFail both hide the spinner, pass the data to the
 * outer callback if one was given, and then act according to the code.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos.shangying;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;

import com.dortemex.mpos.charge.pos.ProgressHUD;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.pos.utils.StringUtil;
import com.dortemex.mpos.charge.pos.utils.WLDateUtil;
import com.landicorp.android.basetran.shangying.LandiTrans;
import com.landicorp.android.basetran.shangying.LandiTransData;

import java.io.ByteArrayOutputStream;
import java.util.Date;

/**
 * One step on the Shangying reader, by code: 101 connect, 102 sign in, 103 sale, 104 upload the signature,
 * 105 disconnect, 106 terminal parameters, 107 master key, 109 firmware, 111 settlement, 112 result confirm,
 * 113 void. A wait dialog shows the step's message; success runs the completion listener, and the sale goes on to
 * the signature screen, the signature upload to the result screen.
 */
public class SYTrade implements LandiTrans.LandiTransResult {
    private final Activity activity;
    private final int code;
    private final String msg;
    private double amount;
    /**
     * uuid is sent as the sessionId of every request, and stays null unless one of the uuid
     * constructors set it.
     */
    private String url, traceNo, uuid;
    private Bitmap sign;
    /**
     * An optional outer callback that sees each progress, success and failure before this class
     * reacts; only the uuid constructors set it.
     */
    private LandiTrans.LandiTransResult external;
    private SYTradeInterfaces.OnTradeCompleteListener completeListener;
    private String orderNo, orderId, orderType, payer;
    private ProgressHUD dialog;
    /**
     * Set when run starts; the sale's elapsed milliseconds sent to the next screen are measured
     * from here.
     */
    private long started;

    public SYTrade(Activity activity, int code, String msg) {
        this.activity = activity;
        this.code = code;
        this.msg = msg;
    }

    public SYTrade(Activity activity, int code, String msg, double amount) {
        this(activity, code, msg);
        this.amount = amount;
    }

    public SYTrade(Activity activity, int code, String msg, String url) {
        this(activity, code, msg);
        this.url = url;
    }

    public SYTrade(Activity activity, int code, String msg, Bitmap sign, String traceNo) {
        this(activity, code, msg);
        this.sign = sign;
        this.traceNo = traceNo;
    }

    public SYTrade(Activity activity, int code, String msg, String uuid, LandiTrans.LandiTransResult result) {
        this(activity, code, msg);
        this.uuid = uuid;
        this.external = result;
    }

    /**
     * Only the argument order differs from the constructor above; the object built is the same.
     */
    public SYTrade(Activity activity, String msg, String uuid, int code, LandiTrans.LandiTransResult result) {
        this(activity, code, msg, uuid, result);
    }

    /**
     * Overwrites any amount given to a constructor; a sale needs this call first so its follow-up
     * screens get the order details.
     */
    public void initPayInfo(String orderNo, String orderId, String orderType, double amount, String payer) {
        this.orderNo = orderNo;
        this.orderId = orderId;
        this.orderType = orderType;
        this.amount = amount;
        this.payer = payer;
    }

    public void setOntradeCompleteListener(SYTradeInterfaces.OnTradeCompleteListener listener) {
        this.completeListener = listener;
    }

    public static void start(SYTrade trade) {
        trade.run();
    }

    private void run() {
        started = System.currentTimeMillis();
        // No dialog over a finishing activity; hide then finds dialog null and does nothing.
        if (!activity.isFinishing()) {
            dialog = new ProgressHUD(activity, msg, false, false, null, true);
            dialog.show();
        }
        LandiTrans lt = LandiTrans.getInstance();
        LandiTransData in = new LandiTransData();
        // A fresh request for each run; steps that set no other field send only the session id.
        in.sessionId = uuid;
        switch (code) {
            // Connect and disconnect have their own LandiTrans calls; every other step goes
            // through trans with a step name.
            case 101: lt.connect(this); return;
            case 105: lt.disconnect(this); return;
            case 102: lt.trans("SIGNIN", in, this); return;
            case 103:
                // Sent as the string from formatPriceWithoutMark, not as the double.
                in.amount = StringUtil.formatPriceWithoutMark(amount);
                lt.trans("SALE", in, this);
                return;
            case 104:
                in.traceNo = traceNo;
                // The signature goes in extra as Base64 PNG; a null bitmap sends an empty string.
                in.extra = png(sign);
                lt.trans("SIGN", in, this);
                return;
            case 106: lt.trans("PARAM", in, this); return;
            case 107: lt.trans("MASTERKEY", in, this); return;
            case 109:
                in.extra = url;
                lt.trans("FIRMWARE", in, this);
                return;
            case 111: lt.trans("SETTLE", in, this); return;
            case 112: lt.trans("CONFIRM", in, this); return;
            case 113: lt.trans("VOID", in, this); return;
            // An unknown code sends no request and fails at once through onFail with the request
            // built above, so the failure toast shows if the activity is still alive.
            default: onFail(msg, "未知交易", in);
        }
    }

    /**
     * PNG ignores the quality value of 100; NO_WRAP keeps the Base64 text on a single line for the
     * request field.
     */
    private static String png(Bitmap bitmap) {
        if (bitmap == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private void hide() {
        // Checks isShowing, so a dialog never shown or already closed is left alone.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    @Override
    public void onProgress(String title, String message, LandiTransData data) {
        // Progress goes only to the outer callback; the dialog keeps showing the step's message.
        if (external != null) external.onProgress(title, message, data);
    }

    @Override
    public void onSucc(LandiTransData data) {
        hide();
        if (external != null) external.onSucc(data);
        if (code == 102) {
            // A successful sign-in sets the global flag and saves today's date and the full time
            // under two preference keys.
            MposConfig.SY_HAS_LOGIN = true;
            PreferenceUtil.getInstance().saveString("sypay_lastlogindate", WLDateUtil.getToadayDate());
            PreferenceUtil.getInstance().saveString("shangying_login_time", WLDateUtil.getDateTime(new Date()));
        } else if (code == 103) {
            Intent intent = new Intent(activity, SYSignActivity.class);
            intent.putExtra("landitransdata", data);
            // Elapsed milliseconds from run to success, sent as a long.
            intent.putExtra("costtime", System.currentTimeMillis() - started);
            intent.putExtra("orderId", orderId);
            intent.putExtra("orderNo", orderNo);
            intent.putExtra("orderType", orderType);
            intent.putExtra("payer", payer);
            intent.putExtra("amount", amount);
            activity.startActivity(intent);
        } else if (code == 104 && SYSignActivity.onsignuploadlistener != null) {
            SYSignActivity.onsignuploadlistener.onSignUploadSuccess();
        }
        // Runs after the code-specific action for every successful step, and never on failure.
        if (completeListener != null) completeListener.onTradeComplete();
    }

    @Override
    public void onFail(String title, String message, LandiTransData data) {
        hide();
        if (external != null) external.onFail(title, message, data);
        // A failed upload goes to the static listener with the response code; if that listener is
        // null, a 104 failure falls through to the toast branch.
        if (code == 104 && SYSignActivity.onsignuploadlistener != null) {
            SYSignActivity.onsignuploadlistener.onSignUploadFailed(data.getResCode(), message, data);
        } else if (code == 103) {
            Intent intent = new Intent(activity, SYTradeResultActivity.class);
            intent.putExtra("landitransdata", data);
            // A failed sale skips the signature screen, and here costtime is sent as a String,
            // unlike the long on the success path; amount and orderType are not passed.
            intent.putExtra("costtime", String.valueOf(System.currentTimeMillis() - started));
            intent.putExtra("orderId", orderId);
            intent.putExtra("orderNo", orderNo);
            intent.putExtra("payer", payer);
            activity.startActivity(intent);
        } else if (!activity.isFinishing()) {
            // Any other failure shows the step message together with the failure message, but only
            // while the activity is still alive.
            android.widget.Toast.makeText(activity, msg + "失败：" + message, android.widget.Toast.LENGTH_SHORT).show();
        }
    }
}
