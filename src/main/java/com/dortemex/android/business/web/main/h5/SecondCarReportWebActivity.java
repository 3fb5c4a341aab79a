/*
 * Shows a used-car inspection report page and closes when the page asks. createView binds the web
 * view, progress bar and title bar, then takes h5Url from SecondCheckWebActivity.exportUrl. It
 * also hides the title bar content, registers the submitOrBack handler and sets X5 video options.
 */
package com.dortemex.android.business.web.main.h5;

import android.os.Bundle;
import android.view.View;

import com.dortemex.android.business.base.result.TypedResult;
import com.dortemex.android.business.base.toolkit.TitleBarHolder;

import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/***
 * 二手车车辆检测报告页面
 */
public class SecondCarReportWebActivity extends BaseH5Activity {

  @Override
  public int getLayoutId() {
    return R.layout.activity_used_car_web;
  }

  @Override
  public void createView() {
    mWebView = findViewById(R.id.wb);
    mProgressBar = findViewById(R.id.pb);
    View titleBarView = findViewById(R.id.viewTitleBar);
    mTitleBarViewController = new TitleBarHolder(titleBarView);
    showGuide();
    sendCarInfoToWeb();
    buildCarInfoJson();
    setupVideoParams();
  }

  private void showGuide() {
    h5Url = SecondCheckWebActivity.exportUrl;
  }

  private void sendCarInfoToWeb() {
    mTitleBarViewController.contentLayout.setVisibility(View.GONE);
  }

  private void buildCarInfoJson() {
    // data is URL-decoded as UTF-8 before JSON parsing. A params.type of "1" closes the page at
    // once; any other type posts TypedResult(1001) on EventBus and closes 1500 ms later. Decode or
    // parse errors are printed and the page stays open.
    mWebView.registerHandler("submitOrBack", (data, callback) -> {
      try {
        String result=URLDecoder.decode(data,"UTF-8");
        JSONObject jsonObject = new JSONObject(result);
        JSONObject params=jsonObject.optJSONObject("params");
        if (params.optString("type").equals("1")) {
          finishTransparent();
        } else {
          EventBus.getDefault().post(new TypedResult(1001));
          postDelayed(this::finishTransparent,1500);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    });

  }

  private void setupVideoParams() {
    // Applied only when the X5 extension is available.
    if (mWebView.getX5WebViewExtension() != null) {
      Bundle data = new Bundle();
      /**
       * true表示标准全屏，false表示X5全屏
       */
      data.putBoolean("standardFullScreen", false);
      /**
       * true表示X5全屏，同时支持小窗口播放；false,X5视频仅支持全屏播放
       */
      data.putBoolean("supportLiteWnd", true);
      /**
       * 设置视频为横屏，同时支持横竖切换
       */
      data.putInt("DefaultVideoScreen", 2);
      mWebView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
    }
  }

  @Override
  protected void onDestroy() {
    // Releases the web view before the base class tears down.
    if (mWebView != null) mWebView.onDestroy();
    super.onDestroy();
  }
}
