/*
 * Shows short user messages as a system Toast when the app's notifications are enabled, and
 * otherwise as a Snackbar attached to the calling Activity. Every public showInfo variant checks
 * isNotifyEnable first, then either builds a Toast from the application context or calls a
 * build/style pair that wraps long text and adjusts the Snackbar's layout. The most recent Toast
 * and Snackbar are kept in static fields so onCancel can cancel them before the next toast
 * appears. On API 24 and 25, toasts shown through showToastSafely first have their internal
 * handler swapped by reflection for a SafeHandler that swallows dispatch exceptions.
 */
package com.dortemex.android.lib.toast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.dortemex.android.lib.uikit.toast.TaskExecutor;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.material.snackbar.Snackbar;

import java.lang.reflect.Field;

public class ToastHelper {
    /**
     * 包装 Toast 内部的 Handler,吞掉分发消息时抛出的异常
     */
    public static class SafeHandler extends Handler {
        /**
         * The handler that was inside the toast before the swap; every message is forwarded to it
         * unchanged.
         */
        private Handler target;

        /**
         * The implicit super() call is Handler's no-argument constructor, so this wrapper binds to
         * the looper of the thread that creates it.
         */
        SafeHandler(Handler handler) {
            target = handler;
        }

        /**
         * Forwarding to target.dispatchMessage lets the original handler run its own callback or
         * handleMessage logic; only an Exception is caught, so an Error still propagates.
         */
        @Override
        public void dispatchMessage(Message msg) {
            try {
                target.dispatchMessage(msg);
            } catch (Exception e) {
                //ignored
            }
        }

        /**
         * Reached only when something calls handleMessage on the wrapper directly, since
         * dispatchMessage above bypasses it.
         */
        @Override
        public void handleMessage(Message msg) {
            try {
                target.handleMessage(msg);
            } catch (Exception e) {
                //ignored
            }
        }
    }

    /**
     * Last toast created by the variants that call onCancel; it is replaced on each such call, and
     * onCancel and clearToast read or reset it.
     */
    private static Toast toast;

    /**
     * Last Snackbar built by any showInfo fallback; Snackbar paths overwrite it without dismissing
     * the previous one first.
     */
    private static Snackbar snackBar;


    /**
     * If the resource lookup throws, the id itself becomes the text, so resID 12345 shows as
     * "12345" instead of failing.
     */
    public static void showInfo(Context context, int resID, boolean isLong) {
        String msg;
        try {
            msg = context.getString(resID);
        } catch (Exception e) {
            msg = "" + resID;
        }
        showInfo(context, msg, isLong);
    }

    public static void showInfo(Context context, int resID, boolean isLong, View bottomLayout) {
        String msg;
        try {
            msg = context.getString(resID);
        } catch (Exception e) {
            msg = "" + resID;
        }
        showInfo(context, msg, isLong, bottomLayout);
    }

    /**
     * Decides between the two display paths in every showInfo variant: true gives a Toast, false
     * gives a Snackbar.
     */
    public static boolean isNotifyEnable(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void showInfo(Context context, String msg) {
        showInfo(context, msg, false);
    }

    /**
     * Nothing is shown for a null context or an empty message; with a non-Activity context the
     * Snackbar fallback returns null and nothing appears either.
     */
    public static void showInfo(Context context, String msg, boolean isLong) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            if (isNotifyEnable(context)) {
                Context applicationContext = context.getApplicationContext();
                onCancel();
                toast = Toast.makeText(applicationContext, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                showToastSafely(toast);
            } else {
                snackBar = createSnackBar(context, msg, isLong, Gravity.CENTER);
                if (snackBar != null) {
                    snackBar.show();
                }
            }
        }
    }

