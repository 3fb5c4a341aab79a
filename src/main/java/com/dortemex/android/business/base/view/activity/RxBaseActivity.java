/*
 * Base screen that runs a fixed setup order in onCreate. It sets the window title feature, then
 * the layout from getLayoutId, then calls the ViewDelegate steps initViews, bindListener and
 * initData. Last, it fetches the input method service used by hideInputWindow. A static helper
 * also starts an activity with an alpha transition.
 */
package com.dortemex.android.business.base.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.dortemex.android.business.base.view.ViewDelegate;
import com.dortemex.android.lib.util.app.UiUtils;

public abstract class RxBaseActivity extends TuhuShopBaseActivity implements ViewDelegate {

    /**
     * 输入法管理器
     */
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature throws once the window content exists, so the exception is caught and
        // startup continues.
        try {
            if (!showGuide()) {
                getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        setContentView(getLayoutId());
        //初始化view
        initViews(this, null);

        //初始化监听事件
        bindListener();

        //初始化数据
        initData();

        // This is fetched last, so hideInputWindow does nothing if called from initViews,
        // bindListener or initData.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void startAlphaAnimationActivity(Intent intent, Activity activity) {
        activity.startActivity(intent);
        UiUtils.alphaOpenTransparent(activity);
    }

    /**
     * 隐藏输入法
     */
    public void hideInputWindow() {
        // A focused view is needed to supply the window token.
        if (inputMethodManager != null && inputMethodManager.isActive() && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 返回 true 时保留标题栏
     */
    protected boolean showGuide(){
        return false;
    }

}
