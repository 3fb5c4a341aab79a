/*
 * Opens an Alipay certification page by wrapping its URL in an alipays: link and starting it as a
 * VIEW intent; when no app can handle the link, a short toast asks the user to install Alipay.
 */
package com.dortemex.android.lib.util.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Hands an Alipay real-name certification URL to the Alipay app.
 */
public class AlipayVerifyUtils {

    public static void doVerify(Activity activity, String url) {
        try {
            // URL-encoding keeps the page URL's own ? and & from being read as parameters of the
            // outer link.
            Uri uri = Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(url, "UTF-8"));
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "请先安装支付宝", Toast.LENGTH_SHORT).show();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