    /**
     * Same flow as the String overload, but the CharSequence reaches Toast.makeText unchanged, and
     * the Snackbar path goes through buildSnackBarForSequence.
     */
    public static void showInfo(Context context, CharSequence msg, boolean isLong) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            if (isNotifyEnable(context)) {
                Context applicationContext = context.getApplicationContext();
                onCancel();
                toast = Toast.makeText(applicationContext, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                showToastSafely(toast);
            } else {
                snackBar = createSnackBar(context, msg, isLong, Gravity.CENTER);
                if (snackBar != null) {
                    snackBar.show();
                }
            }
        }
    }

    /**
     * bottomLayout only affects the Snackbar path, where it becomes the view the Snackbar is made
     * from instead of the Activity's content view.
     */
    public static void showInfo(Context context, String msg, boolean isLong, View bottomLayout) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            if (isNotifyEnable(context)) {
                Context applicationContext = context.getApplicationContext();
                onCancel();
                toast = Toast.makeText(applicationContext, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                showToastSafely(toast);
            } else {
                snackBar = createSnackBar(context, msg, isLong, Gravity.CENTER, bottomLayout);
                if (snackBar != null) {
                    snackBar.show();
                }
            }
        }
    }

    /**
     * Used as the step when wrapping Snackbar text, but the length checks compare against the
     * literal 30, so both must change together.
     */
    private static final int MAX_TOAST_CHAR_PER_LINE = 30;

    /**
     * Shows the toast through TaskExecutor on the main thread. A null toast is ignored.
     */
    private static void showToastSafely(final Toast toast) {
        // The Runnable captures the toast parameter, not the static field, so a later showInfo
        // replacing the field does not change which toast this Runnable shows.
        TaskExecutor.get().execute(new Runnable() {

            public void run() {
                if (toast != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                            Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        // Runs for every toast shown, and only on API 24 and 25 (N up to before O).
                        // It wraps the handler of the Toast passed to this method.
                        hookToastHandler(toast);
                    }
                    toast.show();
                }
            }
        });
    }

    // 通过反射把 Toast 内部 TN 的 Handler 替换为 SafeHandler
    private static void hookToastHandler(Toast toast) {
        try {
            // Reads Toast's mTN field and then the mHandler field declared on that field's type;
            // if either is missing, the exception is printed and the toast is still shown with its
            // original handler.
            Field sField_TN = Toast.class.getDeclaredField("mTN");
            sField_TN.setAccessible(true);
            Field sField_TN_Handler = sField_TN.getType().getDeclaredField("mHandler");
            sField_TN_Handler.setAccessible(true);

            Object tn = sField_TN.get(toast);
            Handler preHandler = (Handler) sField_TN_Handler.get(tn);
            // Replacing the handler on this toast's own TN object affects only this toast
            // instance.
            sField_TN_Handler.set(tn, new SafeHandler(preHandler));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * apply=true means the Snackbar is always styled; no gravity view is passed, so the Activity's
     * content view is used.
     */
    public static Snackbar createSnackBar(Context context, CharSequence msg, boolean isLong, int gravity) {
        return buildSnackBarForSequence(context, msg, isLong, gravity, true, null);
    }


    public static Snackbar createSnackBar(Context context, String msg, boolean isLong, int gravity) {
        return buildSnackBar(context, msg, isLong, gravity, true, null);
    }

    public static Snackbar createSnackBar(Context context, String msg, boolean isLong, int gravity, View gravityView) {
        return buildSnackBar(context, msg, isLong, gravity, true, gravityView);
    }

    /**
     * Returns null when the context is not an Activity or when the Activity is finishing or
     * destroyed.
     */
    private static Snackbar buildSnackBar(Context context, String msg, boolean isLong, int gravity, boolean apply,View gravityView) {
        Snackbar stackbar = null;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (isActivityDestroyed(activity)) {
                return null;
            }
            final int len = isLong ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT;
            // Messages of 30 characters or fewer pass through unchanged; longer ones are split
            // into 30-character lines, each followed by a newline.
            int length = msg.length();
            // Trace for 65 characters: 65 % 30 = 5 so length becomes 66; the loop takes 0–30,
            // 30–60, then index 90 >= 66 is clamped to 65, giving three lines.
            if (length > 30) {
                if (length % 30 > 0) {
                    length++;
                }

                String tmp = "";
                for (int i = 0; i < length; i = i + MAX_TOAST_CHAR_PER_LINE) {
                    int index = i + MAX_TOAST_CHAR_PER_LINE;
                    if (index >= length) {
                        // Clamping to msg.length() rather than the bumped length keeps subSequence
                        // within bounds; for exactly 60 characters no bump occurs and the second
                        // slice ends at 60.
                        index = msg.length();
                    }
                    tmp += msg.subSequence(i, index);
                    tmp += ("\n");
                }
                msg = tmp;
            }
            // A caller-supplied view decides where the Snackbar finds its parent; otherwise it
            // hangs off android.R.id.content.
            if(gravityView!=null){
                stackbar = Snackbar.make(gravityView, msg, len);
            }else{
                stackbar = Snackbar.make(activity.findViewById(android.R.id.content), msg, len);
            }

            if (apply) {
                stackbar = styleSnackBar(stackbar, context, gravity);
            }
        }
        return stackbar;
    }

    /**
     * Same wrapping as buildSnackBar, for CharSequence input.
     */
    private static Snackbar buildSnackBarForSequence(Context context, CharSequence msg, boolean isLong, int gravity, boolean apply,
                                                     View gravityView) {
        Snackbar stackbar = null;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (isActivityDestroyed(activity)) {
                return null;
            }
            final int len = isLong ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT;
            int length = msg.length();
            if (length > 30) {
                if (length % 30 > 0) {
                    length++;
                }

                CharSequence tmp = "";
                for (int i = 0; i < length; i = i + MAX_TOAST_CHAR_PER_LINE) {
                    int index = i + MAX_TOAST_CHAR_PER_LINE;
                    if (index >= length) {
                        index = msg.length();
                    }
                    // Concatenating with "" turns the result into a String, so spans in a message
                    // longer than 30 characters are lost; shorter messages keep them.
                    tmp = "" + tmp + msg.subSequence(i, index);
                    tmp = tmp + ("\n");
                }
                msg = tmp;
            }
            if (gravityView != null) {
                stackbar = Snackbar.make(gravityView, msg, len);
            } else {
                stackbar = Snackbar.make(activity.findViewById(android.R.id.content), msg, len);
            }

            if (apply) {
                stackbar = styleSnackBar(stackbar, context, gravity);
            }
        }
        return stackbar;
    }

    /**
     * Used only by the success/failure showInfo; the wrapped msg is passed on to be shown in the
     * inflated layout, not in the Snackbar's own text.
     */
    private static Snackbar buildSnackBarWithText(Context context, String msg, boolean isLong, int gravity, boolean success) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (isActivityDestroyed(activity)) {
                return null;
            }
            final int len = isLong ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT;
            int maxLen = msg.length();
            if (maxLen > 30) {
                if (maxLen % 30 > 0) {
                    maxLen++;
                }

                String tmp = "";
                for (int i = 0; i < maxLen; i = i + MAX_TOAST_CHAR_PER_LINE) {
                    int index = i + MAX_TOAST_CHAR_PER_LINE;
                    if (index >= maxLen) {
                        index = msg.length();
                    }
                    tmp += msg.subSequence(i, index);
                    tmp += ("\n");
                }
                msg = tmp;
            }
            // Always anchored to the Activity's content view; there is no gravity-view option
            // here.
            Snackbar stackbar = Snackbar.make(activity.findViewById(android.R.id.content), msg, len);
            return styleSnackBarWithIcon(stackbar, context, gravity, msg, success);
        }
        return null;
    }

    /**
     * Builds a Snackbar with empty text whose visible content comes entirely from the layout that
     * styleSimpleSnackBar inflates.
     */
    private static Snackbar buildEmptySnackBar(Context context, boolean isLong, int gravity) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (isActivityDestroyed(activity)) {
                return null;
            }
            final int len = isLong ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT;
            Snackbar stackbar = Snackbar.make(activity.findViewById(android.R.id.content), "", len);
            return styleSimpleSnackBar(stackbar, context, gravity);
        }
        return null;
    }

    /**
     * Mutates and returns the same Snackbar; a null input returns null, so callers can chain it
     * after a failed build.
     */
    private static Snackbar styleSnackBar(Snackbar stackbar, Context context, int gravity) {
        if (stackbar == null) {
            return null;
        }
        View view = stackbar.getView();
        TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
        // The cast requires the Snackbar view's layout params to be FrameLayout.LayoutParams.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.gravity = gravity;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 左右边距各为屏幕宽度的 17%
        int leftMargin = (int) (0.34f * getScreenWidth(context) / 2);
        // The outer margin is added only when gravity equals TOP or BOTTOM exactly; CENTER or
        // combined flags get zero top and bottom margins.
        layoutParams.setMargins(leftMargin, gravity == Gravity.TOP ? leftMargin : 0, leftMargin, gravity == Gravity.BOTTOM ? leftMargin : 0);
        view.setLayoutParams(layoutParams);

        // 居中显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        // Tapping anywhere on the bar dismisses it early.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stackbar.isShown()) {
                    stackbar.dismiss();
                }
            }
        });
        return stackbar;
    }

    /**
     * The default text is made INVISIBLE rather than GONE, and the inflated layout is inserted at
     * index 0 to provide the icon and message.
     */
    private static Snackbar styleSnackBarWithIcon(Snackbar stackbar, Context context, int gravity, String msg, boolean success) {
        if (stackbar == null) {
            return null;
        }
        Snackbar.SnackbarLayout view = (Snackbar.SnackbarLayout) stackbar.getView();
        TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.gravity = gravity;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;


        final View snackView = LayoutInflater.from(context).inflate(R.layout.toast_trade_success, null);
        if (snackView != null) {
            ImageView iv_state = (ImageView) snackView.findViewById(R.id.iv_state);
            TextView tv_top_msg = (TextView) snackView.findViewById(R.id.tv_msg);
            // Failure shows the failure drawable with white text; success keeps the layout's own
            // text color.
            if (!success) {
                iv_state.setImageResource(R.drawable.result_faile);
                tv_top_msg.setTextColor(Color.WHITE);
            } else {
                iv_state.setImageResource(R.drawable.result_success);
            }
            if (!TextUtils.isEmpty(msg)) {
                tv_top_msg.setText(msg);
            }
        }
        // Zero padding lets the inflated layout fill the bar edge to edge.
        view.setPadding(0, 0, 0, 0);
        view.setLayoutParams(layoutParams);
        view.addView(snackView, 0);
        view.setOnClickListener(v -> {
            if (stackbar.isShown()) {
                stackbar.dismiss();
            }
        });
        return stackbar;
    }

    /**
     * Like styleSnackBarWithIcon but with a fixed layout and no message or icon choice.
     */
    private static Snackbar styleSimpleSnackBar(Snackbar stackbar, Context context, int gravity) {
        if (stackbar == null) {
            return null;
        }
        Snackbar.SnackbarLayout view = (Snackbar.SnackbarLayout) stackbar.getView();
        TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.gravity = gravity;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        final View snackView = LayoutInflater.from(context).inflate(R.layout.view_toast_scan_success, null);
        view.setPadding(0, 0, 0, 0);
        view.setLayoutParams(layoutParams);
        view.addView(snackView, 0);
        view.setOnClickListener(v -> {
            if (stackbar.isShown()) {
                stackbar.dismiss();
            }
        });
        return stackbar;
    }

    /**
     * Unlike the variants above, no null or empty check is made on context or msg; x and y are
     * pixel offsets only on the Toast path, and the Snackbar path uses gravity alone.
     */
    public static void showInfo(Context context, String msg, boolean isLong, int gravity, int x, int y) {
        if (isNotifyEnable(context)) {
            Context applicationContext = context.getApplicationContext();
            onCancel();
            if (isLong)
                toast = Toast.makeText(applicationContext, msg, Toast.LENGTH_LONG);
            else
                toast = Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT);
            // Position must be set before showToastSafely, because the Runnable shows the toast as
            // configured at that point.
            toast.setGravity(gravity, x, y);
            showToastSafely(toast);
        } else {
            snackBar = createSnackBar(context, msg, isLong, gravity);
            if (snackBar != null) {
                snackBar.show();
            }
        }
    }


    /**
     * On the Toast path isLong is ignored and the duration is always LENGTH_LONG; isLong only
     * affects the Snackbar fallback.
     */
    public static void showInfo(Context context, String msg, boolean isLong, boolean success) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            if (isNotifyEnable(context)) {
                // This toast is a local variable: onCancel is not called first, the static field
                // is left untouched, and the toast is shown directly without showToastSafely or
                // the handler swap.
                Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                View layout = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.toast_trade_success, null);
                toast.setGravity(Gravity.CENTER, 0, 10);
                ImageView iv_state = (ImageView) layout.findViewById(R.id.iv_state);
                TextView tv_top_msg = (TextView) layout.findViewById(R.id.tv_msg);
                if (!success) {
                    iv_state.setImageResource(R.drawable.result_faile);
                    tv_top_msg.setTextColor(Color.WHITE);
                } else {
                    iv_state.setImageResource(R.drawable.result_success);
                }
                if (null != msg && msg.length() > 0) {
                    final TextView msgTv = (TextView) layout.findViewById(R.id.tv_msg);
                    msgTv.setText(msg);
                }
                toast.setView(layout);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.show();
            } else {
                snackBar = buildSnackBarWithText(context, msg, isLong, Gravity.CENTER, success);
                if (snackBar != null) {
                    snackBar.show();
                }
            }
        }
    }


    /**
     * Shows the success layout with no message text; the Toast path again uses LENGTH_LONG
     * whatever isLong is.
     */
    public static void showInfo(Context context, boolean isLong) {

        if (isNotifyEnable(context)) {
            Toast toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
            View layout = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.toast_trade_success, null);
            toast.setGravity(Gravity.CENTER, 0, 10);
            toast.setView(layout);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        } else {
            snackBar = buildEmptySnackBar(context, isLong, Gravity.CENTER);
            if (snackBar != null) {
                snackBar.show();
            }
        }
    }


    /**
     * Toast.cancel and Snackbar.dismiss are applied to whatever the fields still hold, including
     * items that have already disappeared.
     */
    public static void onCancel() {
        if (toast != null) {
            toast.cancel();
        }
        if (snackBar != null) {
            snackBar.dismiss();
        }
    }


    /**
     * Same as the x/y overload with both offsets fixed at 0.
     */
    public static void showInfo(Context context, String msg, boolean isLong, int gravity) {
        if (isNotifyEnable(context)) {
            Context applicationContext = context.getApplicationContext();
            onCancel();
            if (isLong)
                toast = Toast.makeText(applicationContext, msg, Toast.LENGTH_LONG);
            else
                toast = Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT);
            toast.setGravity(gravity, 0, 0);
            showToastSafely(toast);
        } else {
            snackBar = createSnackBar(context, msg, isLong, gravity);
            if (snackBar != null) {
                snackBar.show();
            }
        }
    }

    /**
     * Only drops the references; nothing visible is cancelled, so a toast or Snackbar already
     * showing stays until it times out.
     */
    public static void clearToast() {
        ToastHelper.toast = null;
        ToastHelper.snackBar = null;
    }

    /**
     * @return true代表已销毁
     */
    public static boolean isActivityDestroyed(Context activity) {
        // Any non-Activity context, including null, counts as not destroyed, so callers still
        // check instanceof Activity themselves.
        if (!(activity instanceof Activity)) {
            return false;
        }
        Activity tmpActivity = (Activity) activity;
        // A finishing Activity is treated as destroyed, so no Snackbar is attached to a screen
        // that is closing.
        if (tmpActivity == null || tmpActivity.isFinishing()) {
            return true;
        }
        return isDestroyedCompat(tmpActivity);
    }

    /**
     * Activity.isDestroyed is called directly, with no API-level check.
     */
    private static boolean isDestroyedCompat(Activity activity) {
        return activity.isDestroyed();
    }

    /**
     * 获得屏幕宽度,单位像素
     */
    private static int getScreenWidth(Context context) {
        // Reads the default display's metrics, so the width follows the current orientation.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

}
