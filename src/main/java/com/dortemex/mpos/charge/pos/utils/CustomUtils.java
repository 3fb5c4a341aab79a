/*
 * Shared view and activity helpers. initViewWidth sizes a view to an equal share of the screen
 * width. ShowPayNotification and ShowNotification post a status-bar notification under id 0 with
 * the content text in a custom layout; the pay version also plays a success or failure sound and
 * removes itself after five seconds through a static NotificationManager field. filterPhone masks
 * the middle digits of a phone number depending on flags in Constant. The transition helpers pick
 * enter and exit animations for activity changes, and the remaining methods swap two views with
 * animations or hide the soft keyboard.
 */
package com.dortemex.mpos.charge.pos.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.RemoteViews;

import com.dortemex.mpos.R;

public class CustomUtils {


    //设置view宽度
    public static void initViewWidth(Context context,View view,int row,int leftpd) {
        // The view must already have layout params, because they are changed in place and set
        // back.
        ViewGroup.LayoutParams ll =  view.getLayoutParams();
        ll.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int padding = DensityUtils.dp2px(context, leftpd);
        // The width is the screen width minus leftpd in pixels, divided by row. Example: a 1080 px
        // screen, 60 px of padding and row 3 give (1080 - 60) / 3 = 340. A row of 0 throws
        // ArithmeticException from the integer division.
        int w = (ScreenUtils.getScreenWidth(context)-padding) / row;
        ll.width = w;
        view.setLayoutParams(ll);
    }


    /**
     * This field is shared between ShowPayNotification and the delayed task it posts, which
     * cancels through it and then clears it.
     */
    private static NotificationManager notificationManager;


