// Stand-in for the BaijiaYun WebRTC fork (com.baijiayun, native vloud_so): a plain class that lets the RTC wrapper (org.jaltavia) run.
package com.baijiayun;

import java.util.HashMap;
import java.util.Map;

/** Hardware decoders where the device has them (up to a limit per codec), else software. */
public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    private final Map<String, Integer> hardwareLimits = new HashMap<>();

    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }

    public void setMaxHardwareDecoderLimit(String codecName, Integer maxCount) {
        hardwareLimits.put(codecName, maxCount);
    }
}
