/*
 * Abstract client API plus the static global lifecycle of a native real-time media engine.
 * initGlobals loads the native library, builds one audio device module from the static audio
 * flags, picks hardware or software video codec factories, and hands them to nativeInit.
 * uninitGlobals destroys every registered client and closes the native side. create and destroy
 * keep a static list of live clients under the class lock, and each client is a VloudClientImp
 * that wraps a native pointer. Audio flags, decoder limits and the hardware-acceleration choice
 * are only read while initGlobals builds the globals, so set them before that call.
 */
package org.jaltavia.webrtc.sdk;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;

import com.baijiayun.BuiltinAudioDecoderFactoryFactory;
import com.baijiayun.BuiltinAudioEncoderFactoryFactory;
import com.baijiayun.ContextUtils;
import com.baijiayun.DefaultVideoDecoderFactory;
import com.baijiayun.DefaultVideoEncoderFactory;
import com.baijiayun.EglBase;
import com.baijiayun.JNILogging;
import com.baijiayun.Loggable;
import com.baijiayun.Logging;
import com.baijiayun.NativeLibrary;
import com.baijiayun.SoftwareVideoDecoderFactory;
import com.baijiayun.SoftwareVideoEncoderFactory;
import com.baijiayun.VideoDecoderFactory;
import com.baijiayun.VideoEncoderFactory;
import com.baijiayun.audio.AudioDeviceModule;
import com.baijiayun.audio.JavaAudioDeviceModule;
import com.baijiayun.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jaltavia.webrtc.sdk.audio.AudioErrorRelay;
import org.jaltavia.webrtc.sdk.audio.AudioStateRelay;
import org.jaltavia.webrtc.sdk.bean.ClientInfo;
import org.jaltavia.webrtc.sdk.bean.MemberInfo;
import org.jaltavia.webrtc.sdk.bean.Presence;
import org.jaltavia.webrtc.sdk.bean.ReconnectConfig;
import org.jaltavia.webrtc.sdk.bean.RoomPermission;

public abstract class VloudClient {
    /**
     * Null until the first successful initGlobals. The static mute and volume helpers do nothing
     * while it is null.
     */
    private static AudioDeviceModule audioDeviceModule;
    private static BeautySettings beautyManager;
    /**
     * Registry of live clients. create, destroy and uninitGlobals all change it under the class
     * lock.
     */
    private static List<VloudClient> clients = new LinkedList<>();
    /**
     * The audio device module keeps this relay object, not the callbacks themselves, so callbacks
     * set through the setters below can change after initGlobals has built the module.
     */
    private static AudioErrorRelay recordTrackCallbacks = new AudioErrorRelay();
    private static AudioStateRelay stateCallbacks = new AudioStateRelay();
    // hardware decoder limits applied to the decoder factory
    private static ConcurrentHashMap<String, Integer> videoDecoderLimits = new ConcurrentHashMap<>();
    private static EglBase eglBase;
    /**
     * Makes initGlobals a no-op after the first full run. uninitGlobals resets it.
     */
    private static boolean initialized;
    /**
     * Default audio processing: hardware echo cancelling off, noise suppression and gain control
     * on. These values are read only inside buildAudioDeviceModule.
     */
    private static boolean useHardwareAec = false;
    private static boolean useHardwareNoiseSuppressor = true;
    private static boolean useHardwareAgc = true;
    /**
     * When true, recording uses the MIC source instead of VOICE_COMMUNICATION.
     */
    private static boolean toggleAudioSource = false;

    /**
     * Device models on which initGlobals forces toggleAudioSource to true. On these models a call
     * to setToggleAudioSource(false) is overridden at init.
     */
    private static List<String> toggleAudioSourceModels = new ArrayList<>(Arrays.asList("SM-G9500", "SM-G9810", "SM-T720"));

