package cn.zenbedex.android.core.tuhu.device.probe;

/**
 * An object that knows how to read from Android where a type of ID may be hiding.
 */
public interface IdProbe {
    /**
     * Enumerate what feature, if any, the current system has that may allow
     * the SDK to obtain an ID from here.
     *
     * @return Whether an ID may be found here.
     */
    boolean isSupported();

    /**
     * Read an ID from where ever this probe goes to look for IDs.
     */
    String getPrimaryId();

    /**
     * If the source has a secondary ID, this returns it.
     */
    String getSecondaryId();

    /**
     * If the source has a tertiary ID, this returns it.
     */
    String getTertiaryId();

    /**
     * Whatever alternate ID this probe provides, if any.
     */
    String getAlternateId();

    /**
     * Get whatever was logged while collecting data from this probe.
     */
    String getReport();

    /**
     * Start collecting the primary, secondary and tertiary ID.
     */
    void collect();
}
