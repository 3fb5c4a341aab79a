/*
 * Runs one device-profiling pass and reports how it ended. collectProfile copies its arguments
 * into the static FeatureFlags settings and can start sensor listeners. It then gets a payload
 * from NativeProbes, posts it to an endpoint chosen from those settings, and sorts the JSON reply
 * into success, a stored failure reply, or a recorded CollectorError. Whatever happens, its
 * finally block releases the latch, removes the sensor listener and passes buildReport's string to
 * FMAgent's callback. buildReport reads the instance state that pass leaves behind, so it must run
 * after collectProfile.
 */
package cn.zenbedex.android.core.tuhu;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.zenbedex.android.core.tuhu.config.FeatureFlags;
import cn.zenbedex.android.core.tuhu.config.ProfileEndpoints;
import cn.zenbedex.android.core.tuhu.device.PackageLookup;
import cn.zenbedex.android.core.tuhu.device2.DeviceIdStore;
import cn.zenbedex.android.core.tuhu.device2.DeviceInfoUtil;
import cn.zenbedex.android.core.tuhu.device2.NativeProbes;
import cn.zenbedex.android.core.tuhu.device2.ProfileSyncer;
import cn.zenbedex.android.core.tuhu.device2.SensorDataCollector;
import cn.zenbedex.android.core.tuhu.ssl.HttpPoster;
import cn.zenbedex.android.shell.tuhu.FMAgent;
import cn.zenbedex.android.shell.tuhu.common.CollectorError;
import cn.zenbedex.android.shell.tuhu.common.HelperJNI;
import cn.zenbedex.android.shell.tuhu.utils.BoxUtil;
import cn.zenbedex.android.shell.tuhu.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceProfiler {

    /**
     * Created anew on each collectProfile call; buildReport also calls it for the failure report,
     * so buildReport needs a prior collect pass.
     */
    private NativeProbes profiler;

    /**
     * Read from a successful reply; buildReport emits it only when succeeded is true.
     */
    private String responseToken;

    /**
     * Set just before the upload. If a pass ends earlier, elapsedMillis is measured from the
     * previous value, which is zero on the first run.
     */
    private long requestStartTime = 0;

    private long elapsedMillis = 0;
    /**
     * Static, so every instance shares it; stamped right before the native init call.
     */
    public static long lastRequestTime;
    /**
     * Reset at the start of each pass and set only when the reply matches the success value.
     */
    private boolean succeeded = false;
    /**
     * Not reset per pass. It is false only after the second reply branch, and with a non-empty
     * failureResponse that makes buildReport return the raw reply.
     */
    private boolean hasFailed = false;
    private String failureResponse = "";

    /**
     * Static and rebuilt on each upload as epoch milliseconds followed by six random digits.
     */
    public static String requestId = "";

    /**
     * Static context that later steps reuse, such as the profile sync and the device-id store.
     */
    private static Context appContext;

    /**
     * Collect device profile via native probe and upload.
     */
    public void collectProfile(Context context, String environment, String appId,
                               boolean debugFlag, String primaryUrl, String fallbackUrl, String tertiaryUrl,
                               boolean canReuseToken, boolean hasDemotion, CountDownLatch latch, String customPrefix,
                               int mode, String explicitDeviceId, String callback, boolean needPrimayInPrimaryUrl,
                               boolean bool, boolean enableSensors, boolean needBooster, String extra) {
        String response = "";
        long requestEndTime;
        SensorManager sensorManager = null;
        SensorDataCollector sensorListener = null;
        String url;

        // Used only for the total duration in the debuggable-build log.
        long startInit = System.currentTimeMillis();
        // Cleared so that a success from an earlier pass is not reported again.
        succeeded = false;
        // These fields are static, so each call overwrites the settings seen by every other reader
        // of FeatureFlags.
        FeatureFlags.sensorsEnabled = enableSensors;
        profiler = NativeProbes.create(context);
        appContext = context;
        FMAgent.mStatus = FMAgent.STATUS_COLLECTING;
        FeatureFlags.env = environment;
        FeatureFlags.debug = debugFlag;
        FeatureFlags.serverUrl = primaryUrl;
        FeatureFlags.fallbackUrl = fallbackUrl;
        FeatureFlags.secondaryUrl = tertiaryUrl;
        FeatureFlags.appId = appId;
        FeatureFlags.reuseToken = canReuseToken;
        FeatureFlags.alwaysDemote = hasDemotion;
        FeatureFlags.mode = mode;
        FeatureFlags.prefix = customPrefix;
        FeatureFlags.channel = callback;
        FeatureFlags.usePrimary = needPrimayInPrimaryUrl;
        FeatureFlags.logEnabled = bool;
        FeatureFlags.traceEnabled = needBooster;
        FeatureFlags.extra = extra;

        // If the first setContext throws, for example because the native library is not loaded
        // yet, the library is loaded and the call retried; a second failure is ignored.
        if (DeviceProfiler.appContext != null) {
            try {
                HelperJNI.setContext(DeviceProfiler.appContext);
            } catch (Throwable t) {
                try {
                    System.loadLibrary(decryptString("", 4));
                    HelperJNI.setContext(DeviceProfiler.appContext);
                } catch (Throwable e) {
                }
            }
        }
        // Both native calls are best-effort: any Throwable is swallowed and collection goes on.
        try {
            HelperJNI.exprot(3, 4);
            HelperJNI.exprot(4, 0);
        } catch (Throwable t) {
        }

        // Old readings are cleared first, so the collector only holds values from this pass.
        if (FeatureFlags.sensorsEnabled) {
            SensorDataCollector.clearReadings();
            sensorManager = (SensorManager) context.getSystemService("");
            sensorListener = new SensorDataCollector();
            registerSensorListeners(sensorManager, sensorListener);
        }

        CollectorError.remove(CollectorError.TYPE.ERROR_SHORT_INTERVAL);

        LogUtil.info(decryptString("", 50));

        try {
            lastRequestTime = System.currentTimeMillis();
            // Any result other than 233 skips to the finally block with the status left at
            // collecting.
            int initResult = profiler.init();
            // Only continue when the native probe reports 233
            if (initResult == 233) {
                // The override is applied before collect so that the payload carries it.
                if (!TextUtils.isEmpty(explicitDeviceId)) {
                    profiler.setDeviceId(explicitDeviceId);
                }
                byte[] payload = profiler.collect();
                // Returning here still runs the finally block, so the latch is released and the
                // callback fires with succeeded false.
                if (payload == null) {
                    return;
                }
                FMAgent.mStatus = FMAgent.STATUS_PROFILING;
                // Added before sending and removed only after a reply is classified, so it stays
                // recorded if the post or the parsing throws.
                CollectorError.addError(CollectorError.TYPE.ERROR_PROFILE_DELAY, decryptString("", 39));

                Map headers = new HashMap();
                headers.put(decryptString("", 83), FeatureFlags.appId);
                headers.put(decryptString("", 94), ProfileEndpoints.BUILD);
                requestStartTime = System.currentTimeMillis();
                // No network call is made when demotion is forced; the finally block still
                // reports.
                if (FeatureFlags.alwaysDemote) {
                    CollectorError.addError(CollectorError.TYPE.ERROR_ALWAYS_DEMOTION, decryptString("", 83));
                    return;
                }

                // A non-empty prefix wins over the environment. Without one, the sandbox
                // environment picks the sandbox URL and anything else keeps the production URL.
                url = ProfileEndpoints.PRODUCTION_URL;
                if (TextUtils.isEmpty(FeatureFlags.prefix)) {
                    if (FeatureFlags.env != null && FeatureFlags.env.equals(FMAgent.ENV_SANDBOX)) {
                        url = ProfileEndpoints.SANDBOX_URL;
                    } else if (FeatureFlags.env != null && FeatureFlags.env.equals(FMAgent.ENV_PRODUCTION)) {
                        url = ProfileEndpoints.PRODUCTION_URL;
                    }
                } else {
                    url = FeatureFlags.prefix + ProfileEndpoints.PATH;
                }
                // nextInt gives 0 to 999998; values under 100000 are lifted, e.g. 4321 becomes
                // 104321, so the suffix always has six digits.
                int randomVal = new Random().nextInt(999999);
                if (randomVal < 100000) {
                    randomVal += 100000;
                }
                requestId = "" + System.currentTimeMillis() + randomVal;
                // The server URL, when set, is the only target, in mode 1 or 0. Otherwise a set
                // secondary URL alone is posted to directly. With a fallback URL, the computed URL
                // is posted in mode 2, then the fallback gets a copy whose reply is discarded.
                if (FeatureFlags.serverUrl != null) {
                    response = FeatureFlags.usePrimary
                            ? HttpPoster.post(FeatureFlags.serverUrl, headers, payload, 1)
                            : HttpPoster.post(FeatureFlags.serverUrl, headers, payload, 0);
                    requestEndTime = System.currentTimeMillis();
                    if (PackageLookup.isDebuggable(appContext)) {
                        Log.i(decryptString("", 44),
                                decryptString("", 1) + HttpPoster.buildUrl(FeatureFlags.serverUrl, headers) + decryptString("", 99) +
                                        decryptString("", 104) + requestStartTime + decryptString("", 99) +
                                        requestEndTime + decryptString("", 41) +
                                        (requestEndTime - startInit)
                        );
                    }
                } else if (FeatureFlags.secondaryUrl != null && FeatureFlags.fallbackUrl != null) {
                    response = HttpPoster.post(url, headers, payload, 2);
                    HttpPoster.post(FeatureFlags.fallbackUrl, headers, payload, 0);
                } else if (FeatureFlags.secondaryUrl != null) {
                    response = HttpPoster.post(FeatureFlags.secondaryUrl, headers, payload, 0);
                } else if (FeatureFlags.fallbackUrl != null) {
                    response = HttpPoster.post(url, headers, payload, 2);
                    HttpPoster.post(FeatureFlags.fallbackUrl, headers, payload, 0);
                } else {
                    response = HttpPoster.post(url, headers, payload, 2);
                }
                if (response != null) {
                    "".equals(response);
                }
                // A reply that is not JSON throws JSONException, which the handler below records
                // together with the raw response.
                JSONObject result = new JSONObject(response);

                if (decryptString("", 61).equals(result.optString(decryptString("", 64)))) {
                    succeeded = true;
                    hasFailed = true;
                    FMAgent.mStatus = FMAgent.STATUS_SUCCESSFUL;
                    // getString, unlike optString, throws when the key is absent, which sends
                    // control to the JSONException handler.
                    responseToken = result.getString(decryptString("", 41));
                    // The sync only runs for a custom server URL and only when the reply carries a
                    // non-empty value.
                    if (FeatureFlags.serverUrl != null) {
                        String tuNewRequestId = result.optString(decryptString("", 26));
                        if (!TextUtils.isEmpty(tuNewRequestId)) {
                            ProfileSyncer.getInstance().sync(tuNewRequestId, appContext);
                        }
                    }
                    DeviceIdStore.getInstance().persistAsync(appContext);
                } else if (decryptString("", 106).equals(result.optString(decryptString("", 31)))) {
                    FMAgent.mStatus = FMAgent.STATUS_FAILED;
                    hasFailed = false;
                    failureResponse = response;
                } else {
                    hasFailed = true;
                    FMAgent.mStatus = FMAgent.STATUS_FAILED;
                    CollectorError.addError(CollectorError.TYPE.ERROR_PROFILE_FAILED, response);
                }
                CollectorError.remove(CollectorError.TYPE.ERROR_PROFILE_DELAY);
            }
        } catch (JSONException e) {
            hasFailed = true;
            FMAgent.mStatus = FMAgent.STATUS_FAILED;
            CollectorError.addError(CollectorError.TYPE.ERROR_JSONERROR, response);
        } catch (Throwable throwable) {
            hasFailed = true;
            FMAgent.mStatus = FMAgent.STATUS_FAILED;
            JSONObject jSONObject = CollectorError.catchErr(throwable);
            CollectorError.addError(CollectorError.TYPE.ERROR_PROFILE_FAILED, jSONObject);
        } finally {
            // Runs on every exit path, including the early returns above.
            elapsedMillis = System.currentTimeMillis() - requestStartTime;
            if (latch != null) {
                // Released here so a waiting caller is never left blocked, whatever the outcome.
                latch.countDown();
            }
            if (FeatureFlags.sensorsEnabled && sensorManager != null && sensorListener != null) {
                // The listener is removed only if this pass registered it.
                sensorManager.unregisterListener(sensorListener);
            }
            if (FMAgent.mfmCallBack != null) {
                // The report is built after all state for this pass is set.
                FMAgent.mfmCallBack.onEvent(buildReport(context));
            }
        }
    }

    /**
     * Registers one listener for up to six sensor types at the fastest rate and skips any type the
     * device lacks. An exception stops further registration silently; sensors already registered
     * stay on until collectProfile unregisters the listener.
     */
    private void registerSensorListeners(SensorManager manager, SensorDataCollector listener) {
        if (manager == null || listener == null) {
            return;
        }
        try {
            Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) {
                manager.registerListener(listener, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
            }
            Sensor gravity = manager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            if (gravity != null) {
                manager.registerListener(listener, gravity, SensorManager.SENSOR_DELAY_FASTEST);
            }
            Sensor light = manager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (light != null) {
                manager.registerListener(listener, light, SensorManager.SENSOR_DELAY_FASTEST);
            }
            Sensor magneticField = manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (magneticField != null) {
                manager.registerListener(listener, magneticField, SensorManager.SENSOR_DELAY_FASTEST);
            }
            Sensor gyroscope = manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (gyroscope != null) {
                manager.registerListener(listener, gyroscope, SensorManager.SENSOR_DELAY_FASTEST);
            }
            Sensor orientation = manager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if (orientation != null) {
                manager.registerListener(listener, orientation, SensorManager.SENSOR_DELAY_FASTEST);
            }
        } catch (Exception e) {
        }
    }

    public String buildReport(Context context) {
        JSONObject json = new JSONObject();
        try {
            String status;
            // Time since FMAgent recorded its init start.
            long cost = System.currentTimeMillis() - FMAgent.mStartInitTime;
            // Whole days, truncated: 172800000 ms gives 2, and 1295999999 ms gives 14.
            int day = (int) (cost / Long.valueOf(86400000L).longValue());
            // Above 15 days the agent is set up again and given 2.5 seconds before the report is
            // built.
            if (day > 15 && context != null) {
                FMAgent.initWithOptions(context, FMAgent.ENV_PRODUCTION, FMAgent.mOptions);
                Thread.sleep(2500L);
            }
            json.put(decryptString("", 49), ProfileEndpoints.VERSION);
            json.put(decryptString("", 9), ProfileEndpoints.BUILD);
            json.put(decryptString("", 44), DeviceInfoUtil.getPackageVersion(context));
            json.put(decryptString("", 49), elapsedMillis);
            json.put(decryptString("", 116), cost);
            // Only the stored failure branch reaches this; that reply is returned raw, not
            // Base64-encoded.
            if (!hasFailed && !TextUtils.isEmpty(failureResponse)) {
                return failureResponse;
            }
            if (!succeeded) {
                // The native report depends on the mode set by the last collect pass.
                String profileData = profiler.report(FeatureFlags.mode);
                JSONObject error = new JSONObject();
                String errorCode = CollectorError.getErrorCode();
                String errorMsg = CollectorError.getErrorMsg();
                try {
                    // If the native call throws, a fixed fallback status is used instead.
                    status = HelperJNI.err0r(errorCode, errorMsg);
                } catch (Throwable e) {
                    status = decryptString("", 66);
                }
                error.put(decryptString("", 112), errorCode);
                error.put(decryptString("", 124), status);
                json.put(decryptString("", 47), error);
                json.put(decryptString("", 69), profileData);
                // The assembled JSON is passed through limitBox with the current mode, and its
                // result becomes the text to encode.
                status = BoxUtil.limitBox(json, FeatureFlags.mode);
            } else {
                json.put(decryptString("", 57), responseToken);
                status = json.toString();
            }
            // Flag 2 is Base64.NO_WRAP, so the result has no line breaks.
            String encoded = Base64.encodeToString(status.getBytes(decryptString("", 24)), 2);
            // Days 1 to 14 trigger set-up again after encoding; exactly 15 triggers neither
            // branch, and 0 does nothing.
            if (day >= 1 && day < 15 && context != null) {
                FMAgent.initWithOptions(context, FMAgent.ENV_PRODUCTION, FMAgent.mOptions);
            }
            LogUtil.info(decryptString("", 120));
            return encoded;
        } catch (Throwable throwable) {
            // On any error a plain error JSON string is returned, not Base64.
            return CollectorError.catchErr(throwable).toString();
        }
    }

    /**
     * Decodes a hex string and undoes the chained XOR obfuscation.
     */
    public static String decryptString(String input, int key) {
        try {
            // Every two input characters become one byte; a trailing odd character is ignored.
            int length = input.length() / 2;
            char[] chars = input.toCharArray();
            byte[] bytes = new byte[length];
            for (int index = 0; index < length; index++) {
                // The first character's position in the lookup alphabet gives the high four bits
                // and the second's gives the low four.
                bytes[index] = (byte) ((("").indexOf(chars[index * 2]) << 4) | ("").indexOf(chars[(index * 2) + 1]));
            }
            // The key is folded with 31 once, e.g. key 4 gives 27.
            byte k = (byte) (key ^ 31);
            int n = bytes.length;
            // The first byte only gets this fixed mask.
            bytes[0] ^= 93;
            byte previous = bytes[0];
            int i = 1;
            while (i < n) {
                byte current = bytes[i];
                // Each later byte is XORed with k and with its predecessor: the already unmasked
                // first byte for index 1, but the byte's original value for every index after
                // that.
                bytes[i] = (byte) (previous ^ bytes[i] ^ k);
                i++;
                previous = current;
            }
            // Any exception is printed and yields an empty string rather than propagating.
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