    private static AudioDeviceModule buildAudioDeviceModule() {
        // Wires the shared relays, the current hardware-processing flags and the local audio data
        // pipe into the module. The pipe is the same one that prcessDebugFunction starts and stops
        // dumping.
        return JavaAudioDeviceModule.builder(ContextUtils.getApplicationContext())
                .setAudioSource(toggleAudioSource ? MediaRecorder.AudioSource.MIC : MediaRecorder.AudioSource.VOICE_COMMUNICATION)
                .setSamplesReadyCallback(LogConfig.getLocalAudioDataPipe())
                .setAudioRecordErrorCallback(recordTrackCallbacks)
                .setAudioTrackErrorCallback(recordTrackCallbacks)
                .setAudioTrackStateCallback(stateCallbacks)
                .setAudioRecordStateCallback(stateCallbacks)
                .setUseHardwareAcousticEchoCanceler(useHardwareAec)
                .setUseHardwareNoiseSuppressor(useHardwareNoiseSuppressor)
                .setUseHardwareAutomaticGainControl(useHardwareAgc)
                .createAudioDeviceModule();
    }

    /**
     * Initialize required global components - Audio Device Module, video encoder and decoder
     * factories. Call this method before any VloudClient created. It does not initialize anything
     * again if initialized already. Otherwise, it creates the SDK internal audio device module and
     * video encoder and decoder factories, with an eglbase when hardware acceleration is enabled.
     * Release with {@link #uninitGlobals()}. Thread-safe.
     *
     * @param context the Android application context
     */
    public static synchronized void initGlobals(Context context) {
        // A null context or a library that fails to load makes this return silently, leaving
        // initialized false.
        if (null != context && loadNativeLibrary(context)) {
            String fieldTrials = LogConfig.getFieldTrials();
            LogUtil.i("VloudClient",
                    "initGlobals(" + initialized + ")" + ", use hardware accelerate: " + LogConfig.isEnabled()
                            + ", hw aec: " + JavaAudioDeviceModule.isBuiltInAcousticEchoCancelerSupported()
                            + ", hw ns: " + JavaAudioDeviceModule.isBuiltInNoiseSuppressorSupported()
                            + ", field trials: " + fieldTrials
                            + ", version: 1.14.3012");

            // The settings are logged before this check, so a repeated call still logs. Any
            // settings changed since then stay unapplied until uninitGlobals and a fresh
            // initGlobals.
            if (initialized) {
                return;
            }

            if (toggleAudioSourceModels.contains(Build.MODEL)) {
                toggleAudioSource = true;
            }
            audioDeviceModule = buildAudioDeviceModule();
            final VideoEncoderFactory videoEncoderFactory;
            final VideoDecoderFactory videoDecoderFactory;

            if (LogConfig.isEnabled()) {
                // getEglBase may return null if EGL creation failed, in which case the hardware
                // factories get a null EGL context.
                EglBase base = getEglBase();
                EglBase.Context eglBaseContext = base != null ? base.getEglBaseContext() : null;
                videoEncoderFactory = new DefaultVideoEncoderFactory(eglBaseContext, true, true);
                videoDecoderFactory = new DefaultVideoDecoderFactory(eglBaseContext);
                // Decoder limits are applied only here, and only on the hardware path. Limits
                // added after init wait for the next initGlobals. The cast holds because the
                // factory was just built as a DefaultVideoDecoderFactory.
                for (Map.Entry<String, Integer> entry : videoDecoderLimits.entrySet()) {
                    ((DefaultVideoDecoderFactory) videoDecoderFactory).setMaxHardwareDecoderLimit(entry.getKey(), entry.getValue());
                }
            } else {
                videoEncoderFactory = new SoftwareVideoEncoderFactory();
                videoDecoderFactory = new SoftwareVideoDecoderFactory();
            }

            // field trials are initialized before nativeInit
            nativeInitializeFieldTrials(fieldTrials);
            // The audio device module is passed as its native pointer and the video factories as
            // Java objects.
            nativeInit(audioDeviceModule.getNativeAudioDeviceModulePointer(),
                    new BuiltinAudioEncoderFactoryFactory().createNativeAudioEncoderFactory(),
                    new BuiltinAudioDecoderFactoryFactory().createNativeAudioDecoderFactory(), videoEncoderFactory,
                    videoDecoderFactory, 0, 0, 0, 0, 0);

            LogConfig.applyLogging();
            // Set last, so an exception earlier in this method leaves it false and the next call
            // runs the whole setup again.
            initialized = true;
        }
    }

    /**
     * Loads the native library and applies logging without building codecs or the audio module,
     * and without setting initialized. The load result is ignored.
     */
    public static synchronized void initClient(Context context) {
        if (null != context) {
            loadNativeLibrary(context);
            LogConfig.applyLogging();
        }
    }

