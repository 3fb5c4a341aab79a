/*
 * Holds the payment SDK's process-wide configuration in static fields, which the Builder setters
 * write and the static getters read. Build creates the single PayInit. Its constructor runs once:
 * it checks canRun and, when a context was set, initialises device data, preferences, a scheduled
 * job, POS payment and a Bluetooth client, then fetches configs. Setters must therefore come
 * before the first Build, because values set later reach the getters but never rerun that setup.
 */
package com.dortemex.mpos.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Base64;

import com.inuker.bluetooth.library.BluetoothClient;
import com.dortemex.mpos.charge.pos.PosPayInit;
import com.dortemex.mpos.charge.pos.utils.GetConfigs;
import com.dortemex.mpos.monitor.AccountSender;
import com.dortemex.mpos.monitor.WLRequestParams;
import com.dortemex.mpos.service.X5JobSchedulerProxy;
import com.dortemex.mpos.service.pollingservice.PollingService;
import com.dortemex.mpos.utils.MetaLoader;
import com.dortemex.mpos.utils.WLAppData;
import com.dortemex.mpos.utils.WLDevice;
import com.dortemex.mpos.utils.WLLog;
import com.dortemex.mpos.utils.WLMD5andKL;
import com.dortemex.mpos.utils.WLSharedPreferencesMgr;

import java.lang.ref.WeakReference;

public class PayInit {
    public static final String TAG = "mpos";
    public static final String VersionCode = "2.9.9";
    private static Context context;
    private static String MerCode;
    private static String AppName;
    private static String AppVersion;
    private static String TermCode;
    private static String TRACK_ID;
    private static String cashier_base_url;
    private static String uuid;
    private static boolean canRun;
    private static boolean isXLSupport = false;
    private static String sdkId = "tuhu.paysdk.h5act";
    private static int offlineType;
    private static boolean isOnline = false;
    private static boolean supportWxPay = true;
    private static boolean supportAliPay = true;
    private static boolean supportYiPay = true;
    private static boolean supportUnPay = true;
    private static int channelType;
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile PayInit instance = null;
    /**
     * Held weakly so this static field does not keep a finished activity in memory; getCurrentAct
     * throws once it is collected.
     */
    private static WeakReference<Activity> currentActRef;
    private static final int CH_HW_COST = 1;
    static BluetoothClient mClient;//蓝牙客户端

    public static Context getContext() {
        return context;
    }

    /**
     * Expected MD5 digest; canRun is true only when the digest computed in the constructor equals
     * this value.
     */
    private String secret = "d6deb3920f9dc3766bc6e2d65a80f57a";

    public static String getTrackId() {
        return TRACK_ID;
    }

    public static void setCashier_base_url(String cashier_base_url) {
        PayInit.cashier_base_url = cashier_base_url;
    }

    public static String getUuid() {
        return uuid;
    }

    public static String getCashier_base_url() {
        return cashier_base_url;
    }

    public static void setTrackId(String tackId) {
        TRACK_ID = tackId;
    }

    public static boolean isSupportUnPay() {
        return supportUnPay;
    }

    public static boolean isSupportWxPay() {
        return supportWxPay;
    }

    public static boolean isSupportYiPay() {
        return supportYiPay;
    }

    public static boolean isSupportAliPay() {
        return supportAliPay;
    }

    public static boolean isCanRun() {
        return canRun;
    }

    public static String getAppName() {
        return AppName;
    }

    public static int getChannelType() {
        return channelType;
    }

    public static String getAppVersion() {
        return AppVersion;
    }

    public static String getSdkId() {
        return sdkId;
    }

    public static boolean isIsOnline() {
        return isOnline;
    }

    public static int getOfflineType() {
        return offlineType;
    }

    /**
     * Throws instead of returning null when setCurrentAct has not been called or the activity has
     * been collected, so callers fail at the point of use.
     */
    public static Activity getCurrentAct() {
        Activity act = currentActRef == null ? null : currentActRef.get();
        if (act == null) {
            throw new NullPointerException("currentAct参数为空！");
        }
        return act;
    }

    public static void setCurrentAct(Activity act) {
        currentActRef = new WeakReference<>(act);
    }

    /**
     * Double-checked locking: the class lock is taken only while no instance exists, and the
     * second check stops two threads from both constructing.
     */
    public static PayInit getInstance() {
        if (instance == null) {
            synchronized (PayInit.class) {
                if (instance == null) {
                    instance = new PayInit();
                }
            }
        }
        return instance;
    }

    /**
     * Lazily creates one client from the static context, so setContext must be called first; the
     * constructor calls this eagerly when a context exists.
     */
    public static BluetoothClient getBluetToothClient() {
        if (mClient == null) {
            synchronized (BluetoothClient.class) {//同步锁
                if (mClient == null) {
                    mClient = new BluetoothClient(context);
                }
            }
        }
        return mClient;
    }

