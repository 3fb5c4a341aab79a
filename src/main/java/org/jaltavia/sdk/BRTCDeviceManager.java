package org.jaltavia.sdk;

/**
 * The DeviceManager of the engine in use (see BRTCAdapter).
 */
public interface BRTCDeviceManager {
}
