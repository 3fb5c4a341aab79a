/*
 * Asks the system camera service for each camera's lens direction and reports whether any camera
 * faces the front. Any exception while querying is printed and treated as no front camera. The
 * negated check answers true only on API level 21 or newer, where the camera2 classes it relies on
 * exist.
 */
package com.dortemex.android.lib.util.camera;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

public class CameraUtil {
    /**
     * 是否能找到前置摄像头
     */
    public static boolean canFindFrontCamera(Context mContext) {
        try {
            CameraManager cameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
            String[] cameraIds;
            cameraIds = cameraManager.getCameraIdList();
            for (String cameraId : cameraIds) {
                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
                Integer orientation = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                // LENS_FACING may be absent for a camera, so the null check comes before the
                // comparison to avoid unboxing a null Integer.
                if (orientation != null && CameraCharacteristics.LENS_FACING_FRONT == orientation) {
                    // 说明找到前置摄像头，直接跳转逻辑
                    return true;
                }
            }
        } catch (Exception e) {
            // Failures from the camera service, such as an access error on getCameraIdList, are
            // swallowed here, so the method falls through to false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否找不到前置摄像头
     */
    public static boolean cannotFindFrontCamera(Context mContext) {
        // Below API 21 the short-circuit returns false without querying, so older devices are
        // never reported as lacking a front camera.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !canFindFrontCamera(mContext);
    }
}
