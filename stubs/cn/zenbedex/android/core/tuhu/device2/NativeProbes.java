// Stand-in for the native probe library of the zen fingerprint SDK (loaded under a name the code lost): plain Java
// that runs the Java probes the native side calls (DeviceInfo) into a PayloadSource and builds the payload with
// PayloadBuilder. Values only the native code computes are not available here: those calls answer null.
package cn.zenbedex.android.core.tuhu.device2;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.WindowManager;

import cn.zenbedex.android.core.tuhu.config.FeatureFlags;
import cn.zenbedex.android.core.tuhu.device.PayloadBuilder;
import cn.zenbedex.android.core.tuhu.device.provider.ThrowingSupplier;
import cn.zenbedex.android.core.tuhu.device3.PayloadSource;
import cn.zenbedex.android.core.tuhu.device3.ValueBox;

public class NativeProbes {
    /** What init answers when the probes are ready. */
    static final int READY = 233;

    private final Context context;
    private String deviceId;
    private byte[] payload;

    private NativeProbes(Context context) {
        this.context = context;
    }

    public static NativeProbes create(Context context) {
        return new NativeProbes(context);
    }

    public int init() {
        return READY;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public byte[] collect() throws Exception {
        payload = PayloadBuilder.buildPayload(probe(context, deviceId), PayloadBuilder.primaryKey, FeatureFlags.mode);
        return payload;
    }

    /** The last payload, Base64, for the report of a run that got no answer from the server. */
    public String report(int mode) {
        return payload == null ? "" : Base64.encodeToString(payload, Base64.NO_WRAP);
    }

    /** Runs every Java probe; a probe that throws leaves its box disabled with the error as text. */
    static PayloadSource probe(Context ctx, String explicitDeviceId) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        SensorManager sm = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        WindowManager win = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        PayloadSource s = new PayloadSource();
        s.build = box(() -> DeviceInfo.getBuildInfo(ctx));
        s.telephony = box(() -> DeviceInfo.getTelephonyInfo(ctx, tm));
        s.wifi = box(() -> DeviceInfo.getWifiInfo(ctx, wm));
        s.proxy = box(() -> DeviceInfo.extGetProxyInfo(ctx));
        s.dns = box(() -> DeviceInfo.getDnsServers(ctx, cm, wm));
        s.wifiScan = box(() -> DeviceInfo.extGetScanResults(ctx, wm));
        s.identity = box(() -> DeviceInfo.getIdentityInfo(ctx));
        s.interfaces = box(() -> DeviceInfo.getSingleKeyValue(ctx));
        s.network = box(() -> DeviceInfo.getNetworkType(ctx, cm));
        s.time = box(DeviceInfo::getTimeInfo);
        s.root = box(DeviceInfo::isRooted);
        s.packages = box(() -> DeviceInfo.getInstalledPackages(ctx));
        s.filesDir = box(() -> DeviceInfo.getFilesDirPath(ctx));
        s.deviceFlags = box(() -> DeviceInfo.getDeviceFlags(ctx));
        s.hookTrace = box(DeviceInfo::getReflectionTrace);
        s.signature = box(() -> DeviceInfo.getDeviceFingerprint(ctx));
        s.debugFlags = box(DeviceInfo::getDebugFlags);
        s.battery = box(() -> DeviceInfo.getBatteryInfo(ctx));
        s.timeZone = box(() -> DeviceInfo.getTimeZoneInfo(ctx));
        s.display = box(() -> DeviceInfo.getSensorDisplayInfo(ctx, sm, win));
        s.systemProps = box(DeviceInfo::getSystemPropInfo);
        s.memory = box(() -> DeviceInfo.getMemoryInfo(ctx, am));
        s.storage = box(DeviceInfo::getStorageInfo);
        s.appHash = box(() -> DeviceInfo.getAppHash(ctx));
        s.sim = box(() -> DeviceInfo.getSimInfo(ctx));
        s.location = box(() -> DeviceInfo.getLocationInfo(ctx, lm));
        s.locationFlags = box(() -> DeviceInfo.getLocationFlags(ctx, lm));
        s.environment = box(() -> DeviceInfo.getEnvironmentInfo(ctx));
        s.paths = box(DeviceInfo::getPathCheckResult);
        s.system = box(DeviceInfo::getSystemInfo);
        s.traffic = box(DeviceInfo::getTrafficStats);
        s.environmentType = box(() -> DeviceInfo.getEnvironmentType(ctx, wm));
        s.token = box(() -> DeviceInfo.getLongToken(ctx));
        s.androidId = box(() -> DeviceInfo.collectContextInfo(ctx));
        s.drm = box(DeviceInfo::getDrmProperty);
        s.ipv6 = box(() -> DeviceInfo.getInterfaceIpv6(ctx));
        s.accessibility = box(() -> DeviceInfo.getAccessibilityServices(ctx));
        s.deviceId = box(() -> {
            if (!TextUtils.isEmpty(explicitDeviceId)) {
                return explicitDeviceId;
            }
            DeviceIdHolder.getInstance().initialize(ctx, ctx.getPackageName());
            return DeviceIdHolder.getInstance().getCombinedId();
        });
        return s;
    }

    private static ValueBox box(ThrowingSupplier probe) {
        ValueBox box = new ValueBox();
        try {
            box.value = probe.get();
            box.enabled = true;
        } catch (Throwable t) {
            box.text = String.valueOf(t);
        }
        return box;
    }

    static Object loadContextInfo(Context context) {
        return null;
    }

    static Object loadInfoA() {
        return null;
    }

    static Object loadInfoB() {
        return null;
    }

    static Object loadInfoC() {
        return null;
    }

    static Object runContextProbe(Context context) {
        return null;
    }

    static Object runProbe(Context context) {
        return null;
    }

    static Object runSecondaryProbe(Context context) {
        return null;
    }

    static Object runThrowingProbe(Context context) {
        return null;
    }

    static Object runNoArgProbe() {
        return null;
    }

    static Object runSingletonProbe() {
        return null;
    }

    static Object valueForProviderOne() {
        return null;
    }

    static Object valueForProviderTwo() {
        return null;
    }

    static Object valueForProviderThree() {
        return null;
    }

    static Object valueForProviderFour() {
        return null;
    }
}
