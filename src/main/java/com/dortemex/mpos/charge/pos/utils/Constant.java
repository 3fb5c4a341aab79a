/*
 * Holds the app's process-wide session state as public static fields that screens read and write
 * directly: login and employee flags, shop and employee details, tokens, the signing value and
 * counters. Two separately configured HttpUtils clients are created on first use, one for general
 * requests and one for log uploads. The class also stores BitmapUtils instances given through
 * setters and keeps an order-info map that is created on demand. It tracks open activities so that
 * finishAll can close them together. Nothing here is persisted, so each value returns to its
 * initializer when the process restarts.
 */
package com.dortemex.mpos.charge.pos.utils;

import android.app.Activity;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class Constant {

    public static final String ALIFB_APPKEY = "YOUR_ALIFB_APPKEY";

    public final static int Item_Photo_View = 0;

    public final static int Item_Flaw_View = 1;
    public final static int Item_Unnormal_View = 2;
    public final static int Item_Comment_View = 3;
    public final static String Item_DriverTools = "008";
    public final static String Item_Electromechanical = "003";
    public final static String Item_EngineCompartment = "005";
    public final static String Item_OveralEvaluation = "013";
    public final static String Item_ModificationInstructions = "011";

    /**
     * Neither BitmapUtils holder has a default, so the getters return null until these setters
     * have run.
     */
    public static void setGlobalBitmapUtils(BitmapUtils globalBitmapUtils) {
        Constant.globalBitmapUtils = globalBitmapUtils;
    }

    public static void setGlobalBannerBitmapUtils(BitmapUtils globalBannerBitmapUtils) {
        Constant.globalBannerBitmapUtils = globalBannerBitmapUtils;
    }

    public static BitmapUtils getGlobalBitmapUtils() {
        return globalBitmapUtils;
    }

    public static BitmapUtils getGlobalBannerBitmapUtils() {
        return globalBannerBitmapUtils;
    }

    private static HttpUtils LogHttpUtils;
    private static HttpUtils globalHttpUtils;

    /**
     * The client is created on the first call and reused afterwards. The constructor receives
     * 10000, cached responses for the current config expire after 10000 ms, and the socket timeout
     * is 30000 ms.
     */
    public static HttpUtils getGlobalHttpUtils() {
        if (globalHttpUtils == null) {
            globalHttpUtils = new HttpUtils(10000);
            globalHttpUtils.configCurrentHttpCacheExpiry(10000L);
            globalHttpUtils.configSoTimeout(30000);

        }
        return globalHttpUtils;
    }

    /**
     * Creates the client with the same settings as getGlobalHttpUtils but returns a distinct
     * instance; APPLogUtil uses it for log uploads.
     */
    public static HttpUtils getLogHttpUtils() {
        if (LogHttpUtils == null) {
            LogHttpUtils = new HttpUtils(10000);
            LogHttpUtils
                    .configCurrentHttpCacheExpiry(10000L);
            LogHttpUtils.configSoTimeout(30000);
        }
        return LogHttpUtils;
    }

    public static int ShopTypeValue;
    public static String ShopName;
    public static String moblietype;
    public static String AliShopId = "";
    public static String ShopUserId = "";
    public static String EmployeeInfo;// 员工登录信息

    public static final int SIGNED_NEXT = 1001;

    public static String AccessToken;
    public static String RefreshUri;
    public static String RefreshToken;
    public static long ExpiresIn;// AccessToken过期时间戳

    public static String AddStr;// 添加的详细地址
    public static int ShopTypeDetail;
    public static String providersName; // 供应商名称
    public static int unReadNoticeNum;// 未读本地通知
    public static int unReadUrgentNoticeNum;// 未读紧急通知
    public static int TotalMileage;// 工单审核总里程
    public static int DetectOrderId;// 单号
    public static int TechID;
    /**
     * APPLogUtil checks this flag to decide whether a log upload carries a signed token.
     */
    public static boolean isLogin;
    /**
     * When set, APPLogUtil adds EmployeeInfo to the channel and operator. CustomUtils.filterPhone
     * masks numbers only when both this flag and isHidePhone are set.
     */
    public static boolean isEmployeeLogin;
    /**
     * This value is passed to EncryptUtil.getSignature with the request map when log uploads are
     * signed.
     */
    public static String sign;
    public static boolean isPayment;
    public static boolean isHidePhone;
    public static boolean IsSelfEmployed;// 员工是否合伙人
    public static String city;// 所在城市
    public static String appversion;
    public static String sdkversion;
    public static String mobiletype;
    public static String netIp;
    public static int EmployeeID;// 员工ID
    public static String EmailAddress;// 邮件地址
    public static AtomicBoolean isRefreshingToken = new AtomicBoolean(false);// 判断当前是否正在更新AccessToken
    public static int IsTuhuEmployee;// 是否内部员工
    public static int isActive;// 是否激活
    public static String ShopID = "38";
    public static List<String> newTypeParams = new ArrayList<String>();
    public static List<String> firstSelectedTypeParams = new ArrayList<String>();
    /**
     * The field is private so callers go through getOrderinfo, which never returns null.
     */
    private static HashMap<String, String> orderinfo;
    public static boolean jump2MaintenanceList = false;
    public static String EmployeeGoodAtBrands = "";
    public static String EmployeeSimpleBrandsName = "";
    public static boolean isTestOrUnit = true;
    public static List<Activity> activities = new ArrayList<Activity>();
    public static boolean IsHiddenCarOwner = true;
    public static String CurrentRecId = "-1";

    /**
     * Replaces the map outright. Passing null makes the next getOrderinfo call start a new empty
     * map.
     */
    public static void setOrderinfo(HashMap<String, String> orderinfo) {
        Constant.orderinfo = orderinfo;
    }

    public static HashMap<String, String> getOrderinfo() {
        if (null == orderinfo) {
            orderinfo = new HashMap<>();
        }
        return orderinfo;
    }

    /**
     * There is no duplicate check, so adding the same activity twice stores two entries, and
     * removeActivity removes only the first.
     */
    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes each registered activity that is not already finishing and removes its entry
     * through the iterator, so the list ends up empty. An exception stops the loop and leaves the
     * remaining entries in place.
     */
    public static void finishAll() {
        try {
            Iterator<Activity> it = activities.iterator();

            while (it.hasNext()) {
                Activity activity = it.next();
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                it.remove();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Locks on the Class object the caller passes, so only callers passing the same class exclude
     * each other. Missing keys become empty strings, and a missing ExpiresIn becomes 0, which sets
     * the expiry to the current time. Example: ExpiresIn 7200 stored at time T gives an expiry of
     * T + 7,200,000 ms.
     */
    public static void optRefreshToken(Class<?> className, JSONObject data) {
        synchronized (className) {
            AccessToken = data.optString("AccessToken");
            RefreshUri = data.optString("RefreshUri");
            RefreshToken = data.optString("RefreshToken");
            ExpiresIn = System.currentTimeMillis()
                    + (data.optLong("ExpiresIn") * 1000);
        }
    }

    private static BitmapUtils globalBitmapUtils;

    private static BitmapUtils globalBannerBitmapUtils;

    public static int waitPeopleNum;

    public static String commonCustomerTag = "common";
    public static String bigCustomerTag = "big";
    public static boolean canAddTag = true;
}
