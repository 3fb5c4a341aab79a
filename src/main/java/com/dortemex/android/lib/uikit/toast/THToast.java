/*
 * Builds a custom toast view with an icon, main text and secondary text, and shows it as a
 * platform Toast or, when notifications are disabled for the app, as a Snackbar in an Activity's
 * content view. The builder collects settings, and build() creates a THToast whose constructor
 * prepares the view at once. show() then displays it. The prepared Toast and Snackbar live in
 * static fields, so only the most recently built message is kept. Toasts are shown through
 * TaskExecutor, and on API 24 and 25 their internal handler is wrapped by SafeToastHandler so
 * exceptions while handling messages are swallowed.
 */
package com.dortemex.android.lib.uikit.toast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.material.snackbar.Snackbar;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.DensityUtils;
import com.dortemex.android.lib.uikit.util.DrawableUtils;
import com.dortemex.android.lib.uikit.util.ObjectUtils;

import java.lang.reflect.Field;

/**
 * <pre>
 *     desc   : 可以动态添加Icon的自定义Android Toast。
 * </pre>
 */

public class THToast {

    /**
     * 原生toast。
     */
    private static Toast toast;

    /**
     * 兼容性Snackbar。
     */
    private static Snackbar snackbar;

    private static boolean toastHandlerHooked;

    /**
     * toast内容。
     */
    private String text;

    /**
     * toast辅助说明。
     */
    private String additionalText;

    /**
     * toast的Icon。
     */
    private String icon;

    /**
     * toast显示的时间长度。
     * <b>注:意义同{@link Toast#LENGTH_SHORT}/{@link Toast#LENGTH_LONG}</b>.
     */
    private int duration;

    /**
     * toast弹出位置。
     * 意义同 {@link Toast#getGravity()}
     */
    private int gravity;

    /**
     * x轴偏移。
     */
    private int xOffset;
    /**
     * y轴偏移。
     */
    private int yOffset;


    /**
     * Prepares but does not show the message; callers must still call show(). Building a second
     * THToast replaces the static toast or snackbar prepared by the first.
     */
    public THToast(Context context, String text, String additionalText, String icon, int duration, int gravity, int xOffset, int yOffset) {
        this.text = text;
        this.additionalText = additionalText;
        this.icon = icon;
        this.duration = duration;
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        display(context);
    }

    /**
     * 通知服务是否启动
     */
    private boolean areNotificationsEnabled2(Context context) {
        // The result picks the path: enabled means a platform Toast, disabled means a Snackbar.
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        return manager.areNotificationsEnabled();
    }

