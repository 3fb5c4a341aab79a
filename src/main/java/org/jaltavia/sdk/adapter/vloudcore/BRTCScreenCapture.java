/*
 * Runs Android's screen-capture permission flow and holds the resulting screen capturer. start and
 * stop only change an AtomicInteger state (0 idle, 1 started) and post messages to the handler
 * given to setHandler. doScreenSetup registers a ScreenBroadcastReceiver and launches the
 * assistant activity. The activity announces itself through the static assistantActivity field and
 * a broadcast, and the receiver then asks the system for consent. The consent result comes back to
 * the activity, which posts it to the handler as message 2; initProjection then releases the
 * receiver and wraps the consent data in a ScreenCapturerAndroid that pause and resume toggle.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.baijiayun.ScreenCapturerAndroid;
import com.baijiayun.utils.LogUtil;

import java.util.concurrent.atomic.AtomicInteger;

import org.jaltavia.sdk.adapter.MainThreadEventProxy;

public class BRTCScreenCapture {

    /**
     * Results of start. Only INVALID_STATE, OS_VERSION_UNSUPPORT, ALREADY_START and NO_ERROR are
     * returned.
     */
    public enum SCREEN_SHARE_ERROR_CODE {
        NO_ERROR, INVALID_STATE, OS_VERSION_UNSUPPORT, ALREADY_START,

    }

    /**
     * Message codes posted to the handler. The assistant activity posts the literal 2 rather than
     * this constant, so both must change together.
     */
    private static final int BRTC_SCREENCAPTURE_GETMEDIAPROJECTION = 2;
    private static final int BRTC_SCREENCAPTURE_START = 3;
    private static final int BRTC_SCREENCAPTURE_STOP = 4;

    private MainThreadEventProxy eventHandler;

    private Context context;
    private Handler handler;
    /**
     * 0 means idle and 1 means a start is pending or running. start sets it to 1; stop, or an
     * abandoned consent result in the assistant activity, sets it back to 0.
     */
    private AtomicInteger state;

    /**
     * Static so the receiver and start can reach the one assistant activity. It is non-null from
     * that activity's onCreate until its onActivityResult.
     */
    public static BRTCScreenCaptureActivity assistantActivity = null;
    public MediaProjectionManager projectionManager;
    private boolean enabled;
    /**
     * One receiver per instance, reused for every register and unregister pair.
     */
    private BroadcastReceiver receiver = new ScreenBroadcastReceiver(this);
    private ScreenCapturerAndroid capturer;
    private View floatingView;

    public BRTCScreenCapture(Context context) {
        this.context = context;

        state = new AtomicInteger(0);
    }

    public void setEventHandler(MainThreadEventProxy globalEventHandler) {
        this.eventHandler = globalEventHandler;
    }

    public boolean getEnable() {
        return this.enabled;
    }

    /**
     * Gets the projection manager lazily and keeps it for the receiver. It then registers for the
     * activity's creation broadcast before launching the activity, so the broadcast cannot arrive
     * before anyone is listening.
     */
    public void doScreenSetup() {
        if (this.projectionManager == null) {
            this.projectionManager = (MediaProjectionManager) this.context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("BRTCScreenCapture.OnAssistantActivityCreated");
        // This registration is undone by initProjection, or by the assistant activity when the
        // request is abandoned. Each initProjection call must follow
        // exactly one doScreenSetup, because unregistering a receiver that is not registered
        // throws.
        this.context.registerReceiver(receiver, filter);

        Intent assitantIntent = new Intent(this.context, BRTCScreenCaptureActivity.class);
        // Needed because the context may be an application context, and Android rejects starting
        // an activity from a non-Activity context without this flag.
        assitantIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(assitantIntent);
    }

    /**
     * Releases the receiver first so it is dropped on every outcome. It reports -1308 and returns
     * null when the request code is not 1001 or the user refused. For example, requestCode 1001
     * with RESULT_OK creates the capturer and stores it for pause and resume.
     */
    public final ScreenCapturerAndroid initProjection(int requestCode, int resultCode, Intent data) {

        this.context.unregisterReceiver(receiver);

        if (requestCode != 1001) {
            LogUtil.d("BRTCScreenCapture", "Unknown request code: " + requestCode);
            if (eventHandler != null) {
                eventHandler.onError(-1308, "", null);
            }
            return null;
        }
        if (resultCode != Activity.RESULT_OK) {
            LogUtil.e("BRTCScreenCapture", "Screen Cast Permission Denied, resultCode: " + resultCode);
            if (eventHandler != null) {
                eventHandler.onError(-1308, "", null);
            }
            return null;
        }
        // Runs when the projection is ended outside this class. It only reports -7001 and leaves
        // state and enabled untouched.
        this.capturer = new ScreenCapturerAndroid(data, new MediaProjection.Callback() {
            @Override
            public void onStop() {
                LogUtil.w("BRTCScreenCapture", "User stopped MediaProjection");
                if (eventHandler != null) {
                    eventHandler.onError(-7001, "", null);
                }
            }
        });

        return this.capturer;
    }

    /**
     * Does nothing for a null view. On M and above it also does nothing, apart from showing a
     * toast, when overlay permission is missing. The view is remembered so hideFloatingWindow can
     * remove it.
     */
    public void showFloatingWindow(View floatingView) {
        if (floatingView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(floatingView.getContext())) {
            Toast.makeText(this.context.getApplicationContext(), "Can't show floating window for no drawing overlay permission", Toast.LENGTH_SHORT).show();
            return;
        }
        this.floatingView = floatingView;
        Context fContext = floatingView.getContext();
        WindowManager windowManager = ((WindowManager) fContext.getSystemService(Context.WINDOW_SERVICE));
        // The window type depends on the API level. O and above uses TYPE_APPLICATION_OVERLAY.
        // Above N but below O (API 25 only) uses TYPE_PHONE. N and below uses TYPE_TOAST.
        int type = WindowManager.LayoutParams.TYPE_TOAST;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(type);
        // NOT_FOCUSABLE leaves key input with the app underneath. WATCH_OUTSIDE_TOUCH lets the
        // view receive ACTION_OUTSIDE for touches elsewhere, and TRANSLUCENT allows transparent
        // pixels.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.format = PixelFormat.TRANSLUCENT;
        windowManager.addView(floatingView, wmParams);
    }

    public void hideFloatingWindow() {
        if (this.floatingView != null) {
            WindowManager windowManager = ((WindowManager) this.floatingView.getContext().getSystemService(Context.WINDOW_SERVICE));
            // Removes the view synchronously, then clears the field so a second call does nothing.
            windowManager.removeViewImmediate(this.floatingView);
            this.floatingView = null;
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Acts only from state 0; otherwise it returns INVALID_STATE. MediaProjection exists only from
     * Lollipop. setHandler must have been called first, because the handler is used without a null
     * check.
     */
    public BRTCScreenCapture.SCREEN_SHARE_ERROR_CODE start() {
        SCREEN_SHARE_ERROR_CODE code = SCREEN_SHARE_ERROR_CODE.INVALID_STATE;

        if (state.get() == 0) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A leftover assistant activity means a consent request is still open. The state
                // stays 0, so start can be tried again after it closes.
                if (assistantActivity != null) {
                    LogUtil.e("BRTCScreenCapture", "start failed you may best confim the user permission");
                    return SCREEN_SHARE_ERROR_CODE.ALREADY_START;
                }

                // The state is set before posting, so a second start returns INVALID_STATE.
                // Removing queued start messages keeps at most one pending.
                state.set(1);
                handler.removeMessages(BRTC_SCREENCAPTURE_START);
                handler.sendEmptyMessage(BRTC_SCREENCAPTURE_START);
                code = SCREEN_SHARE_ERROR_CODE.NO_ERROR;
            } else {
                code = SCREEN_SHARE_ERROR_CODE.OS_VERSION_UNSUPPORT;
            }
        }
        return code;
    }

    /**
     * Returns false when already idle. It posts the stop message and resets state and enabled, but
     * leaves the capturer and floating window as they are.
     */
    public boolean stop() {
        boolean ret = false;
        if (state.get() != 0) {
            handler.removeMessages(BRTC_SCREENCAPTURE_STOP);
            handler.sendEmptyMessage(BRTC_SCREENCAPTURE_STOP);
            state.set(0);
            this.enabled = false;
            ret = true;
        }
        return ret;
    }

    /**
     * Both pause and resume return false until initProjection has produced a capturer. stop does
     * not clear the capturer, so they still act after stop.
     */
    public boolean pause() {
        boolean ret = false;

        if (this.capturer != null) {
            this.capturer.enableScreenStream(false);
            ret = true;
        }
        return ret;
    }

    public boolean resume() {
        boolean ret = false;

        if (this.capturer != null) {
            this.capturer.enableScreenStream(true);
            ret = true;
        }
        return ret;
    }

    /**
     * Helper activity launched by doScreenSetup. It publishes itself and broadcasts so the
     * receiver can attach mScreenCapture and start the consent request from it.
     */
    public static class BRTCScreenCaptureActivity extends Activity {
        public BRTCScreenCapture mScreenCapture;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            BRTCScreenCapture.assistantActivity = this;
            sendBroadcast(new Intent("BRTCScreenCapture.OnAssistantActivityCreated"));
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

            // mScreenCapture is set by the receiver. If it was never set, the activity only
            // finishes.
            if (this.mScreenCapture != null && this.mScreenCapture.state != null) {
                // The result is forwarded only while a start is pending and consent data exists.
                // enabled and onScreenCaptureStarted are set here, and the result code is checked
                // later in initProjection.
                if (this.mScreenCapture.state.get() != 0 && data != null) {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg1 = requestCode;
                    msg.arg2 = resultCode;
                    msg.obj = data;

                    this.mScreenCapture.enabled = true;

                    this.mScreenCapture.handler.removeMessages(BRTC_SCREENCAPTURE_GETMEDIAPROJECTION);
                    this.mScreenCapture.handler.sendMessage(msg);
                    if (this.mScreenCapture.eventHandler != null) {
                        this.mScreenCapture.eventHandler.onScreenCaptureStarted();
                    }
                } else {
                    // On this path no initProjection follows, so state returns to 0 and start is
                    // accepted again.
                    this.mScreenCapture.context.unregisterReceiver(this.mScreenCapture.receiver);
                    this.mScreenCapture.state.set(0);
                    this.mScreenCapture.enabled = false;
                }
            }

            // Clearing the static reference lets a later start pass the ALREADY_START check.
            finish();
            this.mScreenCapture = null;
            BRTCScreenCapture.assistantActivity = null;
        }
    }
}