    /**
     * Runs once per process, the first time getInstance is called, usually through Builder.Build.
     */
    private PayInit() {
        canRun = secret.equals(WLMD5andKL.MD5(new String(Base64.decode("V2bvBR2oGaV8kaB7zt==", Base64.DEFAULT))));
        // When the check fails, nothing below runs and isCanRun reports false to callers.
        if (canRun) {
            // Without a context, device, preference, job, POS and Bluetooth setup is skipped, but
            // GetConfigs still runs.
            if (context != null) {
                uuid = WLDevice.getUniquePsuedoID();
                MetaLoader.init(context);
                WLDevice.init(context);
                WLSharedPreferencesMgr.init(context, "tuhu_pay_list");
                try {
                    // A failure to schedule the job is swallowed so initialisation continues. Only
                    // a SecurityException is logged, and an exception thrown while checking it is
                    // caught the same way.
                    X5JobSchedulerProxy.scheduleJob(context, new Bundle());
                } catch (Exception e) {
                    try {
                        if (e instanceof SecurityException)
                            WLLog.e("jdoe", e.getMessage());
                    } catch (Exception e1) {
                        if (e1 instanceof SecurityException)
                            WLLog.e(TAG, e1.getMessage());
                    }

                }

                // Reads MerCode, TermCode and isXLSupport as they stand now, so these Builder
                // setters must precede the first Build.
                new PosPayInit.Builder()
                        .setContext(context)
                        .setMerCode(MerCode)
                        .setTermCode(TermCode)
                        .isSupportXLPos(isXLSupport)
                        .Build();
                getBluetToothClient();

            }

            GetConfigs.getConfigs();
        }
    }

    /**
     * Acts only when fontScale differs from 1. Only fontScale is reset to 1 before the resources
     * are updated. A null res is returned as is.
     */
    public static final Resources banSysFonts(Resources res) {
        if (res != null && res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = res.getConfiguration();
            // A user font scale of 1.3 would make sp-sized text 30% larger; after this, text
            // renders at its declared size.
            newConfig.fontScale = 1;
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    public static int getChHwCost() {
        return CH_HW_COST;
    }

    public static String getVersionCode() {
        return VersionCode;
    }

    /**
     * Keeps no state of its own: each setter writes the outer static field at once and returns
     * this for chaining.
     */
    public static class Builder {

        public Builder setSupportXLPos(boolean bool) {
            isXLSupport = bool;
            return this;
        }

        public Builder setMerCode(String MerchantCode) {
            MerCode = MerchantCode;
            return this;
        }

        public Builder setTermCode(String TermiCode) {
            TermCode = TermiCode;
            return this;
        }

        public Builder setSdkId(String id) {
            sdkId = id;
            return this;
        }

        public Builder setSupportUnion(boolean bool) {
            supportUnPay = bool;
            return this;
        }

        public Builder setSupportWechat(boolean bool) {
            supportWxPay = bool;
            return this;
        }


        /**
         * Changes the process-wide WLAppData.DEBUG flag, not just this SDK's setup.
         */
        public Builder setDebug(boolean bool) {
            WLAppData.DEBUG = bool;
            return this;
        }

        public Builder setSupportAliPay(boolean bool) {
            supportAliPay = bool;
            return this;
        }

        public Builder setSupportYiPay(boolean bool) {
            supportYiPay = bool;
            return this;
        }

        public Builder setChannelType(int channel){
            channelType = channel;
            return this;
        }

        public Builder setIsOnline(boolean bool){
            isOnline = bool;
            return this;
        }

        public Builder setOfflineType(int type) {
            offlineType = type;
            return this;
        }

        public Builder setContext(Context mContext) {
            context = mContext;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            AppVersion = appVersion;
            return this;
        }


        public Builder setAppName(String appName) {
            AppName = appName;
            return this;
        }

        /**
         * Only the first call constructs and initialises; later calls return the existing instance
         * without reading the new settings again.
         */
        public PayInit Build() {
            PayInit payInit = PayInit.getInstance();
            return payInit;
        }
    }

    /**
     * When the open_monitor preference is on, or absent (default true), it posts collected account
     * data if WLRequestParams holds any entries. When the preference is off, it asks
     * pollingService to stop running this task.
     */
    private Runnable uploadService = new Runnable() {
        @Override
        public void run() {
            if (WLSharedPreferencesMgr.getBoolean("open_monitor",true)) {
                if (WLRequestParams.data != null && WLRequestParams.data.size()>0){
                    AccountSender.postAccounts();
                }
            } else {
                pollingService.endPolling(uploadService);
            }
        }
    };

    private PollingService pollingService;

}
