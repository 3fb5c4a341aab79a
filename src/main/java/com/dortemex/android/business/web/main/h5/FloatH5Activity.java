/*
 * Shows a page given by url and title extras in a bottom-anchored window covering 70% of the
 * screen height. All three H5Config URLs are set to the same address.
 */
package com.dortemex.android.business.web.main.h5;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.lib.util.ScreenUtils2;

public class FloatH5Activity extends CommonH5Activity {

    String url;

    String title;

    boolean needBar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so url, title and needBar already hold the intent
        // extras when the base setup reads them.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void showGuide() {
        h5Config = new H5Config();
        h5Config.setNeedBar(needBar);
        h5Config.setReleaseUrl(url);
        h5Config.setWorkUrl(url);
        h5Config.setUtUrl(url);
        h5Config.setTitle(title);
        isNeedBar = needBar;
        h5Url = url;
    }

    @Override
    protected void sendCarInfoToWeb() {
        super.sendCarInfoToWeb();
        // 隐藏标题栏
        mTitleBarViewController.rootView.setVisibility(View.GONE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        View rootView = FloatH5Activity.this.getWindow().getDecorView();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Below Android 9 the decor view gets bottom padding equal to the navigation bar
            // height.
            rootView.setPadding(0, 0, 0, ScreenUtils2.getNavigationBarHeight(this));
        }
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) rootView.getLayoutParams();
        layoutParams.gravity = Gravity.BOTTOM;
        // 宽度为屏幕宽度，高度为屏幕高度的 70%
        layoutParams.width = ScreenUtils2.getScreenDefaultWidth(this);
        // For example, a screen height of 2000 px gives a window height of 1400 px, at full screen
        // width.
        layoutParams.height = (int) (ScreenUtils2.getScreenDefaultHeight(this) * 0.7);
        getWindowManager().updateViewLayout(rootView, layoutParams);
    }
}