    public static synchronized void uninitGlobals() {
        if (initialized) {
            LogUtil.i("VloudClient",
                    "uninitGlobals, " +
                            "current clients count: " + clients.size());
            // Always takes the head of the list because destroy removes that client from it.
            // Iterating the list directly would hit the list changing underneath, while this loop
            // ends once every client is gone.
            while (!clients.isEmpty()) {
                VloudClient client = clients.get(0);
                destroy(client);
            }
            LogConfig.resetLogging();
            LogUtil.i("VloudClient", "close native");
            // The native side is closed only after every client has been destroyed.
            nativeClose();
            initialized = false;
        }
    }

    public static void setLoggingLevel(Logging.Severity severity) {
        LogConfig.setConsoleSeverity(severity);
    }

    public static void setLoggingStoragePath(String rootPath, int maxSizeInMB, Logging.Severity severity) {
        LogConfig.enableFileLogging(rootPath, maxSizeInMB, severity);
    }

    public static void setLoggable(Loggable loggable, Logging.Severity severity) {
        LogConfig.setLoggable(loggable, severity);
    }

    /**
     * The flag is read in initGlobals, so a change applies only on the next full initialization.
     */
    public static void setVideoHwAcceleration(boolean enabled) {
        LogConfig.setEnabled(enabled);
    }

    public static void setVideoAdapter(VideoLowQualityType videoLowQualityType) {
        LogConfig.addDegradationPreference(videoLowQualityType);
    }

    public static void setOpusEncodeRedundancy(float percentage) {
        LogConfig.addOpusEncodeRedundancy(percentage);
    }

    /**
     * Read only when the audio device module is built, so it must be set before initGlobals. The
     * same holds for the noise-suppressor, gain-control and audio-source setters below.
     */
    public static void setAcousticEchoCanceler(boolean enabled) {
        useHardwareAec = enabled;
    }

    public static void setNoiseSuppressor(boolean enabled) {
        useHardwareNoiseSuppressor = enabled;
    }

    public static void setAutomaticGainControl(boolean enabled) {
        useHardwareAgc = enabled;
    }

    public static void setToggleAudioSource(boolean enabled) {
        toggleAudioSource = enabled;
    }

    public static void addFieldTrails(String fieldTrails) {
        LogConfig.addFieldTrial(fieldTrails);
    }

    /**
     * speaker mute JavaAudioDeviceModule
     */
    public static void setSpeakerMute(boolean speakerMute) {
        // A no-op before the first initGlobals.
        if (audioDeviceModule != null) {
            audioDeviceModule.setSpeakerMute(speakerMute);
        }
    }

    /**
     * microphone mute JavaAudioDeviceModule
     */
    public static void setMicrophoneMute(boolean micMute) {
        if (audioDeviceModule != null) {
            audioDeviceModule.setMicrophoneMute(micMute);
        }
    }

    public static void setMicrophoneVolume(int volume) {
        if (audioDeviceModule != null) {
            audioDeviceModule.setMicrophoneVolume(volume);
        }
    }

    public static int getMicrophoneVolume() {
        if (audioDeviceModule != null) {
            return audioDeviceModule.getMicrophoneVolume();
        }
        // Returns 0 before init, which cannot be told apart from a real volume of 0.
        return 0;
    }

    public static void setRecordErrorCallback(JavaAudioDeviceModule.AudioRecordErrorCallback errorCallback) {
        // Stored in the shared relay, so it can be set before or after initGlobals.
        recordTrackCallbacks.setRecordErrorCallback(errorCallback);
    }

    public static void setTrackErrorCallback(JavaAudioDeviceModule.AudioTrackErrorCallback errorCallback) {
        recordTrackCallbacks.setTrackErrorCallback(errorCallback);
    }

    public static void setRecordStateCallback(JavaAudioDeviceModule.AudioRecordStateCallback stateCallback) {
        stateCallbacks.setAudioRecordStateCallback(stateCallback);
    }

    public static void setTrackStateCallback(JavaAudioDeviceModule.AudioTrackStateCallback stateCallback) {
        stateCallbacks.setAudioTrackStateCallback(stateCallback);
    }

