/*
 * Single-method callback: screenShot takes no arguments and returns nothing.
 */
package cn.dortemex.easygo.base;

public interface ScreenshotCallback {
  void screenShot();
}
