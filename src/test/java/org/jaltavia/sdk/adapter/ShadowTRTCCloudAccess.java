/*
 * Opens the package-private static state of ShadowTRTCCloud to tests in other packages: resetting
 * it and reading the saved listener and params. The class cannot be instantiated.
 */
package org.jaltavia.sdk.adapter;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

/** ShadowTRTCCloud for tests of other packages. */
public final class ShadowTRTCCloudAccess {
    private ShadowTRTCCloudAccess() {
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
