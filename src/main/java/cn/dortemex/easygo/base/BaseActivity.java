/*
 * Base activity that applies ActivityHooks.hookOrientation before the platform onCreate runs, and
 * between onResume and onPause listens for screenshots through ScreenshotMonitor, forwarding each
 * one to the callback held by the BusinessBaseManager singleton.
 */
package cn.dortemex.easygo.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.dortemex.easygo.BusinessBaseManager;

import com.dortemex.android.lib.monitor.screenshot.ScreenshotMonitor;
import com.dortemex.android.lib.util.app.ActivityHooks;
import com.dortemex.android.lib.monitor.screenshot.listener.ScreenshotListener;

/**
 * 基类Activity
 */
public abstract class BaseActivity extends AppCompatActivity implements ScreenshotListener {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    ActivityHooks.hookOrientation(this);
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Registered here and cleared again in onPause, so this activity is notified only while it is
    // resumed.
    ScreenshotMonitor.get(this).setOnScreenshotListener(this);
  }

  @Override
  public void notifyScreenshot(String path) {
    // The screenshot path is ignored; the callback receives no arguments.
    BusinessBaseManager.getInstance().getBaseCallBack().screenShot();
  }

  @Override
  protected void onPause() {
    super.onPause();
    ScreenshotMonitor.get(this).setOnScreenshotListener(null);
  }
}
