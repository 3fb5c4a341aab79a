package cn.zenbedex.android.core.tuhu.device.probe.source;

/**
 * A datum we extracted from a {@link ContentProviderProbe}.
 */
class ProbeRecord {
    long timestamp;
    int status;
    String value;

    final ContentProviderProbe owner;

    ProbeRecord(ContentProviderProbe owner) {
        this.owner = owner;
    }
}
