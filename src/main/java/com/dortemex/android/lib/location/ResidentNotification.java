/*
 * Builds and posts an ongoing notification saying the app is getting location, using a custom
 * RemoteViews layout with the app name and icon from AppUtils. sendResidentNoticeType creates the
 * channel on Android O and later and rebuilds the shared static builder and view. It then calls
 * showNotification, which posts nothing if a notification with the same tag and id is already
 * active. clearNotification cancels that tag and id. An instance can register a receiver that
 * clears the notification when the screen turns off and rebuilds it when the user unlocks;
 * closeNotification cancels and unregisters it.
 */
package com.dortemex.android.lib.location;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

public class ResidentNotification {
    /**
     * The tag and id together identify the one notification, so notify, cancel and the
     * active-notification check must all use the same pair.
     */
    private static final int RESIDENT_NOTIFICATION_ID = 99;
    private static final String RESIDENT_NOTIFICATION_TAG = "custom_notification";

    /**
     * Shared across calls and replaced on each sendResidentNoticeType; getNotification returns the
     * last notification built.
     */
    private static NotificationCompat.Builder builder;
    private static Notification notification;
    private static NotificationManager notificationManager;
    private static RemoteViews residentView;
    private static NotificationChannel channel;
    private static Context context;

    public static void sendResidentNoticeType(final Context context, boolean isSend) {
        if (context == null) {
            return;
        }
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel with an existing id reuses it, so repeated sends do not create
        // duplicate channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel("resident_channel_id", "resident", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("resident");
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(channel);
        }
        // Android O and later need the channel id on the builder; older versions use the
        // constructor without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, channel.getId());
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setSmallIcon(R.drawable.th_location_small);
        builder.setOngoing(true);
        builder.setAutoCancel(false);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        residentView = new RemoteViews(context.getPackageName(), R.layout.view_layout_location);
        residentView.setTextViewText(R.id.tv_name, AppUtils.getAppName(context) + "正在获取位置信息");
        // The icons are set only when a bitmap could be produced; otherwise the layout's own
        // images remain.
        Bitmap bitmap = AppUtils.getBitmap(context);
        if (bitmap != null) {
            residentView.setImageViewBitmap(R.id.icon_app, bitmap);
            residentView.setImageViewBitmap(R.id.icon_app_big, bitmap);
        }
        ResidentNotification.context = context;
        showNotification(context, residentView, isSend);
    }


    /**
     * On Android M and later the active notifications are checked first. If one with the same id
     * and tag is showing, nothing is rebuilt or posted, and the static notification stays the
     * earlier one.
     */
    private static void showNotification(Context context, RemoteViews residentView, boolean isSend) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarNotification[] statusBarNotifications = new StatusBarNotification[0];
            try {
                statusBarNotifications = context.getSystemService(NotificationManager.class).getActiveNotifications();
                if (statusBarNotifications != null && statusBarNotifications.length > 0) {
                    for (int i = 0; i < statusBarNotifications.length; i++) {
                        if (RESIDENT_NOTIFICATION_ID == statusBarNotifications[i].getId()
                                && RESIDENT_NOTIFICATION_TAG.equals(statusBarNotifications[i].getTag())) {
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The same RemoteViews serves as both the collapsed and the expanded view; bigContentView
        // exists only from Jelly Bean on, hence the version check.
        notification = builder.build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = residentView;
        }
        notification.contentView = residentView;
        // With isSend false the notification is built but not posted, and a caller can still get
        // it through getNotification.
        if (isSend) {
            notificationManager.notify(RESIDENT_NOTIFICATION_TAG, RESIDENT_NOTIFICATION_ID, notification);
        }
    }

    /**
     * Null until showNotification has built a notification.
     */
    public static Notification getNotification() {
        return notification;
    }

    public static void clearNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(RESIDENT_NOTIFICATION_TAG, RESIDENT_NOTIFICATION_ID);
    }


    /**
     * Only unregisters a receiver that this same instance registered in startLockScreen. The
     * fields are cleared afterwards so startLockScreen can register again.
     */
    public void closeNotification(Context context) {
        clearNotification(context);
        if (screenReceiver != null) {
            try {
                receiverContext.unregisterReceiver(screenReceiver);
            } catch (Throwable e1) {
                // unregistration failures are ignored
            }
            screenReceiver = null;
            receiverContext = null;
        }
    }

    private BroadcastReceiver screenReceiver;//锁屏广播
    /**
     * Context used for registration, kept so unregistration happens on that same context.
     */
    private Context receiverContext;

    /**
     * 锁屏
     */
    public void startLockScreen(final Context context) {

        // Registers at most once per instance; calling again while a receiver exists does nothing.
        if (screenReceiver == null) {
            screenReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Screen off removes the notification. USER_PRESENT (unlock) rebuilds and
                    // posts it through the static path, using the receiver's context.
                    if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                        ResidentNotification.clearNotification(context);
                    } else if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                        ResidentNotification.sendResidentNoticeType(context, true);
                    }
                }

            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            // Stored before registering, so closeNotification can unregister on the same context
            // and clear these fields even if registration threw.
            receiverContext = context;
            try {
                context.registerReceiver(screenReceiver, filter);
            } catch (Throwable e1) {
                // registration failures are ignored
            }
        }


    }

}
