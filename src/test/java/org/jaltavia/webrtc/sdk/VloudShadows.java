package org.jaltavia.webrtc.sdk;

import org.jaltavia.webrtc.sdk.bean.ClientInfo;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import vloud.VloudNative;

/** Binds the wrapper's JNI methods to the vloud engine stand-in (stubs/vloud) on the JVM. */
public final class VloudShadows {
    private VloudShadows() {
    }

    /** What the last join handed the engine. */
    public static volatile ClientInfo lastJoin;

    static long handle(VloudClient client) {
        return ReflectionHelpers.getField(client, "nativeHandle");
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
}
