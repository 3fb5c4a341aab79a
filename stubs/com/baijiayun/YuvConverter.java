// Stand-in for the BaijiaYun WebRTC fork (com.baijiayun, native vloud_so): a plain class that lets the RTC wrapper (org.jaltavia) run.
package com.baijiayun;

/** Turns texture frames into I420 (on the GL thread); nothing to free on this stand-in. */
public class YuvConverter {
    public void release() {
    }
}
