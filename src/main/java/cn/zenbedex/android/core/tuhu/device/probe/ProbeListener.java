package cn.zenbedex.android.core.tuhu.device.probe;

/**
 * A callback that is notified when an {@link IdProbe} finishes trying to find an ID.
 */
public interface ProbeListener {
    void onProbeFinished(IdProbe probe);
}
