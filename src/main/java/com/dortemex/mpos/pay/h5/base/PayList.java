/*
 * Base activity for screens built around a WLWebView. It builds two non-cancellable progress
 * dialogs and then calls the initView and registerEvent hooks that subclasses fill in. Back
 * presses go through goBack, which walks the web view's history. For the CHINAPAY_WAP pay type,
 * goBack can reload payListUrl once; otherwise it finishes the screen unless a query is marked as
 * running. Runtime permissions go through checkPermission, and the answer reaches subclasses
 * through permisssionGranted. The alert dialog is shown on the UI thread and closed by a
 * main-looper timer that restarts on each show.
 */
package com.dortemex.mpos.pay.h5.base;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.dortemex.mpos.R;
import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.bridge.CallBackFunction;
import com.dortemex.mpos.bridge.H5CallHelper;
import com.dortemex.mpos.bridge.WLWebView;
import com.dortemex.mpos.pay.PayType;
import com.dortemex.mpos.ui.progresshud.WLProgressHUD;
import com.dortemex.mpos.utils.WLDevice;
import com.dortemex.mpos.utils.WLSharedPreferencesMgr;

public class PayList extends FragmentActivity implements H5CallHelper.ReqListener {


    /**
     * Compared by name in goBack; only the CHINAPAY_WAP value turns on the fast-press reload of
     * payListUrl.
     */
    protected PayType currentPayType = new PayType("CHINAPAY_WAP");



    /**
     * When true and goBack skips the web history, the screen stays open instead of finishing;
     * goBack clears it only when a press comes while the network is unavailable.
     */
    protected boolean isQuery;
    /**
     * Set once goBack has reloaded payListUrl; from then on goBack ignores the web history and
     * takes the isQuery/finish path.
     */
    protected boolean isUnionPayBack;


    /**
     * Not created here; it is assigned by injection through PayList_MembersInjector, and goBack
     * does nothing while it is null.
     */
    protected WLWebView webView;

    protected WLProgressHUD retryDialog;
    protected WLProgressHUD alertDialog;



    /**
     * Request codes passed to checkPermission; onRequestPermissionsResult forwards only these two
     * codes to permisssionGranted.
     */
    protected static final int REQUEST_CODE_BLUETOOTH_PERMISSION = 0;
    protected static final int REQUEST_CODE_CAMERA_PERMISSION = 1;
    /**
     * Page loaded by goBack on a fast second back press; while it is null, that press does
     * nothing.
     */
    protected String payListUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both dialogs exist before initView and registerEvent run, so subclass hooks can already
        // use them; neither closes on back or on an outside touch.
        retryDialog = new WLProgressHUD(this);
        retryDialog.setCancellable(false);
        retryDialog.setCanceledOnTouchOutside(false);

