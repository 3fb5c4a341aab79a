package cn.dortemex.easygo.ew;

import android.graphics.BitmapFactory;

import cn.DorteMex.bridge.jsbridge.handler.JBCallback;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

/**
 * Image helpers of the app's web module.
 */
public class ImageUtil {

    /**
     * Answers the page with the image's size, {code, message, data: {width, height}}; a file that is no image is a
     * failure (code "1").
     */
    public static void getImageFileWidthAndHeight(File file, JBCallback callback) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        boolean image = options.outWidth > 0 && options.outHeight > 0;
        JSONObject data = new JSONObject();
        if (image) {
            data.put("width", options.outWidth);
            data.put("height", options.outHeight);
        }
        JSONObject result = new JSONObject();
        result.put("code", image ? "0" : "1");
        result.put("message", image ? "" : "不是图片文件");
        result.put("data", data);
        callback.apply(result);
    }
}
