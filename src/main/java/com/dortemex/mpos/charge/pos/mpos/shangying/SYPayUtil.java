/*
 * Runs card payments on a LandiTrans reader from one shared singleton. doConsume connects when
 * needed, signs in at most once per calendar day, takes the sale and opens the signature screen
 * for it. Later calls from the signature and cashier pages upload the signature, void the stored
 * sale or settle. Every reader step except the connect goes through step(), which shows a blocking
 * dialog and wraps the callbacks in SYTrade. A failure dismisses the dialog and shows a toast, so
 * no later step of the chain runs. The reader library's network traffic is routed to exchange(),
 * which opens one socket per packet.
 */
package com.dortemex.mpos.charge.pos.mpos.shangying;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Base64;

import com.dortemex.mpos.charge.pos.ProgressHUD;
import com.dortemex.mpos.charge.pos.mpos.DeviceLoginListener;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.pos.utils.StringUtil;
import com.dortemex.mpos.charge.pos.utils.WLDateUtil;
import com.landicorp.android.basetran.BaseTrans;
import com.landicorp.android.basetran.shangying.LandiTrans;
import com.landicorp.android.basetran.shangying.LandiTransData;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Date;

/**
 * Card payment on the Shangying reader for the cashier: connect, sign in once a day, sale, then the signature
 * screen; the signature upload, void and settlement the cashier page asks for afterwards.
 */
public class SYPayUtil {
    /**
     * Built once; getInstance overwrites its activities on every call, so the latest caller's
     * screens receive the dialogs and the signature page.
     */
    private static SYPayUtil instance;
    private Activity activity;
    private Activity h5;
    private DeviceLoginListener loginListener;
    private ProgressHUD dialog;
    /**
     * The reader's answer to the last successful sale; resumeSignature and doVoid do nothing while
     * it is null, and a successful void sets it back to null.
     */
    private LandiTransData lastSale;
    /**
     * Milliseconds when the last sale was sent; resumeSignature passes the time elapsed since then
     * to the signature screen.
     */
    private long saleStart;
    private double lastAmount;

    /**
     * Registers exchange as the reader library's transport, once, when the singleton is first
     * built.
     */
    private SYPayUtil() {
        LandiTrans.getInstance().setCommnucation(new BaseTrans.Commnunication() {
            @Override
            public byte[] exchangeDataWithService(byte[] in) throws Exception {
                return exchange(in);
            }
        });
    }

    public static synchronized SYPayUtil getInstance(Activity activity, Activity h5) {
        if (instance == null) instance = new SYPayUtil();
        instance.activity = activity;
        instance.h5 = h5;
        // init runs on every call with the newest activity, not only when the instance is created.
        LandiTrans.getInstance().init(activity);
        return instance;
    }

    public void setLoginlistener(DeviceLoginListener listener) {
        this.loginListener = listener;
    }

    /**
     * Replaces any dialog already showing; while the activity is finishing no dialog is shown and
     * the field stays null.
     */
    private void wait(String msg) {
        dismissDialog();
        if (activity.isFinishing()) return;
        dialog = new ProgressHUD(activity, msg, false, false, null, true);
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }

    private interface Next {
        void run(LandiTransData data);
    }

    /**
     * Runs one reader trade of the given type. Success dismisses the dialog and hands the reader's
     * answer to next. Failure dismisses it, reports a failed sign-in to loginListener, shows the
     * message, and never calls next. Progress messages are ignored, and no callback arrives after
     * SYTrade.clearTreads.
     */
    private void step(String type, String msg, LandiTransData in, Next next) {
        wait(msg);
        LandiTrans.getInstance().trans(type, in, new SYTrade(new LandiTrans.LandiTransResult() {
            @Override
            public void onProgress(String title, String message, LandiTransData data) {
            }

            @Override
            public void onSucc(LandiTransData data) {
                dismissDialog();
                next.run(data);
            }

            @Override
            public void onFail(String title, String message, LandiTransData data) {
                dismissDialog();
                if ("SIGNIN".equals(type) && loginListener != null) loginListener.onloginFailure();
                android.widget.Toast.makeText(activity, message, android.widget.Toast.LENGTH_SHORT).show();
            }
        }));
    }

