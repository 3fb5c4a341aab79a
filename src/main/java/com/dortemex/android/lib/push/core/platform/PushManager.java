/*
 * Keeps one instance per process that loads a vendor push client by class name, chosen from the
 * phone's manufacturer and brand, and caches it after the first load. Vendor adapters call the
 * on... methods, which send a local broadcast first and then call each added handler;
 * onCommandResult also saves a register token. getPlatform and getPlatformName return null until
 * register succeeds.
 */
package com.dortemex.android.lib.push.core.platform;

import android.content.Context;
import android.os.Build;

import com.dortemex.android.lib.push.core.entity.PushCommand;
import com.dortemex.android.lib.push.core.entity.PushMessage;
import com.dortemex.android.lib.push.core.log.PushLogger;
import com.dortemex.android.lib.push.core.prefs.PushPrefs;
import com.dortemex.android.lib.push.core.receiver.PushBroadcaster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Picks the vendor push of this phone (Huawei/Honor: HMS, OPPO/realme/OnePlus: OPPO push), registers it, and
 * hands every push and command result on: to the PushEventHandlers added here and as a local broadcast
 * (PushBroadcaster). A successful register keeps the token in PushPrefs.
 */
public class PushManager {
    public static final int COMMAND_REGISTER = 2021;
    private static final String HUAWEI = "huawei";
    private static final String OPPO = "oppo";
    private static PushManager instance;

    /**
     * Copy-on-write so handlers can add or remove themselves during a dispatch loop without a
     * ConcurrentModificationException.
     */
    private final List<PushEventHandler> handlers = new CopyOnWriteArrayList<>();
    private PushPlatform platform;
    private String platformName;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void addPushEventHandler(PushEventHandler handler) {
        // Ignores null and a handler already added, so each is called once per event.
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removePushEventHandler(PushEventHandler handler) {
        handlers.remove(handler);
    }

    /** Registers this phone's vendor push; false when the phone has none of them. */
    public synchronized boolean register(Context context) {
        // Keeps the application context when there is one, so the platform does not hold on to an
        // activity.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Only the first successful call loads and inits a platform; later calls go straight to
        // platform.register().
        if (platform == null) {
            for (PlatformInfo info : candidates(app)) {
                try {
                    // The first candidate whose class loads and instantiates wins; a missing
                    // adapter library or a failing constructor is logged and the next candidate is
                    // tried.
                    platform = (PushPlatform) Class.forName(info.getPlatformClassName()).newInstance();
                    platformName = info.getPlatformName();
                    break;
                } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                    PushLogger.e("push platform " + info.getPlatformName() + " not available: " + e);
                }
            }
            if (platform == null) {
                PushLogger.i("no push platform for " + Build.MANUFACTURER);
                // Returns false with nothing cached, so a later call searches again.
                return false;
            }
            platform.init(app);
            PushPrefs.putPlatform(app, platformName);
        }
        platform.register();
        return true;
    }

    public String getPlatformName() {
        return platformName;
    }

    public PushPlatform getPlatform() {
        return platform;
    }

    private List<PlatformInfo> candidates(Context context) {
        // Manufacturer and brand are joined so either can match, e.g. a phone whose brand alone
        // holds a listed name still matches; Locale.ROOT keeps the lowercasing independent of the
        // device language.
        String maker = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.ROOT);
        List<PlatformInfo> list = new ArrayList<>();
        if (maker.contains("huawei") || maker.contains("honor")) {
            list.add(info("com.dortemex.android.lib.push.huawei.HuaWeiPushClient", 2, HUAWEI));
        }
        // Phones matched by this check are only tried when PushPrefs reports support for this
        // client.
        if ((maker.contains("oppo") || maker.contains("realme") || maker.contains("oneplus"))
                && PushPrefs.getIsSupportOppoPus(context)) {
            list.add(info("com.dortemex.android.lib.push.oppo.OppoPushClient", 1, OPPO));
        }
        // The order of trial is decided by PlatformInfoComparator over these entries.
        Collections.sort(list, new PlatformInfoComparator());
        return list;
    }

    private static PlatformInfo info(String className, int code, String name) {
        PlatformInfo info = new PlatformInfo();
        info.setPlatformClassName(className);
        info.setPlatformCode(code);
        info.setPlatformName(name);
        return info;
    }

    // ---- events from the vendor adapters (PushTransmitter) ----

    public void onReceiveNotification(Context context, PushMessage message) {
        PushBroadcaster.sendPushData(context, "cn.dortemex.push.ACTION_RECEIVE_NOTIFICATION", message);
        for (PushEventHandler handler : handlers) {
            handler.onReceiveNotification(context, message);
        }
    }

    public void onClickReceiveNotification(Context context, PushMessage message) {
        PushBroadcaster.sendPushData(context, "cn.dortemex.push.ACTION_RECEIVE_NOTIFICATION_CLICK", message);
        for (PushEventHandler handler : handlers) {
            handler.onClickReceiveNotification(context, message);
        }
    }

    public void onReceiveMessage(Context context, PushMessage message) {
        PushBroadcaster.sendPushData(context, "cn.dortemex.push.ACTION_RECEIVE_MESSAGE", message);
        for (PushEventHandler handler : handlers) {
            handler.onReceiveMessage(context, message);
        }
    }

    public void onCommandResult(Context context, PushCommand command) {
        // Only a successful register (2021, code 200) with a token is saved, and before any
        // receiver or handler hears of it.
        if (command.getCommand() == COMMAND_REGISTER && command.getResultCode() == 200 && command.getToken() != null) {
            PushPrefs.putToken(context, command.getToken());
        }
        PushBroadcaster.sendPushData(context, "cn.dortemex.push.ACTION_RECEIVE_COMMAND_RESULT", command);
        for (PushEventHandler handler : handlers) {
            handler.onCommandResult(context, command);
        }
    }
}
