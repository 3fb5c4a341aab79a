package com.dortemex.android.lib.util;

/**
 * Device helpers; getDeviceUuid is DeviceUuidUtil's.
 */
public class DeviceUtils extends DeviceUuidUtil {
}