    public static void ShowPayNotification(Context mContext,String content,
                                           boolean isSuccess) {
        notificationManager = (NotificationManager) mContext.getSystemService(
                Context.NOTIFICATION_SERVICE);

        int icon = R.mipmap.icon;// 通知图标
        CharSequence tickerText = content;// 状态栏下拉显示的通知文字
        long when = System.currentTimeMillis();// 通知产生的时间，会在通知信息里显示
        Notification notification = new Notification(icon, tickerText, when);
        // With auto-cancel set, the notification is removed when the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        String url = "android.resource://"+mContext.getPackageName()+"/";
        // The sound is the raw success or fail resource, chosen by isSuccess and addressed by an
        // android.resource URI built from the package name and the resource id.
        Uri uri = Uri.parse(isSuccess ? url+R.raw.success : url + R.raw.fail);
        notification.sound = uri;

        RemoteViews contentView = new RemoteViews(
                mContext.getPackageName(),
                R.layout.sdk_notification);
        contentView.setTextViewText(R.id.notify_name, content);
        notification.contentView = contentView;

        // Tapping the notification opens the context's own class as an activity, and SINGLE_TOP
        // reuses it when it is already on top.
        Intent notificationIntent = new Intent(mContext, mContext.getClass());
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means later calls update the same PendingIntent
        // instead of creating a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.contentIntent = contentIntent;
        int notificationId = 0;// 若要更新此通知，或要清除此通知，需要此ID
        // Both notification methods use id 0, so each new notification replaces whichever one is
        // showing.
        notificationManager.notify(notificationId, notification);

        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one, such as the main thread.
        Handler mhandler = new Handler();
        // After 5000 ms the task cancels id 0, whichever method posted it. If a second pay
        // notification arrives within that time, the first task cancels and nulls the field, so
        // the second task finds null and does nothing.
        mhandler.postDelayed(new Runnable() {
            public void run() {
                if (notificationManager != null) {
                    notificationManager.cancel(0);
                    notificationManager = null;
                }

            }
        }, 5000);

    }
    public static void ShowNotification(Context mContext,String content) {

        // Unlike ShowPayNotification, this sets no sound, no auto-cancel and no timed removal. Any
        // exception is printed and swallowed.
        try {
            NotificationManager manager = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            int icon = R.mipmap.icon;// 通知图标
            CharSequence tickerText = content;// 状态栏下拉显示的通知文字
            long when = System.currentTimeMillis();// 通知产生的时间，会在通知信息里显示
            Notification notification = new Notification(icon, tickerText, when);

            RemoteViews contentView = new RemoteViews(
                    mContext.getPackageName(),
                    R.layout.sdk_notification);
            contentView.setTextViewText(R.id.notify_name, content);
            notification.contentView = contentView;

            Intent notificationIntent = new Intent(mContext, mContext.getClass());
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(mContext,
                    0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            notification.contentIntent = contentIntent;
            int notificationId = 0;// 若要更新此通知，或要清除此通知，需要此ID
            manager.notify(notificationId, notification);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 保密电话中间四位 替换成****
     */
    public static String filterPhone(String phone) {
        // Masks only when both flags are set and StringUtil.checkPhone accepts the number. The
        // characters at indexes 3 to 6 become asterisks, so "12345678901" becomes "123****8901".
        // Otherwise the input is returned unchanged.
        if (Constant.isHidePhone && Constant.isEmployeeLogin && StringUtil.checkPhone(phone)) {
            StringBuilder sb = new StringBuilder(phone);
            sb.replace(3, 7, "****");
            return sb.toString();
        }
        return phone;
    }

    public static void openTransparent(Activity activity) {
        // For an activity embedded in a parent, the transition is set on the parent activity
        // instead; every transition helper below follows this pattern. overridePendingTransition
        // affects only the pending transition, so call these helpers right after startActivity or
        // finish.
        if (activity.getParent() != null)
            activity.getParent().overridePendingTransition(
                    R.anim.push_right_in, R.anim.push_left_out);
        else
            activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    /**
     * Uses the push_left_in and push_right_out pair, the mirror of openTransparent's push_right_in
     * and push_left_out.
     */
    public static void finishTransparent(Activity activity) {
        if (activity.getParent() != null)
            activity.getParent().overridePendingTransition(
                    R.anim.push_left_in, R.anim.push_right_out);
        else
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * Pairs zoom_in with alpha_out; alphaFinishTransparent pairs alpha_in2 with the same
     * alpha_out.
     */
    public static void alphaOpenTransparent(Activity activity) {
        if (activity.getParent() != null)
            activity.getParent().overridePendingTransition(R.anim.zoom_in, R.anim.alpha_out);
        else
            activity.overridePendingTransition(R.anim.zoom_in, R.anim.alpha_out);
    }

    public static void alphaFinishTransparent(Activity activity) {
        if (activity.getParent() != null)
            activity.getParent().overridePendingTransition(R.anim.alpha_in2,
                    R.anim.alpha_out);
        else
            activity.overridePendingTransition(R.anim.alpha_in2, R.anim.alpha_out);
    }

    public static void openFromBottomTransparent(Activity activity) {
        if (activity.getParent() != null)
            activity.getParent().overridePendingTransition(
                    R.anim.activity_bottom_in,
                    R.anim.activity_top_out);
        else
            activity.overridePendingTransition(
                    R.anim.activity_bottom_in,
                    R.anim.activity_top_out);
    }

    /**
     * openFromTopTransparent and openFromTopTransparent2 both enter with slide_in_from_top and
     * differ only in the exit animation.
     */
    public static void openFromTopTransparent(Activity activity) {
        if (activity.getParent() != null)
            activity.getParent()
                    .overridePendingTransition(
                            R.anim.slide_in_from_top,
                            R.anim.activity_top_out);
        else
            activity.overridePendingTransition(R.anim.slide_in_from_top,
                    R.anim.activity_top_out);
    }

    public static void openFromTopTransparent2(Activity activity) {
        if (activity.getParent() != null)
            activity.getParent()
                    .overridePendingTransition(
                            R.anim.slide_in_from_top,
                            R.anim.slide_out_to_bottom);
        else
            activity.overridePendingTransition(R.anim.slide_in_from_top,
                    R.anim.slide_out_to_bottom);
    }

    public static void finishFromBottomTransparent2(Activity activity) {
        if (activity.getParent() != null)
            activity.getParent()
                    .overridePendingTransition(
                            R.anim.slide_in_from_bottom,
                            R.anim.slide_out_to_top);
        else
            activity.overridePendingTransition(R.anim.slide_in_from_bottom,
                    R.anim.slide_out_to_top);
    }

    /**
     * 关掉，打开VIew的动画
     */
    public static void endAnim(Context context, View view, View inView) {
        // endAnim uses push_right_out and push_left_in, the mirror of doAnim's push_left_out and
        // push_right_in. The two methods therefore step views back and forth in opposite
        // directions.
        view.setVisibility(View.GONE);
        view.startAnimation(AnimationUtils.loadAnimation(context,
                R.anim.push_right_out));
        inView.setVisibility(View.VISIBLE);
        inView.startAnimation(AnimationUtils.loadAnimation(context,
                R.anim.push_left_in));
    }
    public static void doAnim(Context context, View view, View inView) {
        view.setVisibility(View.GONE);
        view.startAnimation(AnimationUtils.loadAnimation(context,
                R.anim.push_left_out));
        inView.setVisibility(View.VISIBLE);
        inView.startAnimation(AnimationUtils.loadAnimation(context,
                R.anim.push_right_in));
    }
    public static void hideInputWindow(InputMethodManager imm, Activity activity) {
        // getCurrentFocus is checked first because it returns null when nothing has focus, and its
        // window token is needed to hide the keyboard.
        if (imm.isActive() && activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    public static void hideInput(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Unlike hideInputWindow, this has no isActive or focus check and passes flags 0 instead
        // of HIDE_NOT_ALWAYS. The view only supplies the window token.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
