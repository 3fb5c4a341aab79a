/*
 * Declares the scanner service that other modules use to open a scan screen from an Activity. Its
 * four openScanner overloads differ in the options they take, and each takes a requestCode
 * identifying the call.
 */
package com.dortemex.android.business.base.service;

import android.app.Activity;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;

/**
 * 扫码能力对外的接口
 */
@THServiceInterfaceDeclare
public interface IScannerService {

    /**
     * Same as the next overload plus the splitScan flag.
     */
    void openScanner(Activity activity, String cameraFrom, int requestCode, String scannerType,boolean splitScan);

    void openScanner(Activity activity, String cameraFrom, int requestCode, String scannerType);

    /**
     * 打开扫码页面
     */
    void openScanner(Activity activity, int requestCode, String title);

    /**
     * 打开扫码页面
     *
     * @param isPlaySound       开启关闭声效
     * @param isVisibleAlbumBtn 是否显示从相册识别按钮
     */
    void openScanner(Activity activity, int requestCode, String title, String toastContent, boolean isPlaySound, boolean isVisibleAlbumBtn);


}
