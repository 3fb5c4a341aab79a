/*
 * Opens fixed help, support, feedback, order and privacy pages. Each web-page method builds one
 * URL from the H5 or Yuen host plus a path and query, copies it into the release, ut and work URL
 * slots of an H5Config, and hands that to RouterLauncher under the /h5/commonOrigin route.
 * jumpOrderDetail instead passes an orderNo Bundle to the /order/detail route.
 */
package com.dortemex.android.business.base.toolkit;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortemex.android.business.base.AppConfig;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.router.RouterLauncher;

import java.net.URLEncoder;

public class JumpHelper {

    /**
     * 帮助中心
     */
    public static void jumpHelpH5Activity(Activity activity, String from) {
        // The same URL goes into all three slots, so whichever slot is read, the same address
        // loads.
        H5Config h5Config = new H5Config();
        h5Config.setNeedBar(true);
        h5Config.setTitle("");
        // from is appended without encoding. For example, from "home" yields
        // .../customerService/index?from=home, while a value holding & would split into extra
        // parameters.
        String url = AppConfig.getH5Host() + "/lanhuBase/knowledge-base/#/customerService/index?from=" + from;
        h5Config.setReleaseUrl(url);
        h5Config.setUtUrl(url);
        h5Config.setWorkUrl(url);
        RouterLauncher.goActivityByRouterWithH5Config(activity, Uri.parse("/h5/commonOrigin"), h5Config);
    }

    /**
     * 技术支持页面
     */
    public static void jumpTechSupport(Activity activity, String pageCode) {
        H5Config h5Config = new H5Config();
        h5Config.setNeedBar(false);
        h5Config.setTitle("");
        // Support pages hide the title bar, while the help center and privacy pages show it.
        String url = AppConfig.getYuenHost() + "/subPackages/support/home/index?pageCode=" + pageCode;
        h5Config.setReleaseUrl(url);
        h5Config.setUtUrl(url);
        h5Config.setWorkUrl(url);
        RouterLauncher.goActivityByRouterWithH5Config(activity, Uri.parse("/h5/commonOrigin"), h5Config);
    }

    /**
     * 编辑问题
     */
    public static void jumpEditSupport(Activity activity, String recId) {
        H5Config h5Config = new H5Config();
        h5Config.setNeedBar(false);
        h5Config.setTitle("");
        // isFromHome is always false here, and recId is appended unencoded.
        String url = AppConfig.getYuenHost() + "/subPackages/support/editQuestion/index?isFromHome=false&recId=" + recId;
        h5Config.setReleaseUrl(url);
        h5Config.setUtUrl(url);
        h5Config.setWorkUrl(url);
        RouterLauncher.goActivityByRouterWithH5Config(activity, Uri.parse("/h5/commonOrigin"), h5Config);
    }

    public static void jumpTechSupportDetail(Activity activity, String questionId, String chatRoomId) {
        H5Config h5Config = new H5Config();
        h5Config.setNeedBar(false);
        h5Config.setTitle("");
        // needClosePage=true is always sent with both ids.
        String url = AppConfig.getYuenHost() + "/subPackages/support/chatRoom/index?questionId=" + questionId + "&chatRoomId=" + chatRoomId + "&needClosePage=true";
        h5Config.setReleaseUrl(url);
        h5Config.setUtUrl(url);
        h5Config.setWorkUrl(url);
        RouterLauncher.goActivityByRouterWithH5Config(activity, Uri.parse("/h5/commonOrigin"), h5Config);
    }

    public static void jumpSuggestV2(Activity activity, String pageCode, boolean isEntrance,String imgUrl) {
        H5Config h5Config = new H5Config();
        h5Config.setNeedBar(false);
        h5Config.setTitle("");
        // Built step by step so that the optional parts can be left out. isEntrance prints as true
        // or false.
        StringBuilder sb = new StringBuilder();
        sb.append(AppConfig.getH5Host());
        sb.append("/lanhuBase/knowledge-base/#/customerService/feedback");
        sb.append("?isEntrance=");
        sb.append(isEntrance);

        // Example: pageCode "A1", isEntrance true and no image give
        // .../feedback?isEntrance=true&pageCode=A1.
        if (!TextUtils.isEmpty(pageCode)) {
            sb.append("&pageCode=");
            sb.append(pageCode);
        }

        // Only imgUrl is URL-encoded with UTF-8, because it is a full address whose own ? and &
        // would otherwise break this query. Its key is the lowercase imgurl.
        if (!TextUtils.isEmpty(imgUrl)){
            try {
                sb.append("&imgurl=");
                String url = URLEncoder.encode(imgUrl, "UTF-8");
                sb.append(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String url = sb.toString();
        h5Config.setReleaseUrl(url);
        h5Config.setUtUrl(url);
        h5Config.setWorkUrl(url);
        RouterLauncher.goActivityByRouterWithH5Config(activity, Uri.parse("/h5/commonOrigin"), h5Config);
    }

    /**
     * Unlike the H5 methods, this passes no Activity to RouterLauncher.
     */
    public static void jumpOrderDetail(String orderNo) {
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        RouterLauncher.goActivityByRouterWithBundle("/order/detail", bundle);
    }

    /**
     * 隐私协议
     */
    public static void jumpPrivateAgreement(Activity activity) {
        // The only page here that gets a fixed, non-empty title, and its bar is shown.
        String url = AppConfig.getH5Host() + "/lanhuBase/business-platform/#/privacyAgreement/index";
        H5Config h5Config = new H5Config();
        h5Config.setNeedBar(true);
        h5Config.setReleaseUrl(url);
        h5Config.setWorkUrl(url);
        h5Config.setUtUrl(url);
        h5Config.setTitle("隐私协议");
        RouterLauncher.goActivityByRouterWithH5Config(activity, Uri.parse("/h5/commonOrigin"), h5Config);
    }

}