    /**
     * 判断activity是否已经关闭。
     *
     * @param context
     * @return
     */
    private boolean isActivityGone(Context context) {
        // Non-Activity contexts always count as not gone, since they have no finishing or
        // destroyed state to check.
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return true;
            }
            return isActivityDestroyed(activity);
        }

        return false;
    }

    /**
     * 判断activity是否已经destroyed。
     *
     * @param activity
     * @return
     */
    private static boolean isActivityDestroyed(Activity activity) {
        return activity.isDestroyed();
    }

    /**
     * 显示toast。
     *
     * @param context
     */
    private void display(Context context) {
        // Any earlier static toast or snackbar is dropped first. A null context, or text rejected
        // by checkNull, then builds nothing.
        toast = null;
        snackbar = null;
        if (context == null || ObjectUtils.checkNull(text)) {
            return;
        }
        /**
         * 通知权限开启时使用原生toast，否则使用兼容性Snackbar。
         */
        boolean isEnableNotification = areNotificationsEnabled2(context);
        if (isEnableNotification) {
            showAsToast(context);
        } else {
            showAsSnackbar(context);
        }
    }

    /**
     * 构造toast视图。
     *
     * @param context
     * @return
     */
    private View createToastView(Context context) {
        // Inflated with a null parent, so the root's own layout_* attributes are not applied; the
        // Toast or Snackbar decides the placement.
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.uikit_tuhu_layout_toast, null
        );
        LinearLayout toastRootLl = rootView.findViewById(R.id.ll_utlt_toast);
        THTextView toastIconTv = rootView.findViewById(R.id.tv_utlt_toast_icon);
        THTextView toastTextTv = rootView.findViewById(R.id.tv_utlt_toast_text);
        THTextView toastTextExtendTv = rootView.findViewById(R.id.tv_utlt_toast_text_extend);

        // Each of the three text views is hidden when its string is absent, so a toast with only
        // main text shows just that line.
        if (ObjectUtils.checkNotNull(icon)) {
            toastIconTv.setText(icon);
            toastIconTv.setVisibility(View.VISIBLE);
        } else {
            toastIconTv.setVisibility(View.GONE);
        }
        if (ObjectUtils.checkNotNull(text)) {
            toastTextTv.setText(text);
            toastTextTv.setVisibility(View.VISIBLE);
        } else {
            toastTextTv.setVisibility(View.GONE);
        }
        if (ObjectUtils.checkNotNull(additionalText)) {
            toastTextExtendTv.setText(additionalText);
            toastTextExtendTv.setVisibility(View.VISIBLE);
        } else {
            toastTextExtendTv.setVisibility(View.GONE);
        }
        // The rounded translucent background goes on the inner LinearLayout, built from an 8dp
        // radius converted to pixels and the black60 color.
        Drawable drawable = DrawableUtils.getDrawable(DensityUtils.dp2px(8F), context.getResources().getColor(R.color.black60), 0, 0);
        toastRootLl.setBackground(drawable);
        return rootView;
    }

    /**
     * 使用原生Toast显示自定义视图。
     *
     * @param context
     */
    private void showAsToast(Context context) {
        final View rootView = createToastView(context);
        // Stored in the static field only; showOnMainThread later displays it when show() is
        // called.
        toast = new Toast(context);
        toast.setView(rootView);
        toast.setDuration(duration);
        toast.setGravity(gravity, xOffset, yOffset);
    }

    /**
     * 使用Snackbar显示自定义toast。
     *
     * @param context
     */
    private void showAsSnackbar(Context context) {
        // A Snackbar needs an Activity's content view to attach to, so with notifications off and
        // a non-Activity context nothing is prepared and show() does nothing.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;

        // activity已经被摧毁，不再显示snack bar。
        if (isActivityGone(activity)) {
            return;
        }

        // The Snackbar's own text is empty because the custom view added below carries the
        // content. Duration maps as Toast.LENGTH_LONG to Snackbar.LENGTH_LONG and any other value
        // to LENGTH_SHORT, so a custom duration is shown as short.
        snackbar = Snackbar.make(
                activity.findViewById(android.R.id.content), "",
                duration == Toast.LENGTH_LONG ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT);

        View rootView = createToastView(context);
        // These casts need the snackbar view to be a SnackbarLayout whose parent uses
        // FrameLayout.LayoutParams; another parent layout type would throw ClassCastException.
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        FrameLayout.LayoutParams snackBarParams = (FrameLayout.LayoutParams) snackbarLayout.getLayoutParams();
        // Only gravity carries over to the Snackbar; xOffset and yOffset are used by the Toast
        // path alone.
        snackBarParams.gravity = gravity;
        snackBarParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        snackBarParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Zero padding and a transparent background hide the default Snackbar look, leaving only
        // the custom view's rounded background visible.
        snackbarLayout.setPadding(0, 0, 0, 0);
        snackbarLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        snackbarLayout.setLayoutParams(snackBarParams);
        snackbarLayout.addView(rootView);
    }

    /**
     * 通过执行器显示toast，API 24~25上先替换toast内部的Handler以捕获异常。
     */
    private static void showOnMainThread(final Toast toast) {
        // With the main-thread executor the show is posted, so it runs after the current
        // main-thread work rather than immediately.
        TaskExecutor.get().execute(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    // The range covers API 24 and 25 only: at least N (24) and below O (26).
                    int majorVersion = Build.VERSION.SDK_INT;
                    if (majorVersion >= Build.VERSION_CODES.N
                            && majorVersion < Build.VERSION_CODES.O) {
                        // Each toast has its own handler, so every toast shown here is hooked.
                        hookToastHandler(toast);
                        toastHandlerHooked = true;
                    }
                    toast.show();
                }
            }
        });
    }

    /**
     * Reaches private Toast fields by reflection. If a field is missing or access fails, the
     * exception is printed and the toast is still shown with its original handler.
     */
    private static void hookToastHandler(Toast toast) {
        try {
            @SuppressLint("PrivateApi")
            Field TNField = Toast.class.getDeclaredField("mTN");
            TNField.setAccessible(true);
            Field handlerField = TNField.getType().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            Object tn = TNField.get(toast);
            Handler p = (Handler) handlerField.get(tn);
            // The original handler is kept inside the wrapper, so messages are still handled
            // normally and only their exceptions are absorbed.
            handlerField.set(tn, new SafeToastHandler(p));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 构造者模式设置具体的属性值。
     * 设置辅助text，icon，duration，gravity，offsetx，offsety
     */
    public static class THToastBuilder {
        private Context context;

        private String text;
        private String icon;
        private String additionalText;
        /**
         * Defaults when the builder methods are not called: short duration, centered, no offset.
         */
        private int duration = Toast.LENGTH_SHORT;
        private int gravity = Gravity.CENTER;
        private int xOffset = 0;
        private int yOffset = 0;

        /**
         * Private, so builders come only from THToast.builder.
         */
        private THToastBuilder(Context context, String text) {
            this.context = context;
            this.text = text;
        }

        /**
         * 设置Context
         *
         * @param context 上下文
         * @return builder
         */
        public THToastBuilder context(Context context) {
            // A null context makes display prepare nothing, so show() then does nothing.
            this.context = context;
            return this;
        }

        /**
         * 设置toast内容。
         *
         * @param text toast内容
         * @return builder
         */
        public THToastBuilder toastText(String text) {
            this.text = text;
            return this;
        }

        /**
         * 设置toast的icon。
         *
         * @param icon toast的icon
         * @return builder
         */
        public THToastBuilder toastIcon(String icon) {
            this.icon = icon;
            return this;
        }

        /**
         * 设置附加文案。
         *
         * @param additionalText 附加文案
         * @return builder
         */
        public THToastBuilder toastAdditionalText(String additionalText) {
            this.additionalText = additionalText;
            return this;
        }

        /**
         * 设置toast显示时长。
         *
         * @param duration duration
         * @return builder
         * @see Toast#LENGTH_SHORT
         */
        public THToastBuilder duration(int duration) {
            // Passed to Toast.setDuration unchanged; the Snackbar path distinguishes only
            // Toast.LENGTH_LONG from everything else.
            this.duration = duration;
            return this;
        }

        /**
         * Used by Toast.setGravity and as the Snackbar layout gravity.
         */
        public THToastBuilder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * 设置x轴偏移。
         *
         * @param xOffset
         * @return builder
         */
        public THToastBuilder xOffset(int xOffset) {
            this.xOffset = xOffset;
            return this;
        }

        /**
         * 设置y轴偏移。
         *
         * @param yOffset
         * @return builder
         */
        public THToastBuilder yOffset(int yOffset) {
            this.yOffset = yOffset;
            return this;
        }

        /**
         * 按已设置的属性构造THToast。
         *
         * @return THToast
         */
        public THToast build() {
            // Constructing the THToast prepares the Toast or Snackbar at once; show() must still
            // be called on the result.
            return new THToast(context, text, additionalText, icon, duration, gravity, xOffset, yOffset);
        }
    }

    public static THToastBuilder builder(Context context, String text) {
        return new THToastBuilder(context, text);
    }

    /**
     * 包装原Handler，忽略分发和处理消息时抛出的异常。
     */
    public static class SafeToastHandler extends Handler {
        /**
         * The handler originally held by the toast's internal object; every message is forwarded
         * to it.
         */
        private Handler target;

        SafeToastHandler(Handler target) {
            this.target = target;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                target.dispatchMessage(msg);
            } catch (Exception e) {
                // 忽略异常
            }
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                target.handleMessage(msg);
            } catch (Exception e) {
                // 忽略异常
            }
        }
    }

    /**
     * Only drops the static references; a show already posted through showOnMainThread holds its
     * own reference to the toast and still runs.
     */
    public static void clearToast() {
        toast = null;
        snackbar = null;
    }

    /**
     * Reads the static fields, so calling show on an older instance shows the most recently built
     * message. display leaves at most one of the two set, so one branch runs: the Toast through
     * the executor, the Snackbar directly on the calling thread.
     */
    public void show() {
        if (toast != null) {
            showOnMainThread(toast);
        }
        if (snackbar != null) {
            snackbar.show();
        }
    }
}