        alertDialog = new WLProgressHUD(this);
        alertDialog.setCancellable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        initView();
        registerEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation.
        PayInit.setCurrentAct(this);
    }

    /**
     * Empty hook for subclasses; onCreate calls it once, before registerEvent.
     */
    public void initView() {

    }

    /**
     * Empty hook for subclasses; onCreate calls it right after initView.
     */
    public void registerEvent() {

    }

    /**
     * Can be called from any thread. The dialog work is posted to the UI thread, but the dismiss
     * timer is restarted at once on the caller's thread, so each call pushes the auto-dismiss back
     * by the full timeout.
     */
    protected void showAlertDialog(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rebuilds the dialog with the same non-cancellable settings if the field has been
                // cleared.
                if (alertDialog == null) {
                    alertDialog = new WLProgressHUD(PayList.this);
                    alertDialog.setCancellable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                }

                alertDialog.setLabel(msg);
                // The label is set even when the activity is finishing or destroyed; the dialog is
                // shown only when the activity can still host it and the dialog is not already up.
                if (!isFinishing() && !isDestroyed() && alertDialog != null) {
                    if (!alertDialog.isShowing()) {
                        alertDialog.show();
                    }
                }
            }
        });

        scheduleDismiss();
    }

    /**
     * The state checks run on the caller's thread and only the dismiss itself is posted to the UI
     * thread; nothing happens when the dialog is not showing or the activity is finishing.
     */
    protected void dimissAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing() && !isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alertDialog.dismiss();
                }
            });

        }
    }

    /**
     * A single runnable instance lets scheduleDismiss cancel the pending dismissal before posting
     * a new one.
     */
    private final Handler dismissHandler = new Handler(Looper.getMainLooper());
    private final Runnable dismissRunnable = new Runnable() {
        public void run() {
            dimissAlertDialog();
        }
    };

    private void scheduleDismiss() {
        // The handler is bound to the main Looper, so showAlertDialog may be called from any
        // thread. The delay is "alert_dialog_timeout" from preferences,
        // default 300000 ms (5 minutes).
        dismissHandler.removeCallbacks(dismissRunnable);
        dismissHandler.postDelayed(dismissRunnable, WLSharedPreferencesMgr.getLong("alert_dialog_timeout", 300000L));
    }



    /**
     * Time of the last accepted call; it starts at 0, so the first call is never a double click.
     */
    private long lastClickTime;

    /**
     * Returns true when called less than 2000 ms after the last accepted call, and only accepted
     * calls update the stamp. Example: calls at 10000, 11500 and 12500 ms return false, true,
     * false, because the third is 2500 ms after 10000. A gap of 0 or a negative gap, such as after
     * the clock is set back, counts as accepted.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 2000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Default handler for web view requests; it returns an empty Result, and subclasses override
     * it to handle actions.
     */
    @Override
    public H5CallHelper.Result doRequest(String action, String data, CallBackFunction callBackFunction) {
        return new H5CallHelper.Result();
    }


    /**
     * Example: with history, the CHINAPAY_WAP type and a press 1 s after the last accepted one,
     * payListUrl is loaded and isUnionPayBack is set. A later press then takes the else path and
     * finishes the screen unless isQuery is set. Any other pay type simply goes back in the
     * history.
     */
    protected void goBack() {
        if (webView == null) {
            return;
        }

        if (webView.canGoBack() && !isUnionPayBack) {
            // isFastDoubleClick runs only for the CHINAPAY_WAP type, so presses on other types
            // never touch its stamp. A slow press falls through to webView.goBack(), and a fast
            // press with payListUrl null does nothing.
            if (currentPayType != null && "CHINAPAY_WAP".equals(currentPayType.name) && isFastDoubleClick()) {
                if (payListUrl != null) {
                    webView.loadUrl(payListUrl);
                    isUnionPayBack = true;
                }
            } else {
                webView.goBack();
            }

        } else {
            // While a query is marked, back presses keep the screen open; with no network the flag
            // is cleared, so the next press can leave.
            if (isQuery) {
                if (!WLDevice.isNetAvailable(PayList.this)) {
                    isQuery = false;
                }
            } else {
                back();
            }
        }
    }

    /**
     * mBack runs before finish so subclasses can act while the activity is still open; the
     * transition set after finish is the exit animation.
     */
    protected void back() {
        mBack();
        finish();
        overridePendingTransition(R.anim.in_form_center, R.anim.ft_push_right_out);
    }

    protected void mBack() {
    }

    /**
     * An exception anywhere in here is printed and dropped, so the caller then gets neither
     * permisssionGranted nor lowLevel.
     */
    protected void checkPermission(int requestCode, LowLevel lowLevel, String tag) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
                if (ContextCompat.checkSelfPermission(PayList.this, tag) != PackageManager.PERMISSION_GRANTED) {
                    //请求权限
                    ActivityCompat.requestPermissions(PayList.this, new String[]{tag}, requestCode);
                } else {
                    permisssionGranted(requestCode, true);
                }
            } else {
                //低于6.0的版本, 直接做逻辑
                if (lowLevel != null) {
                    lowLevel.dologic();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, so ask for one permission per request. An empty result
        // array, as from an interrupted request, counts as denied, and other request codes are
        // ignored.
        switch (requestCode) {
            case REQUEST_CODE_BLUETOOTH_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permisssionGranted(requestCode, true);
                } else {
                    permisssionGranted(requestCode, false);
                }
                break;
            case REQUEST_CODE_CAMERA_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permisssionGranted(requestCode, true);
                } else {
                    permisssionGranted(requestCode, false);
                }
                break;

        }
    }

    /**
     * Hook for subclasses; it gets the request code and whether the permission was granted.
     */
    protected void permisssionGranted(int permissionCode, boolean isGranted) {

    }

    /**
     * Callback run by TimeTick when its countdown ends.
     */
    public interface TimerTickWork {

        void doWork(TimeTick tick);
    }

    /**
     * CountDownTimer with a fixed 1000 ms interval whose ticks do nothing, so only the finish is
     * reported; it counts only after start() is called.
     */
    public static class TimeTick extends CountDownTimer {

        private TimerTickWork work;

        public TimeTick(long millisInFuture, TimerTickWork callBack) {
            super(millisInFuture, 1000);
            this.work = callBack;
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (work != null) {
                // Passes the timer itself so the callback knows which TimeTick finished and can
                // start it again.
                work.doWork(this);
            }
        }
    }

    /**
     * Work that checkPermission runs instead of a permission request on devices below API 23.
     */
    public interface LowLevel {
        void dologic();
    }

}
