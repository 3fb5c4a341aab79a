// Stand-in for the BaijiaYun WebRTC fork (com.baijiayun, native vloud_so): a plain class that lets the RTC wrapper (org.jaltavia) run.
package com.baijiayun;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HardwareVideoEncoderFactory {
    /** Device models whose H.264 hardware encoder is not used. */
    public static final List<String> H264_HW_EXCEPTION_MODELS = new CopyOnWriteArrayList<>();
}