    /**
     * The VloudClient's instance builder. Internally, the instance wraps a native
     * VloudClient, so it has to be created before any manipulation.
     *
     * @param appId       the application id passed to the native client
     * @param observer    the callback object to receive client related callbacks
     * @return the instance of VloudClient java level
     */
    public static synchronized VloudClient create(
            String appId, ClientObserverAdapter observer) {
        // The native side returns a listener whose last handle is the new client's native pointer.
        // Example: handles [a, b, p] give pointer p and a trimmed array [a, b]. An empty handle
        // array would throw NegativeArraySizeException.
        ClientListener jniPeerConnectionListener = nativeCreate(appId, observer);
        //remove the last handle, the native object pointer, then pack into client instance
        Long[] result = new Long[jniPeerConnectionListener.nativeHandles.length - 1];
        long resultFactoryPointer = jniPeerConnectionListener.nativeHandles[result.length];
        System.arraycopy(jniPeerConnectionListener.nativeHandles, 0, result, 0, result.length);
        jniPeerConnectionListener.nativeHandles = result;
        // The observer is wrapped in ThreadSafeClientObserver before the client gets it.
        VloudClient client = new VloudClientImp(resultFactoryPointer, jniPeerConnectionListener,
                new ThreadSafeClientObserver(observer));
        clients.add(client);
        LogUtil.i("VloudClient", "Create new VloudClient, native object:" + resultFactoryPointer + ", current VloudClient count:" + clients.size());
        return client;
    }

    /**
     * destroy a client made by {@link #create}.
     *
     * @param client the client instance needing to be destroyed
     */
    public static synchronized void destroy(VloudClient client) {
        // remove returns false for an unknown or already destroyed client, so nativeDestroy and
        // dispose run at most once per registered client. The native object is destroyed before
        // the Java side is disposed.
        if (clients.remove(client)) {
            nativeDestroy(client);
            client.dispose();
        }
    }

    public static synchronized void prcessDebugFunction(String par) {
        // Commands are matched case-insensitively, and a null argument throws a
        // NullPointerException. The dump is switched on the same pipe that receives the audio
        // module's recorded samples.
        if (par.equalsIgnoreCase("startDumpLocalAudioData")) {
            LogConfig.getLocalAudioDataPipe().startDumpRawAudioData();
        }
        if (par.equalsIgnoreCase("stopDumpLocalAudioData")) {
            LogConfig.getLocalAudioDataPipe().stopDumpRawAudioData();
        }
    }

    public abstract void addStream(VloudStream stream);

    public abstract void removeStream(VloudStream stream);

    public abstract void leaveRoom();

    public abstract void setSystemVolumeType(int audioUsage);

    public abstract void statisticsStatus(boolean enabled, int deltaMsec, int times);

    public abstract void evictUser(String userId);

    public abstract void dispose();

    public abstract void sendMessage(int type, String userId, String msgData);

    public abstract void refreshToken(String token);

    public abstract void setComments(String comments);

    public abstract VloudUser getUser(String userId);

    public abstract void updateRoom(RoomPermission roomPermission);

    public abstract void updateUser(String userId, MemberInfo memberInfo);

    public abstract void getMessageList(int pageSize, int pageIndex);

    public abstract void getUserList(int pageSize, int pageIndex);

    public abstract void appToggleBackground(boolean isBackground);

    public abstract void setReconnectConfig(ReconnectConfig reconnectConfig);

    public abstract void changeMaster(String targetUserId);

    public abstract void dataChannelSendMessage(String message);

    public abstract void setObserver(ClientObserverAdapter observer);

    public abstract void sendCustomMessage(String cmd, String msg);

    public abstract boolean StartPlayMusic(StreamSession StreamSession);

    public abstract void StopPlayMusic(int id);

    public abstract void PausePlayMusic(int id);

    public abstract void ResumePlayMusic(int id);

    public abstract void SeekMusicToPosInMS(int id, int pos);

    public abstract void SetVoiceEarMonitorVolume(int volume);

    public abstract void EnableVoiceEarMonitor(boolean bEnable);

    public abstract void SetAllMusicVolume(int volume);

    public abstract void SetMusicPlayoutVolume(int id, int volume);

