package cn.zenbedex.android.core.tuhu.device2;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaDrm;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.TrafficStats;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import cn.zenbedex.android.core.tuhu.SdkConfig;
import cn.zenbedex.android.core.tuhu.config.FeatureFlags;
import cn.zenbedex.android.core.tuhu.descriptor.DescriptorSource;
import cn.zenbedex.android.core.tuhu.device.AndroidIdHolder;
import cn.zenbedex.android.core.tuhu.device.ByteUtils;
import cn.zenbedex.android.core.tuhu.device.DeviceInfoCollector;
import cn.zenbedex.android.core.tuhu.device.EmulatorDetector;
import cn.zenbedex.android.core.tuhu.device.FileUtils2;
import cn.zenbedex.android.core.tuhu.device.KeywordFilter;
import cn.zenbedex.android.core.tuhu.device.PackageChecker;
import cn.zenbedex.android.core.tuhu.device.PackageLookup;
import cn.zenbedex.android.core.tuhu.device.PermissionUtil;
import cn.zenbedex.android.core.tuhu.device.PreferenceUtil2;
import cn.zenbedex.android.core.tuhu.device.SimulatorDeviceCheck;
import cn.zenbedex.android.core.tuhu.device.SsidChecker;
import cn.zenbedex.android.core.tuhu.device.SuspiciousPackageCheck;
import cn.zenbedex.android.core.tuhu.device3.ApiProbe;
import cn.zenbedex.android.core.tuhu.device3.ItemList;
import cn.zenbedex.android.shell.tuhu.common.HelperJNI;
import cn.zenbedex.android.shell.tuhu.common.StringCodec;
import cn.zenbedex.android.shell.tuhu.utils.BoxUtil;
import cn.zenbedex.android.shell.tuhu.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Centralized device information assembler.
 */
public class DeviceInfo {

    private static final String JOIN_SEPARATOR = decodeString("", 0);

    public static final String PRIMARY_KEY = decodeString("", 43);
    public static final String SECONDARY_KEY = decodeString("", 65);
    public static final String SINGLE_KEY = decodeString("", 93);
    public static final String NETWORK_TYPE_KEY = decodeString("", 100);
    public static final String KEY_SUB_A = decodeString("", 108);
    public static final String KEY_SUB_B = decodeString("", 127);

    private static final String KEY_C = decodeString("", 117);
    private static final String KEY_D = decodeString("", 79);
    private static final String KEY_E = decodeString("", 76);
    private static final String KEY_F = decodeString("", 61);
    private static final String KEY_G = decodeString("", 34);
    private static final String KEY_H = decodeString("", 95);
    private static final String KEY_I = decodeString("", 36);
    private static final String KEY_J = decodeString("", 48);
    private static final String KEY_K = decodeString("", 82);

    public static String cachedValue = null;
    public static int flags = 0;

    private static final String[] CHECK_PATHS = {decodeString("", 57), decodeString("", 59),
            decodeString("", 2),
            decodeString("", 3), decodeString("", 86),
            decodeString("", 42),
            decodeString("", 14),
            decodeString("", 107)};

    static String emptyInfo() {
        return joinValues();
    }

    static String emptyInfoFor(Context unused) {
        return joinValues();
    }

