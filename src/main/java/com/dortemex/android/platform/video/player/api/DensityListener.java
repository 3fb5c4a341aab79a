/*
 * Callback that receives a video's measured width and height.
 */
package com.dortemex.android.platform.video.player.api;

/**
 * 主要用于获取视频的宽高
 */
public interface DensityListener {

  void onMeasureDensity(int videoW, int videoH);
}
