package org.jaltavia.sdk.adapter;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.robolectric.annotation.Implements;

/** ShadowTRTCCloud for tests of other packages. */
public final class ShadowTRTCCloudAccess {
    private ShadowTRTCCloudAccess() {
    }

    @Implements(className = "com.tencent.liteav.trtc.TRTCCloudImpl")
    public static class Shadow extends ShadowTRTCCloud {
    }

    public static void reset() {
        ShadowTRTCCloud.reset();
    }

    public static TRTCCloudListener listener() {
        return ShadowTRTCCloud.listener;
    }

    public static TRTCCloudDef.TRTCParams params() {
        return ShadowTRTCCloud.params;
    }
}