    static String getBuildInfo(Context ctx) {
        int sdkVer = Build.VERSION.SDK_INT;
        String release = Build.VERSION.RELEASE;
        String model = Build.MODEL;
        if (model != null && model.length() > 30) {
            model = model.substring(0, 30);
        }
        String product = Build.PRODUCT;
        String brand = Build.BRAND;
        if (brand != null && brand.length() > 30) {
            brand = brand.substring(0, 30);
        }
        String serial;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                serial = decodeString("", 111);
            } else if (PermissionUtil.hasPermission(ctx, "")) {
                serial = Build.getSerial();
            } else {
                serial = Build.SERIAL;
            }
        } else {
            serial = Build.SERIAL;
        }
        String display = Build.DISPLAY;
        String host = Build.HOST;
        String device = Build.DEVICE;
        String hardware = Build.HARDWARE;
        if (hardware != null && hardware.length() > 30) {
            hardware = hardware.substring(0, 30);
        }
        String tags = Build.TAGS;
        String fingerprint = Build.FINGERPRINT;
        return joinValues(sdkVer, release, model, product, brand, serial,
                display, host, device, hardware, tags, fingerprint);
    }

    static String getTelephonyInfo(Context ctx, TelephonyManager tm) {
        if (!PermissionUtil.hasPermission(ctx, "")) {
            String val = (String) PreferenceUtil2.getValue(ctx, decodeString("", 83), (Object) "");
            if (val == "") {
                try {
                    Thread.sleep(500L);
                    PreferenceUtil2.putString(ctx, decodeString("", 15), decodeString("", 54));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (PermissionUtil.hasPermission(ctx, "")) {
            String deviceSoftwareVersion = tm.getDeviceSoftwareVersion();
            Map phoneInfo = PhoneInfoCollector.collectPhoneInfo(ctx, tm);
            return joinValues(
                    phoneInfo.get(PhoneInfoCollector.fieldKeys[1]),
                    phoneInfo.get(PhoneInfoCollector.fieldKeys[2]),
                    phoneInfo.get(PhoneInfoCollector.fieldKeys[3]),
                    phoneInfo.get(PhoneInfoCollector.fieldKeys[4]),
                    phoneInfo.get(PhoneInfoCollector.fieldKeys[5]),
                    phoneInfo.get(PhoneInfoCollector.fieldKeys[6]),
                    phoneInfo.get(PhoneInfoCollector.fieldKeys[7]),
                    phoneInfo.get(PhoneInfoCollector.fieldKeys[8]),
                    phoneInfo.get(PhoneInfoCollector.fieldKeys[9]),
                    phoneInfo.get(PhoneInfoCollector.fieldKeys[10]),
                    phoneInfo.get(PhoneInfoCollector.fieldKeys[11]),
                    phoneInfo.get(PhoneInfoCollector.fieldKeys[12]),
                    deviceSoftwareVersion);
        }
        return joinValues("", "", "", "", PhoneInfoCollector.collectSimSerial(ctx, tm),
                "", "", "", "", "", "", "", "");
    }

    static String getWifiInfo(Context ctx, WifiManager wm) {
        boolean hasPermission = PermissionUtil.hasPermission(ctx, "");
        String ipStr = "";
        String macStr = "";
        String ssid;
        String bssid;
        int gateway;
        int netmask;
        if (hasPermission && wm.isWifiEnabled()) {
            if (!FeatureFlags.skipSensitiveCollection) {
                WifiInfo wi = wm.getConnectionInfo();
                ipStr = ByteUtils.intToIpString(wi.getIpAddress());
                macStr = PermissionUtil.isSdkBelow(Build.VERSION_CODES.M) ?
                        wi.getMacAddress() : DeviceInfoUtil.getMacAddressByIp(ipStr);
                ssid = wi.getSSID();
                bssid = wi.getBSSID();
            } else {
                ssid = "";
                bssid = "";
            }
            DhcpInfo dhcpInfo = wm.getDhcpInfo();
            gateway = dhcpInfo.gateway;
            netmask = dhcpInfo.netmask;
        } else {
            ssid = "";
            bssid = "";
            netmask = 0;
            gateway = 0;
        }

        int retryCount = 0;
        if (ByteUtils.isBlank(macStr)) {
            String[] paths = {decodeString("", 74), decodeString("", 6)};
            while (retryCount < 2) {
                macStr = FileUtils2.readFileText(paths[retryCount]);
                if (!ByteUtils.isBlank(macStr)) {
                    break;
                }
                retryCount++;
            }
        }

        return joinValues(ipStr,
                TextUtils.isEmpty(macStr) ? PackageLookup.getMacAddress() : macStr,
                ssid, bssid, gateway, netmask);
    }

    static String extGetProxyInfo(Context ctx) {
        String host;
        int port;
        if (PermissionUtil.isSdkAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            host = System.getProperty(decodeString("", 56));
            String portStr = System.getProperty(decodeString("", 21));
            if (portStr == null || "".equals(portStr)) {
                portStr = decodeString("", 125);
            }
            port = Integer.parseInt(portStr);
        } else {
            host = Proxy.getHost(ctx);
            port = Proxy.getPort(ctx);
        }
        if (!ByteUtils.isBlank(host)) {
            return host + decodeString("", 109) + port;
        }
        return "";
    }

    static String extGetEmptyInfo() {
        return joinValues();
    }

    static String getDnsServers(Context ctx, ConnectivityManager cm, WifiManager wm) {
        return DeviceInfoUtil.getDnsServers(ctx, cm, wm);
    }

    static ItemList extGetScanResults(Context ctx, WifiManager wm) {
        if (FeatureFlags.skipSensitiveCollection) return null;
        if (!PermissionUtil.hasAnyPermission(ctx, "", "")) {
            return null;
        }
        try {
            List<ScanResult> scanResults = wm.getScanResults();
            if (scanResults == null || scanResults.isEmpty()) {
                return new ItemList();
            }
            int count = scanResults.size();
            int limit = count > 10 ? 10 : count;
            ItemList result = new ItemList();
            for (int i = 0; i < limit; i++) {
                ScanResult sr = scanResults.get(i);
                result.add(sr.BSSID, sr.SSID, sr.level);
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    static String getIdentityInfo(Context ctx) {
        Map ifaceInfo = DeviceInfoUtil.collectInterfaceInfo(ctx, PRIMARY_KEY, SECONDARY_KEY);
        String dataField = "";
        String profileField = "";

        if (ifaceInfo != null && !ifaceInfo.isEmpty()) {
            dataField = (String) ifaceInfo.get(PRIMARY_KEY);
            profileField = (String) ifaceInfo.get(SECONDARY_KEY);
        }

        String combined;
        if (dataField == null && profileField == null) {
            combined = "";
        } else {
            if (ByteUtils.isBlank(dataField)) {
                dataField = "";
            }
            if (ByteUtils.isBlank(dataField)) {
                combined = ByteUtils.isBlank(profileField) ? "" : profileField;
            } else {
                combined = dataField
                        + (ByteUtils.isBlank(profileField) ? "" : decodeString("", 61) + profileField);
            }
        }
        if (!ByteUtils.isBlank(combined)) {
            String aField = (String) ifaceInfo.get(KEY_SUB_A);
            String bField = (String) ifaceInfo.get(KEY_SUB_B);
            if (ByteUtils.isBlank(aField)) {
                aField = "";
            }
            if (ByteUtils.isBlank(bField)) {
                bField = "";
            }
            String suffix = "";
            if (ByteUtils.isBlank(aField)) {
                suffix = bField;
            } else if (!ByteUtils.isBlank(bField)) {
                suffix = decodeString("", 41) + bField;
            }
            String subField = aField + suffix;
        }

        // The collected values are not part of the result; it is always empty.
        return joinValues();
    }

    static String getSingleKeyValue(Context ctx) {
        Map ifaceInfo = DeviceInfoUtil.collectInterfaceInfo(ctx, SINGLE_KEY);
        if (ifaceInfo == null || ifaceInfo.isEmpty()) {
            return "";
        }
        return (String) ifaceInfo.get(SINGLE_KEY);
    }

    static String getNetworkType(Context ctx, ConnectivityManager cm) {
        NetworkInfo ni = cm.getActiveNetworkInfo();
        String mobileInfo = "";
        String typeName;

        if (ni != null) {
            if (ni.getType() == 0) {
                Map ifaceInfo = DeviceInfoUtil.collectInterfaceInfo(ctx, NETWORK_TYPE_KEY);
                if (ifaceInfo != null && !ifaceInfo.isEmpty()) {
                    mobileInfo = (String) ifaceInfo.get(NETWORK_TYPE_KEY);
                }
                int subtype = ni.getSubtype();
                switch (subtype) {
                    case 20:
                        typeName = decodeString("", 96);
                        break;
                    case 18:
                        typeName = decodeString("", 8);
                        break;
                    case 13:
                        typeName = decodeString("", 61);
                        break;
                    case 1:
                    case 2:
                    case 4:
                    case 11:
                    case 16:
                    case 17:
                        typeName = decodeString("", 55);
                        break;
                    case 3:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                        typeName = decodeString("", 39);
                        break;
                    default:
                        typeName = decodeString("", 70);
                        break;
                }
            } else {
                typeName = ni.getTypeName();
            }
        } else {
            typeName = "";
        }

        // The collected values are not part of the result; it is always empty.
        return joinValues();
    }

    static String getTimeInfo() {
        long uptime = SystemClock.elapsedRealtime();
        long running = SystemClock.uptimeMillis();
        return joinValues(System.currentTimeMillis(), uptime, running);
    }

    static boolean isRooted() {
        String[] suPaths = new String[10];
        suPaths[0] = decodeString("", 54);
        suPaths[1] = decodeString("", 68);
        suPaths[2] = decodeString("", 53);
        suPaths[3] = decodeString("", 43);
        suPaths[4] = decodeString("", 55);
        suPaths[5] = decodeString("", 107);
        suPaths[6] = decodeString("", 10);
        suPaths[7] = decodeString("", 73);
        suPaths[8] = decodeString("", 43);
        suPaths[9] = decodeString("", 83);

        boolean found = false;
        for (int i = 0; i < suPaths.length; i++) {
            File f = new File(suPaths[i]);
            if (f.exists() && !f.isDirectory() && f.canExecute()) {
                found = true;
                break;
            }
        }
        if (!found) {
            try {
                found = HelperJNI.well();
            } catch (Throwable t) {
            }
        }
        return found;
    }

    static String getInstalledPackages(Context ctx) {
        String[] packageNames = new String[58];
        packageNames[0] = decodeString("", 98);
        packageNames[1] = decodeString("", 53);
        packageNames[2] = decodeString("", 76);
        packageNames[3] = decodeString("", 65);
        packageNames[4] = decodeString("", 66);
        packageNames[5] = decodeString("", 93);
        packageNames[6] = decodeString("", 61);
        packageNames[7] = decodeString("", 3);
        packageNames[8] = decodeString("", 109);
        packageNames[9] = decodeString("", 17);
        packageNames[10] = decodeString("", 121);
        packageNames[11] = decodeString("", 105);
        packageNames[12] = decodeString("", 82);
        packageNames[13] = decodeString("", 80);
        packageNames[14] = decodeString("", 103);
        packageNames[15] = decodeString("", 46);
        packageNames[16] = decodeString("", 44);
        packageNames[17] = decodeString("", 58);
        packageNames[18] = decodeString("", 31);
        packageNames[19] = decodeString("", 69);
        packageNames[20] = decodeString("", 67);
        packageNames[21] = decodeString("", 81);
        packageNames[22] = decodeString("", 100);
        packageNames[23] = decodeString("", 87);
        packageNames[24] = decodeString("", 83);
        packageNames[25] = decodeString("", 113);
        packageNames[26] = decodeString("", 116);
        packageNames[27] = decodeString("", 8);
        packageNames[28] = decodeString("", 116);
        packageNames[29] = decodeString("", 48);
        packageNames[30] = decodeString("", 118);
        packageNames[31] = decodeString("", 73);
        packageNames[32] = decodeString("", 2);
        packageNames[33] = decodeString("", 17);
        packageNames[34] = decodeString("", 34);
        packageNames[35] = decodeString("", 118);
        packageNames[36] = decodeString("", 91);
        packageNames[37] = decodeString("", 124);
        packageNames[38] = decodeString("", 95);
        packageNames[39] = decodeString("", 127);
        packageNames[40] = decodeString("", 48);
        packageNames[41] = decodeString("", 17);
        packageNames[42] = decodeString("", 65);
        packageNames[43] = decodeString("", 33);
        packageNames[44] = decodeString("", 85);
        packageNames[45] = decodeString("", 7);
        packageNames[46] = decodeString("", 84);
        packageNames[47] = decodeString("", 92);
        packageNames[48] = decodeString("", 87);
        packageNames[49] = decodeString("", 87);
        packageNames[50] = decodeString("", 54);
        packageNames[51] = decodeString("", 94);
        packageNames[52] = decodeString("", 38);
        packageNames[53] = decodeString("", 107);
        packageNames[54] = decodeString("", 78);
        packageNames[55] = decodeString("", 97);
        packageNames[56] = decodeString("", 90);
        packageNames[57] = decodeString("", 76);

        List<Integer> foundIndices = new ArrayList<>();
        PackageManager pm = ctx.getPackageManager();
        for (int i = 0; i < packageNames.length; i++) {
            try {
                pm.getInstallerPackageName(packageNames[i]);
                foundIndices.add(Integer.valueOf(i));
            } catch (IllegalArgumentException e) {
            }
        }
        if (foundIndices.isEmpty()) {
            return "";
        }
        if (foundIndices.size() > 10) {
            flags |= 1;
            return "";
        }
        return foundIndices.toString();
    }

    static String getFilesDirPath(Context ctx) {
        if (ctx.getFilesDir() != null) {
            return ctx.getFilesDir().getAbsolutePath();
        }
        return decodeString("", 58);
    }

    static int getDeviceFlags(Context ctx) {
        int accumulated = 0;
        int flag5 = DeviceInfoUtil.getBoxValue();
        if ((flags & 1) == 1) {
            return accumulated | flag5;
        }
        int check1 = DeviceInfoUtil.checkInstalledPackages(ctx);
        int check2 = DeviceInfoUtil.checkCallStack();
        int check3 = DeviceInfoUtil.scanProcessFile();
        if ((check3 & 8) == 0 && DeviceInfoUtil.checkSystemClassLoader() == 1) {
            check3 |= 8;
        }
        return accumulated | check1 | check2 | check3 | flag5;
    }

    static String getPrimaryConstant() {
        return SdkConfig.primaryValue;
    }

    static String getSecondaryConstant() {
        return SdkConfig.secondaryValue;
    }

    static String getTertiaryConstant() {
        return SdkConfig.tertiaryValue;
    }

    static String getHelperValueA() {
        HelperJNI.exprot(5, 1);
        return SdkConfig.nativeStatus;
    }

    static String getHelperValueB() {
        HelperJNI.exprot(6, 1);
        return SdkConfig.nativeDetail;
    }

    static String getReflectionTrace() throws Throwable {
        String trace = "";
        try {
            Class<?> hookClass = ClassLoader.getSystemClassLoader()
                    .loadClass(decodeString("", 115));
            Field[] declaredFields = hookClass.getDeclaredFields();
            Field targetField = null;
            boolean isLegacy = false;
            for (Field f : declaredFields) {
                if (decodeString("", 127).equals(f.getName())) {
                    targetField = hookClass.getDeclaredField(decodeString("", 25));
                    break;
                }
                if (decodeString("", 63).equals(f.getName())) {
                    targetField = hookClass.getDeclaredField(decodeString("", 33));
                    isLegacy = true;
                    break;
                }
            }
            if (targetField != null) {
                targetField.setAccessible(true);
            }
            Map hookedMembers = (Map) targetField.get(null);
            Class<?> entryClass = null;
            Method toArrayMethod = null;
            if (!isLegacy) {
                entryClass = ClassLoader.getSystemClassLoader()
                        .loadClass(decodeString("", 118));
                toArrayMethod = entryClass.getDeclaredMethod(decodeString("", 10));
            }
            ApiProbe detector = new ApiProbe();
            detector.clearEvents();
            for (Map.Entry entry : (Set<Map.Entry>) hookedMembers.entrySet()) {
                Member member = (Member) entry.getKey();
                Object tempObj = entry.getValue();
                String apiSig = member.toString();
                int apiIndex = ApiProbe.findApiId(apiSig);
                if (apiIndex != -1) {
                    Object[] elements = null;
                    if (entryClass != null && entryClass.isInstance(tempObj)) {
                        elements = (Object[]) toArrayMethod.invoke(tempObj);
                    } else if (TreeSet.class.isInstance(tempObj)) {
                        elements = ((TreeSet) tempObj).toArray();
                    }
                    for (Object el : elements) {
                        el.getClass().getName();
                        String classLoaderStr = el.getClass().getClassLoader().toString();
                        String quote = new String(new byte[]{34});
                        if (classLoaderStr.split(quote).length > 1) {
                            String segment = classLoaderStr.split(quote)[1];
                            String lastSegment = segment.split(decodeString("", 106))[
                                    segment.split(decodeString("", 36)).length - 1];
                            detector.addEvent(segment, apiIndex);
                        }
                    }
                }
            }
            trace = detector.toString();
        } catch (Exception e) {
        }
        if (trace == null || "".equals(trace)) {
            ApiProbe.collectHookedMethods();
        }
        return trace;
    }

    static String getDeviceFingerprint(Context ctx) {
        String sigMd5 = DeviceInfoUtil.getSignatureMd5(ctx);
        String placeholder = DeviceInfoUtil.getEmptyPlaceholder(ctx);
        String apkMd5 = DeviceInfoUtil.getApkTailMd5(ctx);
        return joinValues(sigMd5, placeholder, apkMd5);
    }

    static Integer getDebugFlags() {
        int flags = 0;
        HelperJNI.exprot(8, 0);
        if (SdkConfig.riskFlags != null) {
            flags = Integer.parseInt(SdkConfig.riskFlags);
        }
        if (Debug.isDebuggerConnected()) {
            flags |= 0x20;
        }
        if (FeatureFlags.killOnRisk && flags != 0) {
            HelperJNI.exprot(9, 0);
            int pid = android.os.Process.myPid();
            LogUtil.err(decodeString("", 67) + pid + decodeString("", 7));
            android.os.Process.killProcess(pid);
            System.exit(0);
        }
        return Integer.valueOf(flags);
    }

    private static final String BATTERY_ACTION = decodeString("",
            63);

    static String getBatteryInfo(Context ctx) {
        Intent batteryIntent = ctx.registerReceiver(null, new IntentFilter(BATTERY_ACTION));
        int status = batteryIntent.getIntExtra(decodeString("", 38), 0);
        int primaryExtra = batteryIntent.getIntExtra(decodeString("", 107), 0);
        int secondaryExtra = batteryIntent.getIntExtra(decodeString("", 3), 0);
        String statusStr = decodeString("", 37);
        switch (status) {
            case 1:
                statusStr = decodeString("", 3);
                break;
            case 2:
                statusStr = decodeString("", 13);
                break;
            case 3:
                statusStr = decodeString("", 93);
                break;
            case 4:
                statusStr = decodeString("", 117);
                break;
            case 5:
                statusStr = decodeString("", 127);
                break;
        }
        return joinValues(primaryExtra, statusStr, secondaryExtra);
    }

    static String getTimeZoneInfo(Context ctx) {
        TimeZone tz = TimeZone.getDefault();
        String tzInfo = "";
        if (tz != null) {
            int offsetMins = tz.getRawOffset() / 60000;
            int dstMins = tz.getDSTSavings() / 60000;
            tzInfo = decodeString("", 24) + dstMins + decodeString("", 64) + offsetMins;
        }
        String lang = Locale.getDefault().getLanguage();
        ContentResolver cr = ctx.getContentResolver();
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(cr, "");
        } catch (Settings.SettingNotFoundException e) {
        }
        if (brightness < 0) {
            brightness = -1;
        } else if (brightness > 255) {
            brightness = 256;
        }
        return joinValues(tzInfo, lang, brightness);
    }

    static String getSensorDisplayInfo(Context ctx, SensorManager sm, WindowManager wm) {
        StringBuilder sensorSb = new StringBuilder();
        new Date().getTime();
        String sensorTypes = "";
        if (FeatureFlags.collectSensors && sm != null) {
            for (Sensor sensor : sm.getSensorList(-1)) {
                if (sensorSb.length() > 0) {
                    sensorSb.append(decodeString("", 52));
                }
                sensorSb.append(String.valueOf(sensor.getType()));
            }
            sensorTypes = sensorSb.toString();
        }
        Display display = wm.getDefaultDisplay();
        String resolution = null;
        Resources res = ctx.getResources();
        if (hasSoftKeys(ctx, display)) {
            int navResId = res.getIdentifier(decodeString("", 48),
                    decodeString("", 71), decodeString("", 67));
            int navHeight = res.getDimensionPixelSize(navResId);
            if (navHeight > 0) {
                resolution = display.getWidth() + decodeString("", 108) + (display.getHeight() + navHeight);
            }
        } else {
            resolution = display.getWidth() + decodeString("", 85) + display.getHeight();
        }
        String filenamesMd5 = DeviceInfoUtil.getDirectoryListingMd5();
        String androidId = AndroidIdHolder.getInstance().getAndroidId(ctx);
        String contentSetting = Settings.Secure.getString(
                ctx.getContentResolver(), "");
        String baseband = DeviceInfoUtil.getBaseband();
        String fileText = FileUtils2.readFileText(decodeString("", 55));
        return joinValues(sensorTypes, resolution, filenamesMd5, androidId, contentSetting, baseband, fileText);
    }

    public static boolean hasSoftKeys(Context ctx, Display display) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point appSize = new Point();
            Point realSize = new Point();
            display.getSize(appSize);
            display.getRealSize(realSize);
            return realSize.y != appSize.y;
        }
        boolean hasMenu = ViewConfiguration.get(ctx).hasPermanentMenuKey();
        boolean hasBack = KeyCharacterMap.deviceHasKey(4);
        if (!hasMenu && !hasBack) {
            return true;
        }
        return false;
    }

    static String getSystemPropInfo() {
        String[] propKeys = new String[]{decodeString("", 72),
                decodeString("", 122)};
        List keyList = new ArrayList();
        Collections.addAll(keyList, propKeys);
        Map propsMap = FileUtils2.readKeyedLines(
                decodeString("", 101), keyList, decodeString("", 84));
        String fileText = FileUtils2.readFileText(decodeString("",
                110));
        Object firstValue = null;
        Object secondValue = null;
        if (!propsMap.isEmpty() && propsMap.size() == 2) {
            firstValue = propsMap.get(propKeys[0]);
            secondValue = propsMap.get(propKeys[1]);
        }
        return joinValues(fileText, firstValue, secondValue);
    }

    static String getMemoryInfo(Context ctx, ActivityManager am) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        long availMem = mi.availMem;
        long totalMem;
        if (PermissionUtil.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            totalMem = mi.totalMem;
        } else {
            List memKeys = new ArrayList();
            memKeys.add(decodeString("", 108));
            Map memInfoMap = FileUtils2.readKeyedLines(
                    decodeString("", 108), memKeys, decodeString("", 8));
            if (memInfoMap.isEmpty()) {
                totalMem = 0L;
            } else if (memInfoMap.get("") == null || "".equals(memInfoMap.get(""))) {
                totalMem = -1L;
            } else {
                long rawVal = Long.parseLong(((String) memInfoMap.get("")).replaceAll("", ""));
                long memFactor = 1024;
                totalMem = rawVal * memFactor;
            }
        }
        return joinValues(totalMem, availMem);
    }

    static String getStorageInfo() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize;
        long availBlocks;
        long totalBlocks;
        if (PermissionUtil.isSdkBelow(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            blockSize = stat.getBlockSize();
            availBlocks = stat.getAvailableBlocks();
            totalBlocks = stat.getBlockCount();
        } else {
            blockSize = stat.getBlockSizeLong();
            availBlocks = stat.getAvailableBlocksLong();
            totalBlocks = stat.getBlockCountLong();
        }
        return joinValues(totalBlocks * blockSize, availBlocks * blockSize);
    }

    private static String joinValues(Object... values) {
        int len = values.length;
        if (len == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            Object val = values[i];
            if (val == null) {
                val = "";
            }
            if (i == 0) {
                sb.append(val);
            } else {
                sb.append(JOIN_SEPARATOR).append(val);
            }
        }
        return sb.toString();
    }

    /**
     * Collect installed package flags via PackageChecker.
     */
    public static String getAppHash(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        return PackageChecker.getInstance().collectInstalledFlags(pm);
    }

    /**
     * Read a metadata string from the application's manifest.
     */
    public static String getMetaDataString(Context ctx) {
        try {
            return ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(decodeString("", 116));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads SIM slot count, active subscription count and SIM states; the result is always empty.
     */
    public static String getSimInfo(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService("");
        String slotCount = "";
        String simStateJson = "";

        if (PermissionUtil.isSdkAtLeast(Build.VERSION_CODES.M)) {
            int phoneCount = tm.getPhoneCount();
            String activeSubs = "";
            if (PermissionUtil.hasPermission(ctx, "")) {
                SubscriptionManager sm = SubscriptionManager.from(ctx);
                int activeSubCount = sm.getActiveSubscriptionInfoCount();
                activeSubs = String.valueOf(activeSubCount);
            } else {
                activeSubs = decodeString("", 4);
            }
            slotCount = phoneCount + decodeString("", 101) + activeSubs;

            JSONArray simStates = new JSONArray();
            if (phoneCount == 2) {
                int sim0 = -1, sim1 = -1;
                try {
                    sim0 = tm.getSimState(0);
                } catch (Throwable t0) {
                    t0.printStackTrace();
                }
                try {
                    sim1 = tm.getSimState(1);
                } catch (Throwable t1) {
                    t1.printStackTrace();
                }
                simStates.put(sim0);
                simStates.put(sim1);
                simStateJson = simStates.toString();
            } else if (phoneCount == 1) {
                int sim0 = -1;
                try {
                    sim0 = tm.getSimState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                simStates.put(sim0);
                simStateJson = simStates.toString();
            } else {
                simStates.put(decodeString("", 24));
                simStateJson = simStates.toString();
            }
        } else {
            slotCount = decodeString("", 49);
        }

        return joinValues();
    }

    /**
     * Collect location info via LocationListenerImpl.
     */
    static String getLocationInfo(Context ctx, LocationManager lm) {
        if (FeatureFlags.skipSensitiveCollection) {
            return "";
        }
        LocationListenerImpl[] listeners = new LocationListenerImpl[2];
        listeners[0] = new LocationListenerImpl();
        listeners[1] = new LocationListenerImpl();
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        String bestProvider = "";

        if (PermissionUtil.hasPermission(ctx, "")) {
            List allProviders = lm.getAllProviders();
            if (allProviders != null) {
                if (allProviders.contains("gps")) {
                    bestProvider = "gps";
                    lm.requestLocationUpdates(bestProvider, 1000L, 1000.0f, listeners[0]);
                }
                if (allProviders.contains("")) {
                    bestProvider = "";
                    lm.requestLocationUpdates(bestProvider, 1000L, 1.0f, listeners[1]);
                }
            }
        }

        if (PermissionUtil.hasPermission(ctx, "")) {
            JSONObject heSanObj = new JSONObject();
            if (lm.isProviderEnabled("gps")) {
                String lastProvider = "gps";
                Location location = lm.getLastKnownLocation(lastProvider);
                if (location != null) {
                    try {
                        heSanObj.put(decodeString("", 3), decodeString("", 0));
                        heSanObj.put(decodeString("", 40), location.getLatitude());
                        heSanObj.put(decodeString("", 31), location.getLongitude());
                        heSanObj.put(decodeString("", 0), location.getAccuracy());
                    } catch (JSONException e) {
                    }
                }
            }
            if (heSanObj.length() == 0 && lm.isProviderEnabled("")) {
                String networkProvider = "";
                Location networkLocation = lm.getLastKnownLocation(networkProvider);
                if (networkLocation != null) {
                    try {
                        heSanObj.put(decodeString("", 117), decodeString("", 2));
                        heSanObj.put(decodeString("", 70), networkLocation.getLatitude());
                        heSanObj.put(decodeString("", 74), networkLocation.getLongitude());
                        heSanObj.put(decodeString("", 105), networkLocation.getAccuracy());
                    } catch (JSONException e) {
                    }
                }
            }
            if (heSanObj.length() == 0 && lm.isProviderEnabled("")) {
                String passiveProvider = "";
                Location passiveLocation = lm.getLastKnownLocation(passiveProvider);
                if (passiveLocation != null) {
                    try {
                        heSanObj.put(decodeString("", 77), decodeString("", 18));
                        heSanObj.put(decodeString("", 52), passiveLocation.getLatitude());
                        heSanObj.put(decodeString("", 111), passiveLocation.getLongitude());
                        heSanObj.put(decodeString("", 12), passiveLocation.getAccuracy());
                    } catch (JSONException e) {
                    }
                }
            }
            lm.removeUpdates(listeners[0]);
            lm.removeUpdates(listeners[1]);
            String heSanStr = "";
            if (heSanObj.length() != 0) {
                heSanStr = heSanObj.toString();
            }
            return heSanStr;
        }
        return "";
    }

    static String getEnvironmentInfo(Context ctx) {
        return DeviceInfoCollector.getInstance().collectInfo(ctx);
    }

    /**
     * Lists the indices of checked paths that exist; the last path is reported when it is missing.
     */
    static String getPathCheckResult() {
        String result = "";
        for (int i = 0; i < CHECK_PATHS.length; i++) {
            if (new File(CHECK_PATHS[i]).exists()) {
                if (i != 7) {
                    result = result + (result.length() > 0 ? decodeString("", 59) + i : String.valueOf(i));
                }
            } else if (i == 7) {
                result = result + (result.length() > 0 ? decodeString("", 82) + i : String.valueOf(i));
            }
        }
        return result;
    }

    static Boolean isSecureSettingEnabled(Context ctx) {
        return Settings.Secure.getInt(ctx.getContentResolver(), "", 0) != 0;
    }

    /**
     * Reads up to 20 fixed-width table entries from a file and joins two of their columns.
     */
    static String readTableEntries() {
        String result = "";
        try {
            BufferedReader reader = new BufferedReader(new FileReader(decodeString("", 97)));
            String entries = "";
            int count = 0;
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                try {
                    String trimmed = line.trim();
                    if (trimmed.length() < 63 || trimmed.toUpperCase(Locale.US).contains(decodeString("", 88))) {
                        continue;
                    }
                    String firstColumn = trimmed.substring(0, 17).trim();
                    trimmed.substring(29, 32).trim();
                    String lastColumn = trimmed.substring(41, 63).trim();
                    if (lastColumn.contains(decodeString("", 123))) {
                        continue;
                    }
                    count++;
                    entries = entries + lastColumn.replace(decodeString("", 67), "") + firstColumn
                            + decodeString("", 85);
                    if (count < 20) {
                        continue;
                    }
                } catch (Exception e) {
                    continue;
                }
                break;
            }
            reader.close();
            return entries.substring(0, entries.length() - 1);
        } catch (Exception e) {
        }
        return result;
    }

    static String getSystemInfo() {
        String info = SystemInfoReader.read();
        return info == null ? decodeString("", 78) : info;
    }

    static String getBox7Value() {
        String value = BoxUtil.box7();
        if (value != null && value.length() > 0) {
            return value.substring(0, value.length() - 1);
        }
        return "";
    }

    static String getBox16Value() {
        String value = BoxUtil.box16();
        if (value != null && value.length() > 0) {
            return value.substring(0, value.length() - 1);
        }
        return "";
    }

    static String getTrafficStats() {
        long mobileRxBytes = TrafficStats.getMobileRxBytes();
        long mobileTxBytes = TrafficStats.getMobileTxBytes();
        long totalTxBytes = TrafficStats.getTotalTxBytes();
        long totalRxBytes = TrafficStats.getTotalRxBytes();
        return String.format(decodeString("", 121), Long.valueOf(mobileRxBytes),
                Long.valueOf(mobileTxBytes), Long.valueOf(totalTxBytes), Long.valueOf(totalRxBytes));
    }

    /**
     * Returns the first matching environment check (1 to 8), or -1 when none matches.
     */
    static Integer getEnvironmentType(Context ctx, WifiManager wm) {
        Integer type = new Integer(-1);
        String ssid;
        if (!FeatureFlags.skipSensitiveCollection) {
            ssid = wm.getConnectionInfo().getSSID();
        } else {
            ssid = "";
        }
        PackageManager pm = ctx.getPackageManager();
        if (PackageLookup.findPackageInfo(pm, decodeString("", 31)) != null) {
            type = 1;
        } else if (!TextUtils.isEmpty(ssid) && ssid.contains(decodeString("", 39))) {
            type = 2;
        } else if (PackageLookup.findPackageInfo(pm, decodeString("", 124)) == null
                && PackageLookup.findPackageInfo(pm, decodeString("", 1)) == null) {
            if (EmulatorDetector.isEmulator(ctx, ssid)) {
                type = 4;
            } else if (SuspiciousPackageCheck.hasSuspectPackages(pm)) {
                type = 5;
            } else if (SsidChecker.check(ssid)) {
                type = 6;
            } else if (KeywordFilter.containsKeyword(ssid)) {
                type = 7;
            } else if (SimulatorDeviceCheck.isSimulatorBuild()) {
                type = 8;
            }
        } else {
            type = 3;
        }
        return type;
    }

    static String getLongToken(Context ctx) {
        String token = TokenProvider.getInstance().getToken(ctx);
        return token != null && token.length() <= 70 ? null : token;
    }

    static String collectContextInfo(Context ctx) {
        return AndroidIdHolder.getInstance().getAndroidId(ctx);
    }

    static String getNativeFingerprint(Context ctx) {
        return HelperJNI.fpic5(ctx);
    }

    static Integer getGlobalSetting(Context ctx) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.Global.getInt(ctx.getContentResolver(), "", 0);
        }
        return Settings.Secure.getInt(ctx.getContentResolver(), "", 0);
    }

    static String getDrmProperty() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            UUID uuid = new UUID(-1301668207276963122L, -6645017420763422227L);
            if (MediaDrm.isCryptoSchemeSupported(uuid)) {
                try {
                    return StringCodec.toHex(new MediaDrm(uuid)
                            .getPropertyByteArray(decodeString("", 10)));
                } catch (Throwable e) {
                    return null;
                }
            }
        }
        return null;
    }

    static String getInterfaceIpv6(Context ctx) {
        String result = "";
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            String name;
            do {
                if (!interfaces.hasMoreElements()) {
                    return result;
                }
                name = interfaces.nextElement().getName();
            } while (name == null || !decodeString("", 80).equals(name));
            NetworkInterface byName = NetworkInterface.getByName(name);
            if (byName != null) {
                Enumeration<InetAddress> addresses = byName.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (address instanceof Inet6Address) {
                        String hostAddress = address.getHostAddress();
                        if (hostAddress.contains(decodeString("", 12))) {
                            result = hostAddress.substring(0, hostAddress.length() - 6);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    static String invokeExternalProvider(Context ctx) {
        String result = null;
        try {
            result = (String) Class.forName(decodeString("", 42))
                    .getMethod(decodeString("", 121), Context.class)
                    .invoke(null, ctx);
        } catch (Throwable e) {
        }
        return result;
    }

    static Integer getLocationFlags(Context ctx, LocationManager lm) {
        boolean skip = FeatureFlags.skipSensitiveCollection;
        boolean gpsEnabled = false;
        Integer result = 0;
        if (!skip) {
            boolean hasPermission = PermissionUtil.hasPermission(ctx, "");
            boolean otherProviderEnabled;
            if (hasPermission) {
                gpsEnabled = lm.isProviderEnabled("gps");
                otherProviderEnabled = lm.isProviderEnabled("");
            } else {
                otherProviderEnabled = false;
            }
            if (gpsEnabled || otherProviderEnabled) {
                result = result.intValue() | 1;
            }
            Integer locationFlags;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                locationFlags = result.intValue() | 2;
            } else {
                if (hasPermission) {
                    result = result.intValue() | 2;
                }
                locationFlags = Build.VERSION.SDK_INT > Build.VERSION_CODES.P
                        && PermissionUtil.hasPermission(ctx, decodeString("", 89))
                        ? Integer.valueOf(result.intValue() | 4) : result;
            }
            return locationFlags;
        }
        return result;
    }

    /**
     * List enabled accessibility services as package, class name and label.
     */
    static String getAccessibilityServices(Context ctx) {
        new ArrayList<>();
        AccessibilityManager am = (AccessibilityManager)
                ctx.getSystemService("");
        PackageManager pm = ctx.getPackageManager();
        if (am == null) {
            return "";
        }
        List<AccessibilityServiceInfo> enabledServices = am.getEnabledAccessibilityServiceList(-1);
        if (enabledServices == null || enabledServices.size() == 0) {
            return "";
        }
        ArrayList resultList = new ArrayList();
        Set seenNames = new HashSet();
        for (AccessibilityServiceInfo info : enabledServices) {
            ResolveInfo resolveInfo = info.getResolveInfo();
            if (resolveInfo != null
                    && resolveInfo.serviceInfo != null) {
                String packageName = resolveInfo.serviceInfo.packageName;
                String className = resolveInfo.serviceInfo.name;
                if (!TextUtils.isEmpty(className) && !seenNames.contains(className)) {
                    seenNames.add(className);
                    String label = "";
                    if (pm != null) {
                        label = resolveInfo
                                .loadLabel(pm).toString();
                    }
                    ArrayList entry = new ArrayList();
                    entry.add(packageName);
                    entry.add(className);
                    entry.add(label);
                    resultList.add(entry.toString());
                }
            }
        }
        return resultList.toString();
    }

    /**
     * Get a secure settings string, or an empty string when it is not set.
     */
    static String getSecureSettingString(Context ctx) {
        String result = Settings.Secure.getString(
                ctx.getContentResolver(), "");
        if (result == null) {
            result = "";
        }
        return result;
    }

    static String getBigTitan() {
        return HelperJNI.bigtitanx(1);
    }

    public static String describe(DescriptorSource source) {
        return source.getInfo().build().toString();
    }

    /**
     * String decoding - hex-decoded bytes XORed with a key and the preceding encoded byte.
     */
    public static String decodeString(String obfuscatedHex, int keyOffset) {
        String result = null;
        try {
            int byteCount = obfuscatedHex.length() / 2;
            char[] hexChars = obfuscatedHex.toCharArray();
            byte[] encryptedBytes = new byte[byteCount];
            String lookupTable = "";
            for (int i = 0; i < byteCount; i++) {
                int hi = lookupTable.indexOf(hexChars[i * 2]);
                int lo = lookupTable.indexOf(hexChars[i * 2 + 1]);
                encryptedBytes[i] = (byte) (lo | (hi << 4));
            }
            int arrayLen = encryptedBytes.length;
            byte keySeed = (byte) 0x65;
            int key = keyOffset ^ keySeed;
            encryptedBytes[0] = (byte) (encryptedBytes[0] ^ 32);
            byte firstByte = encryptedBytes[0];
            for (int i = 1; i < arrayLen; i++) {
                byte hexByte = encryptedBytes[i];
                encryptedBytes[i] = (byte) (firstByte ^ encryptedBytes[i] ^ key);
                firstByte = hexByte;
            }
            result = new String(encryptedBytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return result;
    }
}
