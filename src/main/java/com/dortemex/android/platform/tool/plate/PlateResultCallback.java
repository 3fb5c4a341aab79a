/*
 * Receives the recognized plate string, or null when recognition found nothing or the image stayed
 * too large.
 */
package com.dortemex.android.platform.tool.plate;

/**
 * @功能描述 识别结果回调接口
 ***/
public interface PlateResultCallback {
    void plateResult(String result);
}
