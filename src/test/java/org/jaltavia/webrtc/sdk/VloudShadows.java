/*
 * Robolectric shadows replace the native methods of VloudClient, VloudClientImp and
 * VloudStreamImp, and send each call to VloudNative so that client and stream code runs on the
 * JVM. The two create methods pass their arguments to the engine and return its result unchanged.
 * Every later call finds its engine object through the nativeHandle field of the real client or
 * stream, so that field must hold the engine's handle before join, send, leave, stream queries or
 * destroy are called. The ClientInfo from the latest join is kept in a static field for tests to
 * read.
 */
package org.jaltavia.webrtc.sdk;

import org.jaltavia.webrtc.sdk.bean.ClientInfo;
import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import vloud.VloudNative;

/** Binds the wrapper's JNI methods to the vloud engine stand-in (stubs/vloud) on the JVM; named in robolectric.properties. */
public final class VloudShadows {
    private VloudShadows() {
    }

    /** What the last join handed the engine. */
    public static volatile ClientInfo lastJoin;

    /**
     * Reads a field named nativeHandle by reflection from whatever object is given, so clients and
     * streams share one lookup.
     */
    static long handle(Object clientOrStream) {
        return ReflectionHelpers.getField(clientOrStream, "nativeHandle");
    }

    @Implements(VloudClient.class)
    public static class ShadowVloudClient {
        @Implementation
        protected static ClientListener nativeCreate(String appId, ClientObserverAdapter observer) {
            return VloudNative.create(appId, observer);
        }

        @Implementation
        protected static void nativeDestroy(VloudClient client) {
            VloudNative.destroy(handle(client));
        }
    }

    @Implements(VloudClientImp.class)
    public static class ShadowVloudClientImp {
        @RealObject
        VloudClientImp real;

        /**
         * Records info before calling the engine, so lastJoin is set even if the engine's join
         * throws; videoProfileId and customData are never passed on.
         */
        @Implementation
        protected void nativeJoinRoom(ClientInfo info, int videoProfileId, String customData) {
            lastJoin = info;
            VloudNative.joinRoom(handle(real), info);
        }

        // by VloudClient's contract the arguments are (type, user id, message)
        @Implementation
        protected void nativeSendMessage(int type, String userId, String message) {
            VloudNative.sendMessage(handle(real), type, userId, message);
        }

        @Implementation
        protected void nativeLeaveRoom() {
            VloudNative.leaveRoom(handle(real));
        }
    }

    @Implements(VloudStreamImp.class)
    public static class ShadowVloudStreamImp {
        @RealObject
        VloudStreamImp real;

        /**
         * Being static, this method has no real object and no handle to read; it returns the long
         * the engine makes for the config.
         */
        @Implementation
        protected static long nativeCreate(VloudStreamConfig config) {
            return VloudNative.createStream(config);
        }

        @Implementation
        protected String nativeGetStreamId() {
            // The id is read from the config the engine holds for this stream's handle, not stored
            // in the shadow, so it always matches nativeGetConfig.
            return VloudNative.streamConfig(handle(real)).getStreamId();
        }

        @Implementation
        protected VloudStreamConfig nativeGetConfig() {
            return VloudNative.streamConfig(handle(real));
        }
    }
}