    /** Connects and signs in when needed, then takes the sale; a paid sale goes to the signature screen. */
    public void doConsume(final double amount) {
        // Kept so the signature screen can show the same amount, formatted again there.
        lastAmount = amount;
        Runnable sale = () -> {
            LandiTransData in = new LandiTransData();
            // The reader gets two decimals and no currency sign, e.g. 12.5 is sent as "12.50".
            in.amount = StringUtil.formatPriceWithoutMark(amount);
            saleStart = System.currentTimeMillis();
            step("SALE", "交易进行中……", in, data -> {
                lastSale = data;
                resumeSignature();
            });
        };
        Runnable login = () -> {
            // Sign-in is skipped when the stored date equals today's yyyyMMdd string; on the first
            // run the default never matches, so sign-in happens.
            if (WLDateUtil.getToadayDate().equals(PreferenceUtil.getInstance().getString("sypay_lastlogindate", ""))) {
                MposConfig.SY_HAS_LOGIN = true;
                sale.run();
                return;
            }
            step("SIGNIN", "正在签到中……", new LandiTransData(), data -> {
                MposConfig.SY_HAS_LOGIN = true;
                // Storing today's date here is what lets later sales on the same day skip sign-in.
                PreferenceUtil.getInstance().saveString("sypay_lastlogindate", WLDateUtil.getToadayDate());
                PreferenceUtil.getInstance().saveString("shangying_login_time", WLDateUtil.getDateTime(new Date()));
                if (loginListener != null) loginListener.onloginSuccess(WLDateUtil.getNowSystemTime());
                sale.run();
            });
        };
        // An open connection skips connect, so openSucc is reported only when a new connection is
        // made.
        if (LandiTrans.getInstance().isConnected()) {
            login.run();
            return;
        }
        // A failed connection reports only openFail; no sign-in or sale follows and no dialog was
        // shown.
        LandiTrans.getInstance().connect(new SYTrade(new LandiTrans.LandiTransResult() {
            @Override
            public void onProgress(String title, String message, LandiTransData data) {
            }

            @Override
            public void onSucc(LandiTransData data) {
                if (loginListener != null) loginListener.openSucc();
                login.run();
            }

            @Override
            public void onFail(String title, String message, LandiTransData data) {
                if (loginListener != null) loginListener.openFail();
            }
        }));
    }

    /** Opens the signature screen for the last sale. */
    public void resumeSignature() {
        // Nothing opens before a sale has succeeded or after the sale was voided.
        if (lastSale == null) return;
        SYResultData start = new SYResultData();
        start.setAmount(StringUtil.formatPriceWithoutMark(lastAmount));
        SYSignActivity.startSYSign(activity, h5, lastSale, System.currentTimeMillis() - saleStart, start);
    }

    /**
     * Sends the signature for the trade with the given trace number as base64 PNG in the extra
     * field; a null bitmap sends the encoding of no bytes.
     */
    public void uploadSign(Bitmap bitmap, String traceNo, SYTradeInterfaces.OnSignUploadListener listener) {
        LandiTransData in = new LandiTransData();
        in.traceNo = traceNo;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        if (bitmap != null) bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps the base64 text free of line breaks.
        in.extra = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        wait("正在上传签名……");
        LandiTrans.getInstance().trans("SIGN", in, new SYTrade(new LandiTrans.LandiTransResult() {
            @Override
            public void onProgress(String title, String message, LandiTransData data) {
            }

            @Override
            public void onSucc(LandiTransData data) {
                dismissDialog();
                listener.onSignUploadSuccess();
            }

            @Override
            public void onFail(String title, String message, LandiTransData data) {
                dismissDialog();
                // The failure carries the reader's result code along with its message and data.
                listener.onSignUploadFailed(data.getResCode(), message, data);
            }
        }));
    }

    /** Voids the last sale. */
    public void doVoid() {
        if (lastSale == null) return;
        LandiTransData in = new LandiTransData();
        // The void names the stored sale by its session id and trace number; on success lastSale
        // is cleared, so a second void or a reopened signature does nothing.
        in.sessionId = lastSale.getSessionId();
        in.traceNo = lastSale.getTraceNo();
        step("VOID", "正在进行冲正……", in, data -> lastSale = null);
    }

    /**
     * The reader's answer is ignored; a failure still dismisses the dialog and shows a toast
     * through step.
     */
    public void settle() {
        step("SETTLE", "正在进行结算……", new LandiTransData(), data -> {
        });
    }

    /** One packet to the Shangying server and its reply, length header included. */
    private static byte[] exchange(byte[] packet) throws Exception {
        // A fresh socket for each packet, with 30 s limits for connecting and for each read;
        // try-with-resources closes it on every path.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(MposConfig.SHANGYING_HOST, MposConfig.getSYPort()), 30000);
            socket.setSoTimeout(30000);
            OutputStream os = socket.getOutputStream();
            os.write(packet);
            os.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // The reply is framed by a two-byte big-endian length. The header is put back in front
            // so the library gets the whole frame: header 0x01 0x2C gives len 300 and a 302-byte
            // array.
            int len = in.readUnsignedShort();
            byte[] reply = new byte[len + 2];
            reply[0] = (byte) (len >> 8);
            reply[1] = (byte) len;
            // If the server closes before len bytes arrive, readFully throws EOFException, which
            // leaves exchangeDataWithService as an exception.
            in.readFully(reply, 2, len);
            return reply;
        }
    }
}
