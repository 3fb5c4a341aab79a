// Stand-in for the BaijiaYun WebRTC fork (com.baijiayun, native vloud_so): a plain class that lets the RTC wrapper (org.jaltavia) run.
package com.baijiayun;

/** Draws frames as GL rectangles (nothing to draw on this stand-in). */
public class GlRectDrawer {
}