    public abstract void SetMusicPublishVolume(int id, int volume);

    public abstract void SetMusicPitch(int id, float pitch);

    public abstract void SetMusicSpeedRate(int id, float speedRate);

    public abstract void SetMusicObserver(int id, PlayerObserver observer);

    public abstract long GetMusicDurationInMS(String path);

    public abstract long GetMusicCurrentPosInMS(int id);

    public abstract void CreatePresence(boolean bCreateOnServer, String presenceId);

    public abstract void ReleasePresence(Presence presence);

    public abstract void GetPresenceInfo(Presence presence);

    public abstract void UpdatePresence(Presence presence, Boolean deleteOnLeave, String presenceId, String customKey);

    public abstract void PubPresence(Presence presence, String payload);

    public abstract void GetPresencePubs(Presence presence, long fromVersion, long toVersion);

    public abstract void AddDevice(ContextHolder contextHolder);

    public abstract void RequestPresence(Presence presence);

    private static native ClientListener nativeCreate(String appId, ClientObserverAdapter observer);

    private static native void nativeDestroy(VloudClient client);

    private static native void
    nativeInitializeAndroidGlobals();

    private static native void nativeInitializeFieldTrials(String fieldTrials);

    private static native void
    nativeInit(long audioDeviceModule, long audioEncoderFactory, long audioDecoderFactory,
               VideoEncoderFactory videoEncoderFactory, VideoDecoderFactory videoDecoderFactory, long context0, long nat1,
               long context1, long merge_call, long subUri);

    private static native void nativeClose();

    static native void nativeDeleteLoggable();

    static native void nativeInjectLoggable(JNILogging jniLogging, int severity);

    /**
     * get android global egl context, used for android hardware codec to load egl context
     */
    static synchronized EglBase getEglBase() {
        // Created lazily and shared by all hardware codecs. EGL14 is tried first, then EGL10. On
        // failure the error is logged and null is returned, and because eglBase stays null, the
        // next call tries again.
        if (eglBase == null) {
            final int[] configAttributes = EglBase.CONFIG_PLAIN;
            RuntimeException error = null;
            EglBase localEglBase = null;
            try {
                localEglBase = EglBase.createEgl14(configAttributes);
            } catch (RuntimeException e) {
                error = e;
            }
            if (localEglBase == null) {
                try {
                    localEglBase = EglBase.createEgl10(configAttributes);
                    // Clears the EGL14 error when the EGL10 fallback succeeds, so the fallback is
                    // kept instead of being logged as a failure.
                    error = null;
                } catch (RuntimeException e) {
                    error = e;
                }
            }
            if (error != null) {
                LogUtil.e("VloudClient", "Failed to create EglBase", error);
            } else {
                eglBase = localEglBase;
            }
        }
        return eglBase;
    }

    private static boolean loadNativeLibrary(Context context) {
        // Loads at most once. ContextUtils must be set up before loading, and the Android globals
        // are initialized on the native side right after. The return value reflects the library's
        // load state after the attempt.
        if (!NativeLibrary.isLoaded()) {
            ContextUtils.initialize(context);
            NativeLibrary.initialize(new NativeLibrary.DefaultLoader(),
                    "vloud_so");
            nativeInitializeAndroidGlobals();
        }
        return NativeLibrary.isLoaded();
    }

    public static synchronized BeautySettings getVloudBeautyManager() {
        // Lazy singleton created under the class lock, so concurrent callers share one instance.
        if (beautyManager == null) {
            beautyManager = new BeautySettings();
        }
        return beautyManager;
    }

    public static void addVideoDecoderLimitInfo(String limitInfo, int limitThreshold) {
        if (videoDecoderLimits != null) {
            // Stores the limit for the next hardware-accelerated initGlobals. Reusing a key
            // overwrites the earlier threshold.
            videoDecoderLimits.put(limitInfo, limitThreshold);
        }
    }

    public abstract void joinRoom(ClientInfo clientInfo, String token);

    public abstract void releaseRoom();

    public abstract void reConnect(String url, int limitCount);

    /**
     * Passed to LogConfig by setVideoAdapter, which is the only use of it shown here.
     */
    public enum VideoLowQualityType {
        DISABLED, FRAMERATE, RESOLUTION, BALANCED
    }
}
