/*
 * Exposes media and sharing actions to page script: taking or picking photos and videos, saving
 * images and videos, sharing to several messaging targets or the system share sheet, and opening
 * or sharing mini programs. Most public entry points follow one chain: read the JSON params into
 * finals, fail early through the ProgressCallback when host or the activity is missing, post to
 * webView.runOnMainThread, request runtime permissions through PermissionX, then either delegate
 * to host or do the work here and complete the callback. Sharing builds ShareInfoEntity and
 * ConfigurableShareEntity objects and hands them to the CommonShareManager singleton just before
 * each send. Results reported here are JSON strings from BridgeUtils.makeJson carrying a success
 * flag and a message.
 */
package com.dortemex.android.platform.web.thbridgejs;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.core.content.FileProvider;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.permission.PermissionX;
import com.dortemex.android.lib.share.CommonShareManager;
import com.dortemex.android.lib.share.model.ConfigurableShareEntity;
import com.dortemex.android.lib.share.model.LargeImage;
import com.dortemex.android.lib.share.model.ShareInfoEntity;
import com.dortemex.android.lib.share.model.ThumbnailImage;
import com.dortemex.android.lib.util.MessageDispatcher;
import com.dortemex.android.lib.util.NetworkUtils;
import com.dortemex.android.lib.util.ToastManager;
import com.dortemex.android.lib.util.Logger;
import com.dortemex.android.lib.util.thread.ThreadPoolManager;
import com.dortemex.android.lib.web.thbridge.ProgressCallback;
import com.dortemex.android.lib.web.thbridge.THWebView;
import com.dortemex.android.platform.web.bridge.WebAppBridge;
import com.dortemex.android.platform.web.thbridgejs.model.JSParam;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MediaShareBridge
 * @Description: 媒体分享Bridge
 */
public class MediaShareBridge extends BaseJsBridge {

    /**
     * Passes both to BaseJsBridge; this class declares no fields of its own, and the host, webView
     * and getActivity() used throughout are not declared here.
     */
    public MediaShareBridge(THWebView webView, WebAppBridge webAppBridge) {
        super(webView, webAppBridge);
    }

    /**
     * 拍照
     * param: take_facing:前置/后置 need_water:是否添加水印 water_msg:水印信息
     */
    @JavascriptInterface
    public void th_take_photos(final Object params, final ProgressCallback callback) {
        // Every option is read up front into a final local so the main-thread lambda can capture
        // it; water_type is the only key given an explicit fallback, "default".
        JSParam jsParam = BridgeUtils.parseObj("th_take_photos", params);
        final String takeFacing = jsParam.getObject().optString("take_facing");
        final boolean needWater = jsParam.getObject().optBoolean("need_water");
        final String waterMsg = jsParam.getObject().optString("water_msg");
        final String waterType = jsParam.getObject().optString("water_type", "default");
        final boolean needSave = jsParam.getObject().optBoolean("need_save_resource");
        final boolean isPrivate = jsParam.getObject().optBoolean("is_private_upload");
        final String dir = jsParam.getObject().optString("dir_path");
        // The host check comes first because takePhotoAfterPermission calls host.takePhoto; with
        // no host the error JSON is built with a null host.
        if (null == host) {
            callback.complete(BridgeUtils.makeJson(null, false, "调用失败,逻辑有误", null));
            return;
        }
        // PermissionX.init needs the activity, so a missing activity ends the call here with an
        // error instead of failing later inside requestTakePhoto.
        if (getActivity() == null) {
            callback.complete(BridgeUtils.makeJson(host, false, "调用出错,请联系开发人员", null));
            return;
        }
        // The permission request and everything after it start on the main thread; the callback is
        // carried through each hop and completed either by host or by the denial branch.
        webView.runOnMainThread(() -> requestTakePhoto(takeFacing, needWater, waterMsg, waterType, needSave, isPrivate, dir, callback));
    }

    /**
     * Asks for storage read and camera together; the lambda only forwards the outcome, so the
     * grant decision lives in takePhotoAfterPermission.
     */
    private void requestTakePhoto(final String takeFacing, final boolean needWater, final String waterMsg, final String waterType, final boolean needSave, final boolean isPrivate, final String dir, final ProgressCallback callback) {
        PermissionX.init(getActivity()).permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            .request((allGranted, grantedList, deniedList) -> takePhotoAfterPermission(takeFacing, needWater, waterMsg, waterType, needSave, isPrivate, dir, callback, allGranted, grantedList, deniedList));
    }

    /**
     * Proceeds only when every requested permission was granted, so a partial grant is handled as
     * a denial; on success, completing the callback is left to host.takePhoto.
     */
    private void takePhotoAfterPermission(String takeFacing, boolean needWater, String waterMsg, String waterType, boolean needSave, boolean isPrivate, String dir, ProgressCallback callback, boolean allGranted, List grantedList, List deniedList) {
        if (allGranted) {
            host.takePhoto(takeFacing, needWater, waterMsg, waterType, needSave, isPrivate, dir, callback);
        } else {
            callback.complete(BridgeUtils.makeJson(host, false, "申请存储、相机权限失败", null));
        }
    }

    /**
     * 从相册中选择
     * param: need_water:是否添加水印, water_msg:水印文字, photo_num:允许选择的图片数量
     */
    @JavascriptInterface
    public void th_pick_photos(final Object params, final ProgressCallback callback) {
        JSParam jsParam = BridgeUtils.parseObj("th_pick_photos", params);
        final boolean needWater = jsParam.getObject().optBoolean("need_water");
        final String waterMsg = jsParam.getObject().optString("water_msg");
        // photo_num falls back to 1, so a page that omits it gets a single-photo selection;
        // max_bytes has no explicit fallback here.
        final int maxNumber = jsParam.getObject().optInt("photo_num", 1);
        final long maxSize = jsParam.getObject().optLong("max_bytes");
        final boolean needSave = jsParam.getObject().optBoolean("need_save_resource");
        final boolean isPrivate = jsParam.getObject().optBoolean("is_private_upload");
        final String dir = jsParam.getObject().optString("dir_path");
        // Same guard order as th_take_photos: the host first, because pickPhotoAfterPermission
        // calls host.pickPhoto, then the activity for PermissionX.
        if (null == host) {
            callback.complete(BridgeUtils.makeJson(null, false, "调用失败,逻辑有误", null));
            return;
        }
        if (getActivity() == null) {
            callback.complete(BridgeUtils.makeJson(host, false, "调用出错,请联系开发人员", null));
            return;
        }
        webView.runOnMainThread(() -> requestPickPhoto(needWater, waterMsg, maxNumber, maxSize, needSave, isPrivate, dir, callback));
    }

    /**
     * Picking from the gallery requests only storage read, with no camera permission.
     */
    private void requestPickPhoto(boolean needWater, String waterMsg, int maxNumber, long maxSize, boolean needSave, boolean isPrivate, String dir, ProgressCallback callback) {
        PermissionX.init(getActivity()).permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            .request((allGranted, grantedList, deniedList) -> pickPhotoAfterPermission(needWater, waterMsg, maxNumber, maxSize, needSave, isPrivate, dir, callback, allGranted, grantedList, deniedList));
    }

    /**
     * On a full grant the callback goes to host.pickPhoto, which reports the result; otherwise the
     * call fails here with a storage-permission message.
     */
    private void pickPhotoAfterPermission(boolean needWater, String waterMsg, int maxNumber, long maxSize, boolean needSave, boolean isPrivate, String dir, ProgressCallback callback, boolean allGranted, List grantedList, List deniedList) {
        if (allGranted) {
            host.pickPhoto(needWater, waterMsg, maxNumber, maxSize, needSave, isPrivate, dir, callback);
        } else {
            callback.complete(BridgeUtils.makeJson(host, false, "申请存储权限失败", null));
        }
    }

    /**
     * 拍摄视频
     * param: max_time录制视频的最大时长
     */
    @JavascriptInterface
    public void th_take_video(final Object params, final ProgressCallback callback) {
        JSParam jsParam = BridgeUtils.parseObj("th_take_video", params);
        // max_time has no explicit fallback and is forwarded to host.takeVideo as read.
        final int time = jsParam.getObject().optInt("max_time");
        final boolean isPrivate = jsParam.getObject().optBoolean("is_private_upload");
        final String dir = jsParam.getObject().optString("dir_path");
        final boolean needSave = jsParam.getObject().optBoolean("need_save_resource");
        if (null == host) {
            callback.complete(BridgeUtils.makeJson(host, false, "调用失败,逻辑有误", null));
            return;
        }
        if (getActivity() == null) {
            callback.complete(BridgeUtils.makeJson(host, false, "调用出错,请联系开发人员", null));
            return;
        }
        // Posts the permission request to the main thread with all four values captured.
        webView.runOnMainThread(() -> requestTakeVideo(time, needSave, isPrivate, dir, callback));
    }

    private void requestTakeVideo(int time, boolean needSave, boolean isPrivate, String dir, ProgressCallback callback) {
        // Recording asks for four permissions at once: storage read and write, camera and audio
        // recording; all four must be granted to continue.
        PermissionX.init(getActivity()).permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
            .request((allGranted, grantedList, deniedList) -> takeVideoAfterPermission(time, needSave, isPrivate, dir, callback, allGranted, grantedList, deniedList));
    }

    /**
     * A denial of any one of the four permissions ends the call with one combined failure message.
     */
    private void takeVideoAfterPermission(int time, boolean needSave, boolean isPrivate, String dir, ProgressCallback callback, boolean allGranted, List grantedList, List deniedList) {
        if (allGranted) {
            host.takeVideo(time, needSave, isPrivate, dir, callback);
        } else {
            callback.complete(BridgeUtils.makeJson(host, false, "申请存储、相机、录音权限失败", null));
        }
    }

    /**
     * 从相册中选择视频
     */
    @JavascriptInterface
    public void th_pick_video(final Object params, final ProgressCallback callback) {
        JSParam jsParam = BridgeUtils.parseObj("th_pick_video", params);
        // start_time and end_time are passed to host.pickVideo untouched; picking a video reads no
        // need_save_resource key.
        final long startTime = jsParam.getObject().optLong("start_time");
        final long endTime = jsParam.getObject().optLong("end_time");
        final boolean isPrivate = jsParam.getObject().optBoolean("is_private_upload");
        final String dir = jsParam.getObject().optString("dir_path");
        if (null == host) {
            callback.complete(BridgeUtils.makeJson(null, false, "调用失败,逻辑有误", null));
            return;
        }
        if (getActivity() == null) {
            callback.complete(BridgeUtils.makeJson(host, false, "调用出错,请联系开发人员", null));
            return;
        }
        webView.runOnMainThread(() -> requestPickVideo(startTime, endTime, isPrivate, dir, callback));
    }

    private void requestPickVideo(long startTime, long endTime, boolean isPrivate, String dir, ProgressCallback callback) {
        // Only storage read is requested before the gallery video picker.
        PermissionX.init(getActivity()).permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            .request((allGranted, grantedList, deniedList) -> pickVideoAfterPermission(startTime, endTime, isPrivate, dir, callback, allGranted, grantedList, deniedList));
    }

    /**
     * On a full grant host.pickVideo owns the callback; otherwise the call fails with a
     * storage-permission message.
     */
    private void pickVideoAfterPermission(long startTime, long endTime, boolean isPrivate, String dir, ProgressCallback callback, boolean allGranted, List grantedList, List deniedList) {
        if (allGranted) {
            host.pickVideo(startTime, endTime, isPrivate, dir, callback);
        } else {
            callback.complete(BridgeUtils.makeJson(host, false, "申请存储权限失败", null));
        }
    }

    /**
     * 保存图片
     * param: img_url 保存图片的地址
     */
    @JavascriptInterface
    public void th_save_pic(final Object params, final ProgressCallback callback) {
        JSParam jsParam = BridgeUtils.parseObj("th_save_pic", params);
        final String imgUrl = jsParam.getObject().optString("img_url");
        final String base64 = jsParam.getObject().optString("img_base64");
        // At least one of img_url and img_base64 must be non-empty; with both empty the call fails
        // before any permission is requested.
        if (TextUtils.isEmpty(imgUrl) && TextUtils.isEmpty(base64)) {
            callback.complete(BridgeUtils.makeJson(host, false, "请传入需要保存的图片地址", null));
            return;
        }
        if (getActivity() == null) {
            callback.complete(BridgeUtils.makeJson(host, false, "调用出错,请联系开发人员", null));
            return;
        }
        // img_url wins when both are given: img_url "a.png" with a base64 string yields saveUrl
        // "a.png"; the base64 string is used only when img_url is empty, and both go through the
        // same saveImgByUrl call.
        final String saveUrl = !TextUtils.isEmpty(imgUrl) ? imgUrl : base64;
        webView.runOnMainThread(() -> requestSavePic(saveUrl, callback));
    }

    private void requestSavePic(String saveUrl, ProgressCallback callback) {
        // Only storage read is requested before saving the image.
        PermissionX.init(getActivity()).permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            .request((allGranted, grantedList, deniedList) -> savePicAfterPermission(saveUrl, callback, allGranted, grantedList, deniedList));
    }

    private void savePicAfterPermission(String saveUrl, ProgressCallback callback, boolean allGranted, List grantedList, List deniedList) {
        if (allGranted) {
            // The saver reports its outcome through the lambda, which passes it on to onImageSaved
            // together with the callback.
            ImageLoaderUtils.INSTANCE.saveImgByUrl(webView.getContext(), saveUrl, (saveSuccess, msg) -> onImageSaved(callback, saveSuccess, msg));
        } else {
            callback.complete(BridgeUtils.makeJson(host, false, "申请存储权限失败", null));
        }
    }

    /**
     * On success the page gets a fixed success message; on failure the loader's msg is passed
     * through as the error text.
     */
    private void onImageSaved(ProgressCallback callback, boolean saveSuccess, String msg) {
        callback.complete(BridgeUtils.makeJson(host, saveSuccess, saveSuccess ? "保存成功" : msg, null));
    }

    /**
     * 微信好友分享
     * param: share_title分享标题 share_desc分享描述 share_web_url分享需要跳转的地址 share_image_url分享的图片地址
     */
    @JavascriptInterface
    public void th_share_wechat(final Object params, final ProgressCallback callback) {
        // This entry point does not check host: host is only passed to makeJson here, and the
        // non-WEWORK path of shareByMedia does not read it.
        JSParam jsParam = BridgeUtils.parseObj("th_share_wechat", params);
        final String shareTitle = jsParam.getObject().optString("share_title");
        final String shareDesc = jsParam.getObject().optString("share_desc");
        final String shareImageUrl = jsParam.getObject().optString("share_image_url");
        final String shareWebUrl = jsParam.getObject().optString("share_web_url");
        if (getActivity() == null) {
            callback.complete(BridgeUtils.makeJson(host, false, "调用出错,请联系开发人员", null));
            return;
        }
        webView.runOnMainThread(() -> requestShareWechat(shareTitle, shareDesc, shareImageUrl, shareWebUrl, callback));
    }

    private void requestShareWechat(String shareTitle, String shareDesc, String shareImageUrl, String shareWebUrl, ProgressCallback callback) {
        // Only storage read is requested before sharing.
        PermissionX.init(getActivity()).permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            .request((allGranted, grantedList, deniedList) -> shareWechatAfterPermission(shareTitle, shareDesc, shareImageUrl, shareWebUrl, callback, allGranted, grantedList, deniedList));
    }

    private void shareWechatAfterPermission(String shareTitle, String shareDesc, String shareImageUrl, String shareWebUrl, ProgressCallback callback, boolean allGranted, List grantedList, List deniedList) {
        if (allGranted) {
            // The network check decides what the page is told: with no network shareByMedia
            // returns early and the page gets false with a network-unavailable message; with
            // network, success is reported right away, before the share itself runs one second
            // later.
            boolean netOk = NetworkUtils.checkNet(webView.getContext());
            shareByMedia("WEIXIN", shareTitle, shareDesc, shareImageUrl, shareWebUrl);
            callback.complete(BridgeUtils.makeJson(host, netOk, netOk ? "" : "网络不可用", null));
        } else {
            callback.complete(BridgeUtils.makeJson(host, false, "申请存储权限失败", null));
        }
    }

    /**
     * 微信朋友圈分享
     * param: share_title分享标题 share_desc分享描述 share_web_url分享需要跳转的地址 share_image_url分享的图片地址
     */
    @JavascriptInterface
    public void th_share_wechat_circle(final Object params, final ProgressCallback callback) {
        // Identical to th_share_wechat except for the media key "WEIXIN_CIRCLE", which
        // shareToMedia maps to shareToWeiXinCircle.
        JSParam jsParam = BridgeUtils.parseObj("th_share_wechat_circle", params);
        final String shareTitle = jsParam.getObject().optString("share_title");
        final String shareDesc = jsParam.getObject().optString("share_desc");
        final String shareImageUrl = jsParam.getObject().optString("share_image_url");
        final String shareWebUrl = jsParam.getObject().optString("share_web_url");
        if (getActivity() == null) {
            callback.complete(BridgeUtils.makeJson(host, false, "调用出错,请联系开发人员", null));
            return;
        }
        webView.runOnMainThread(() -> requestShareWechatCircle(shareTitle, shareDesc, shareImageUrl, shareWebUrl, callback));
    }

    private void requestShareWechatCircle(String shareTitle, String shareDesc, String shareImageUrl, String shareWebUrl, ProgressCallback callback) {
        PermissionX.init(getActivity()).permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            .request((allGranted, grantedList, deniedList) -> shareWechatCircleAfterPermission(shareTitle, shareDesc, shareImageUrl, shareWebUrl, callback, allGranted, grantedList, deniedList));
    }

    private void shareWechatCircleAfterPermission(String shareTitle, String shareDesc, String shareImageUrl, String shareWebUrl, ProgressCallback callback, boolean allGranted, List grantedList, List deniedList) {
        if (allGranted) {
            boolean netOk = NetworkUtils.checkNet(webView.getContext());
            // The callback result depends only on netOk, not on whether the delayed share
            // succeeds.
            shareByMedia("WEIXIN_CIRCLE", shareTitle, shareDesc, shareImageUrl, shareWebUrl);
            callback.complete(BridgeUtils.makeJson(host, netOk, netOk ? "" : "网络不可用", null));
        } else {
            callback.complete(BridgeUtils.makeJson(host, false, "申请存储权限失败", null));
        }
    }

    /**
     * QQ好友分享
     * param: share_title分享标题 share_desc分享描述 share_web_url分享需要跳转的地址 share_image_url分享的图片地址
     */
    @JavascriptInterface
    public void th_share_qq(final Object params, final ProgressCallback callback) {
        // Identical to th_share_wechat except for the media key "QQ", which shareToMedia maps to
        // shareToQQFriend.
        JSParam jsParam = BridgeUtils.parseObj("th_share_qq", params);
        final String shareTitle = jsParam.getObject().optString("share_title");
        final String shareDesc = jsParam.getObject().optString("share_desc");
        final String shareImageUrl = jsParam.getObject().optString("share_image_url");
        final String shareWebUrl = jsParam.getObject().optString("share_web_url");
        if (getActivity() == null) {
            callback.complete(BridgeUtils.makeJson(host, false, "调用出错,请联系开发人员", null));
            return;
        }
        webView.runOnMainThread(() -> requestShareQq(shareTitle, shareDesc, shareImageUrl, shareWebUrl, callback));
    }

    private void requestShareQq(String shareTitle, String shareDesc, String shareImageUrl, String shareWebUrl, ProgressCallback callback) {
        PermissionX.init(getActivity()).permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            .request((allGranted, grantedList, deniedList) -> shareQqAfterPermission(shareTitle, shareDesc, shareImageUrl, shareWebUrl, callback, allGranted, grantedList, deniedList));
    }

    private void shareQqAfterPermission(String shareTitle, String shareDesc, String shareImageUrl, String shareWebUrl, ProgressCallback callback, boolean allGranted, List grantedList, List deniedList) {
        if (allGranted) {
            boolean netOk = NetworkUtils.checkNet(webView.getContext());
            // As with the other targets, the page is told of success before the delayed share call
            // runs.
            shareByMedia("QQ", shareTitle, shareDesc, shareImageUrl, shareWebUrl);
            callback.complete(BridgeUtils.makeJson(host, netOk, netOk ? "" : "网络不可用", null));
        } else {
            callback.complete(BridgeUtils.makeJson(host, false, "申请存储权限失败", null));
        }
    }

    /**
     * 分享到企业微信
     */
    @JavascriptInterface
    public void th_share_wework(final Object params, final ProgressCallback callback) {
        // Reads the same four keys as the other share entry points, though the WEWORK branch of
        // shareByMedia uses only the image URL.
        JSParam jsParam = BridgeUtils.parseObj("th_share_wework", params);
        final String shareTitle = jsParam.getObject().optString("share_title");
        final String shareDesc = jsParam.getObject().optString("share_desc");
        final String shareImageUrl = jsParam.getObject().optString("share_image_url");
        final String shareWebUrl = jsParam.getObject().optString("share_web_url");
        if (getActivity() == null) {
            callback.complete(BridgeUtils.makeJson(host, false, "调用出错,请联系开发人员", null));
            return;
        }
        // The host check matters here because the WEWORK branch of shareByMedia reads agent id,
        // app id and schema from host.getAppInfo().
        if (null == host) {
            callback.complete(BridgeUtils.makeJson(null, false, "调用失败,逻辑有误", null));
            return;
        }
        webView.runOnMainThread(() -> requestShareWework(shareTitle, shareDesc, shareImageUrl, shareWebUrl, callback));
    }

    private void requestShareWework(String shareTitle, String shareDesc, String shareImageUrl, String shareWebUrl, ProgressCallback callback) {
        PermissionX.init(getActivity()).permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            .request((allGranted, grantedList, deniedList) -> shareWeworkAfterPermission(shareTitle, shareDesc, shareImageUrl, shareWebUrl, callback, allGranted, grantedList, deniedList));
    }

    private void shareWeworkAfterPermission(String shareTitle, String shareDesc, String shareImageUrl, String shareWebUrl, ProgressCallback callback, boolean allGranted, List grantedList, List deniedList) {
        if (allGranted) {
            boolean netOk = NetworkUtils.checkNet(webView.getContext());
            // The network state checked here is the one reported back; shareByMedia checks again
            // on its own.
            shareByMedia("WEWORK", shareTitle, shareDesc, shareImageUrl, shareWebUrl);
            callback.complete(BridgeUtils.makeJson(host, netOk, netOk ? "" : "网络不可用", null));
        } else {
            callback.complete(BridgeUtils.makeJson(host, false, "申请存储权限失败", null));
        }
    }

    /**
     * Builds and sends one share for a media key. WEWORK is configured from host.getAppInfo() and
     * shared at once with no dialog. Other keys show a tip dialog, build a web, image or text
     * share from the params, copy a non-empty description to the clipboard, and post the send
     * through MessageDispatcher's handler 1000 ms later, where shareToMedia dispatches by key and
     * dismisses the dialog. Nothing is reported from here; callers complete their own callback.
     */
    private void shareByMedia(String media, String shareTitle, String shareDesc, String shareImageUrl, String shareWebUrl) {
        // Returns silently without network; the caller's own check has already produced the
        // failure result in that case.
        if (!NetworkUtils.checkNet(webView.getContext())) {
            return;
        }
        // Declared outside the branch so the non-WEWORK path can hand it to the delayed task; it
        // stays null for WEWORK.
        Dialog tipDialog = null;
        if (TextUtils.equals("WEWORK", media)) {
            ConfigurableShareEntity entity = new ConfigurableShareEntity();
            ShareInfoEntity shareInfoEntity = new ShareInfoEntity();
            List<ConfigurableShareEntity> list = new ArrayList<>();
            list.add(entity);
            shareInfoEntity.setShareList(list);
            CommonShareManager commonShareManager = CommonShareManager.getInstance();
            commonShareManager.setShareInfoEntity(shareInfoEntity);
            // Share type 1 is set for WEWORK whether or not an image URL was given; the title,
            // description and web URL params are not set on this entity.
            entity.setShareType(1);
            entity.setMedia("WEWORK");
            // The app name is a fixed string here, unlike th_share_miniprogram, which takes it
            // from host.getAppInfo().
            entity.setAppName("示例应用");
            entity.setAgentId(host.getAppInfo().getWeworkAgentId());
            entity.setAppId(host.getAppInfo().getWeworkAppId());
            entity.setSchema(host.getAppInfo().getWeworkSchema());
            entity.setImageUrl(shareImageUrl);
            // Fields on entity are set after it is listed and the share info handed to the
            // manager; shareToWeWork is the only call that comes after all of them.
            commonShareManager.shareToWeWork(getActivity());
        } else {
            // The tip dialog is shown at once and stays up until the delayed shareToMedia
            // dismisses it, provided isActivityAlive holds then.
            tipDialog = new QMUITipDialog.Builder(webView.getContext())
                .setIconType(1)
                .setTipWord("正在分享中...")
                .create();
            tipDialog.show();
            ShareInfoEntity shareEntity = new ShareInfoEntity();
            shareEntity.setDetailShare(false);
            // The page's activity (the WebView's context may wrap it); its local class name is
            // recorded on the share info.
            shareEntity.setCurrentActivity(getActivity().getLocalClassName());
            List<ConfigurableShareEntity> list = new ArrayList<>();
            ConfigurableShareEntity entity = new ConfigurableShareEntity();
            // 0: 网页, 1: 图片, 2: 文本
            int shareType = !TextUtils.isEmpty(shareWebUrl) ? 0 : !TextUtils.isEmpty(shareImageUrl) ? 1 : 2;
            entity.setShareType(shareType);
            // Only a web share carries the target URL.
            if (shareType == 0) {
                entity.setTargetUrl(shareWebUrl);
            }
            entity.setDescription(shareDesc);
            entity.setTitle(shareTitle);
            // A non-empty description is copied to the clipboard and announced with a toast,
            // whatever the share type.
            if (!TextUtils.isEmpty(shareDesc)) {
                copyToClipboard(shareDesc);
            }
            // One image URL feeds both the thumbnail and the large image.
            if (!TextUtils.isEmpty(shareImageUrl)) {
                entity.setThumbnailImage(new ThumbnailImage(webView.getContext(), shareImageUrl));
                entity.setLargeImage(new LargeImage(webView.getContext(), shareImageUrl));
            } else if (TextUtils.isEmpty(shareWebUrl)) {
                entity.setShareType(2);
            }
            list.add(entity);
            shareEntity.setShareList(list);
            // A separate local is needed because the lambda may capture only effectively final
            // locals, and tipDialog is assigned after its declaration.
            Dialog finalTipDialog = tipDialog;
            // The listener only logs; it does not reach the page's callback, which the caller
            // completes before the share runs.
            shareEntity.setShareListener((type, success) -> logShareResult(type, success));
            // The share runs 1000 ms later, so the tip dialog is on screen during that time and
            // the page's callback has already completed.
            MessageDispatcher.getHandler().postDelayed(() -> shareToMedia(shareEntity, media, entity, finalTipDialog), 1000L);
        }
    }

    /**
     * Dispatches by media key; the entity's media field is set just before the matching share
     * call. WEWORK never reaches this method, because shareByMedia sends it in its own branch.
     */
    private void shareToMedia(ShareInfoEntity shareEntity, String media, ConfigurableShareEntity entity, Dialog finalTipDialog) {
        CommonShareManager commonShareManager = CommonShareManager.getInstance();
        // The share info is handed to the singleton at send time, right before the share call that
        // follows.
        commonShareManager.setShareInfoEntity(shareEntity);
        switch (media) {
            case "WEIXIN":
                entity.setMedia(media);
                commonShareManager.shareToWeiXinFriend(getActivity());
                // Dismissing only while the activity is alive and the dialog is still showing
                // avoids touching a dialog whose window is gone.
                if (isActivityAlive(finalTipDialog)) {
                    finalTipDialog.dismiss();
                }
                break;
            case "WEIXIN_CIRCLE":
                entity.setMedia(media);
                commonShareManager.shareToWeiXinCircle(getActivity());
                if (isActivityAlive(finalTipDialog)) {
                    finalTipDialog.dismiss();
                }
                break;
            case "QQ":
                entity.setMedia(media);
                commonShareManager.shareToQQFriend(getActivity());
                if (isActivityAlive(finalTipDialog)) {
                    finalTipDialog.dismiss();
                }
                break;
        }
    }

    private void copyToClipboard(final String shareDesc) {
        // getSystemService returns android.content.ClipboardManager, which extends the
        // android.text one, so the cast holds; setText replaces whatever the clipboard held.
        android.text.ClipboardManager cmb = (android.text.ClipboardManager) webView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(shareDesc);
        ToastManager.getInstance().showCenterToast(webView.getContext(), "分享内容已复制到剪贴板");
    }

    /**
     * 手机系统分享
     */
    @JavascriptInterface
    public void th_share_system(final Object params, final ProgressCallback callback) {
        JSParam jsParam = BridgeUtils.parseObj("th_share_system", params);
        final String shareTitle = jsParam.getObject().optString("share_title");
        final String shareDesc = jsParam.getObject().optString("share_desc");
        final String shareImageUrl = jsParam.getObject().optString("share_image_url");
        final String shareWebUrl = jsParam.getObject().optString("share_web_url");
        if (getActivity() == null) {
            callback.complete(BridgeUtils.makeJson(host, false, "调用出错,请联系开发人员", null));
            return;
        }
        // A web URL takes priority and needs no permission: title "A", description "B" and URL "u"
        // produce the text "AB u", since title and description are joined with no separator.
        if (!TextUtils.isEmpty(shareWebUrl)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareTitle + shareDesc + " " + shareWebUrl);

            // Success is reported as soon as the chooser is started; whether the user completes a
            // share is not tracked.
            getActivity().startActivity(Intent.createChooser(intent, "分享"));
            callback.complete(BridgeUtils.makeJson(host, true, "分享成功", null));
        } else if (!TextUtils.isEmpty(shareImageUrl)) {
            // Only the image branch goes through runOnMainThread and the permission request,
            // because the image must be saved before it can be attached.
            webView.runOnMainThread(() -> requestShareSystem(shareImageUrl, shareTitle, shareDesc, callback));
        } else {
            // With neither a web URL nor an image URL there is nothing to share, so the call
            // fails.
            callback.complete(BridgeUtils.makeJson(host, false, "请传入分享地址或图片", null));
        }
    }

    private void requestShareSystem(String shareImageUrl, String shareTitle, String shareDesc, ProgressCallback callback) {
        // Only storage read is requested before the image is saved.
        PermissionX.init(getActivity()).permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            .request((allGranted, grantedList, deniedList) -> shareSystemAfterPermission(shareImageUrl, shareTitle, shareDesc, callback, allGranted, grantedList, deniedList));
    }

    private void shareSystemAfterPermission(String shareImageUrl, String shareTitle, String shareDesc, ProgressCallback callback, boolean allGranted, List grantedList, List deniedList) {
        if (allGranted) {
            // The image is saved first, and its result string is handed to shareText as the file
            // path to attach. The callback completes once the save result is known.
            ImageLoaderUtils.INSTANCE.saveImgByUrl(webView.getContext(), shareImageUrl, (saveSuccess, msg) -> onShareImageSaved(shareTitle, shareDesc, callback, saveSuccess, msg));
        } else {
            callback.complete(BridgeUtils.makeJson(host, false, "申请存储权限失败", null));
        }
    }

    /**
     * On failure nothing is shared and msg goes back to the page as the error text; on success the
     * page gets a fixed success message after the chooser has been started.
     */
    private void onShareImageSaved(String shareTitle, String shareDesc, ProgressCallback callback, boolean saveSuccess, String msg) {
        if (saveSuccess) {
            shareText(shareTitle, shareDesc, saveSuccess, msg);
        }
        callback.complete(BridgeUtils.makeJson(host, saveSuccess, saveSuccess ? "分享成功" : msg, null));
    }

    /**
     * Null title or description become "" so EXTRA_SUBJECT and EXTRA_TEXT receive empty strings
     * rather than null.
     */
    private void shareText(String shareTitle, String shareDesc, boolean saveSuccess, String msg) {
        if (shareTitle == null) {
            shareTitle = "";
        }
        if (shareDesc == null) {
            shareDesc = "";
        }
        // The description becomes the message text and msg the image path checked by
        // sendShareIntent.
        sendShareIntent(webView.getContext(), "分享", shareTitle, shareDesc, msg);
    }

    /**
     * 分享小程序
     */
    @JavascriptInterface
    public void th_share_miniprogram(final Object params, final ProgressCallback callback) {
        JSParam jsParam = BridgeUtils.parseObj("th_share_miniprogram", params);
        // share_type selects the target: 1 goes to the WEIXIN path and 2 to WEWORK; any other
        // value fails only after the entity below has been built.
        int shareType = jsParam.getObject().optInt("share_type");
        String shareTitle = jsParam.getObject().optString("share_title");
        String shareDesc = jsParam.getObject().optString("share_desc");
        String shareLargeImage = jsParam.getObject().optString("share_large_image");
        String shareMiniGramId = jsParam.getObject().optString("share_mini_gram_id");
        String shareTargetUrl = jsParam.getObject().optString("share_target_url");
        String shareMiniProgramPath = jsParam.getObject().optString("share_mini_program_path");
        int shareMiniProgramType = jsParam.getObject().optInt("share_mini_program_type");
        ConfigurableShareEntity entity = new ConfigurableShareEntity();
        entity.setTitle(shareTitle);
        entity.setDescription(shareDesc);
        // A LargeImage is built even when share_large_image is empty.
        entity.setLargeImage(new LargeImage(webView.getContext(), shareLargeImage));
        entity.setMiniGramId(shareMiniGramId);
        entity.setTargetUrl(shareTargetUrl);
        entity.setMiniProgramPath(shareMiniProgramPath);
        entity.setMiniProgramType(shareMiniProgramType);
        ShareInfoEntity shareEntity = new ShareInfoEntity();
        shareEntity.setDetailShare(false);
        // This activity check comes after the entity is built, since nothing above needs the
        // activity.
        if (getActivity() == null) {
            callback.complete(BridgeUtils.makeJson(host, false, "调用出错,请联系开发人员", null));
            return;
        }
        shareEntity.setCurrentActivity(getActivity().getLocalClassName());
        switch (shareType) {
            case 1:
                //分享到微信好友
                List<ConfigurableShareEntity> list = new ArrayList<>();
                // Both mini-program targets use share type 3, unlike the 0, 1 and 2 types chosen
                // in shareByMedia.
                entity.setShareType(3);
                list.add(entity);
                shareEntity.setShareList(list);
                shareEntity.setShareListener((type, success) -> logShareResult(type, success));
                // The send runs on a ThreadPoolManager thread, not the main thread, and the
                // callback is completed there once shareToWeiXinFriend returns.
                ThreadPoolManager.getInstance().execute(() -> shareWeixinFriendAndComplete(shareEntity, entity, callback));
                break;
            case 2:
                //分享到企业微信
                List<ConfigurableShareEntity> shareList = new ArrayList<>();
                entity.setShareType(3);
                shareList.add(entity);
                shareEntity.setShareList(shareList);
                shareEntity.setShareListener((type, success) -> logShareResult(type, success));
                CommonShareManager commonShareManager = CommonShareManager.getInstance();
                commonShareManager.setShareInfoEntity(shareEntity);
                entity.setMedia("WEWORK");
                // With no host the app name stays unset; the rest of this branch does not read
                // host.
                if (host != null) {
                    entity.setAppName(host.getAppInfo().getAppName());
                }
                try {
                    // GET_META_DATA is what makes the manifest meta-data available on the returned
                    // ApplicationInfo.
                    ApplicationInfo mApplicationInfo = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
                    String mAppId = mApplicationInfo.metaData.getString("WEWORK_APP_ID");
                    String mAgentId = mApplicationInfo.metaData.getString("WEWORK_AGENT_ID");
                    String mSchema = mApplicationInfo.metaData.getString("WEWORK_SCHEMA");
                    // Keys are checked in order app id, agent id, schema, and the first missing
                    // one ends the call: app id present but agent id empty gives the
                    // WEWORK_AGENT_ID message and no share.
                    if (TextUtils.isEmpty(mAppId)) {
                        callback.complete(BridgeUtils.makeJson(host, false, "请注册WEWORK_APP_ID", null));
                        return;
                    }
                    if (TextUtils.isEmpty(mAgentId)) {
                        callback.complete(BridgeUtils.makeJson(host, false, "请注册WEWORK_AGENT_ID", null));
                        return;
                    }
                    if (TextUtils.isEmpty(mSchema)) {
                        callback.complete(BridgeUtils.makeJson(host, false, "请注册WEWORK_SCHEMA", null));
                        return;
                    }
                    entity.setAgentId(mAgentId);
                    entity.setAppId(mAppId);
                    entity.setSchema(mSchema);
                    commonShareManager.shareToWeWork(getActivity());
                    // Success is reported right after shareToWeWork is called, not from the share
                    // listener.
                    callback.complete(BridgeUtils.makeJson(host, true, "", null));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    // A failed lookup of the app's own package info is reported as a parameter
                    // error.
                    callback.complete(BridgeUtils.makeJson(host, false, "分享出错,请检查参数", null));
                }
                break;
            default:
                callback.complete(BridgeUtils.makeJson(host, false, "请传入正确的share_type", null));
        }
    }

    /**
     * Sets media "WEIXIN" at send time, then reports success once shareToWeiXinFriend returns,
     * independent of what the share listener later receives.
     */
    private void shareWeixinFriendAndComplete(ShareInfoEntity shareEntity, ConfigurableShareEntity entity, ProgressCallback callback) {
        CommonShareManager commonShareManager = CommonShareManager.getInstance();
        commonShareManager.setShareInfoEntity(shareEntity);
        entity.setMedia("WEIXIN");
        commonShareManager.shareToWeiXinFriend(getActivity());
        callback.complete(BridgeUtils.makeJson(host, true, "", null));
    }

    /**
     * Logs only successful results with type codes 8, 16 and 1, each with its own message;
     * failures and other codes produce no log.
     */
    private void logShareResult(int type, boolean success) {
        if (success) {
            switch (type) {
                case 8:
                    Logger.i("微信分享成功");
                    break;
                case 16:
                    Logger.i("微信朋友圈分享成功");
                    break;
                case 1:
                    Logger.i("QQ分享成功");
                    break;
            }
        }
    }

    /**
     * 打开小程序
     */
    @JavascriptInterface
    public void th_open_miniprogram(final Object params, final ProgressCallback callback) {
        JSParam jsParam = BridgeUtils.parseObj("th_open_miniprogram", params);
        String userName = jsParam.getObject().optString("user_name");
        String path = jsParam.getObject().optString("path");
        // user_name is required; path may be empty and is passed on as is.
        if (TextUtils.isEmpty(userName)) {
            callback.complete(BridgeUtils.makeJson(host, false, "小程序原始id必传", null));
            return;
        }
        if (getActivity() == null) {
            callback.complete(BridgeUtils.makeJson(host, false, "调用出错,请联系开发人员", null));
            return;
        }
        try {
            // WX_APP_ID is read from the manifest meta-data of the app's own package; an empty or
            // missing value ends the call with a registration message.
            ApplicationInfo mApplicationInfo = getActivity().getPackageManager().getApplicationInfo(webView.getContext().getPackageName(), PackageManager.GET_META_DATA);
            String mWxAppId = mApplicationInfo.metaData.getString("WX_APP_ID");
            if (TextUtils.isEmpty(mWxAppId)) {
                callback.complete(BridgeUtils.makeJson(host, false, "请注册WX_APP_ID", null));
                return;
            }
            // A new IWXAPI is created for each call with that app id, and the request type is
            // fixed at 0 whatever the page sends.
            IWXAPI mIwxapi = WXAPIFactory.createWXAPI(webView.getContext(), mWxAppId);
            WXLaunchMiniProgram.Req mReq = new WXLaunchMiniProgram.Req();
            mReq.userName = userName;
            mReq.path = path;
            mReq.miniprogramType = 0;
            mIwxapi.sendReq(mReq);
            // Success is reported as soon as the request has been sent.
            callback.complete(BridgeUtils.makeJson(host, true, "", null));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            callback.complete(BridgeUtils.makeJson(host, false, "分享出错,请检查参数", null));
        }
    }

    /**
     * 保存视频到手机相册中
     */
    @JavascriptInterface
    public void th_save_video(final Object params, final ProgressCallback callback) {
        JSParam jsParam = BridgeUtils.parseObj("th_save_video", params);
        // file_url goes to host.saveVideo as read, with no emptiness check here.
        String fileUrl = jsParam.getObject().optString("file_url");
        if (getActivity() == null) {
            callback.complete(BridgeUtils.makeJson(host, false, "调用出错,请联系开发人员", null));
            return;
        }
        webView.runOnMainThread(() -> requestSaveVideo(fileUrl, callback));
    }

    private void requestSaveVideo(String fileUrl, ProgressCallback callback) {
        // Only storage read is requested before the video is saved.
        PermissionX.init(getActivity()).permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            .request((allGranted, grantedList, deniedList) -> saveVideoAfterPermission(fileUrl, callback, allGranted, grantedList, deniedList));
    }

    private void saveVideoAfterPermission(String fileUrl, ProgressCallback callback, boolean allGranted, List grantedList, List deniedList) {
        if (allGranted) {
            // On a full grant host.saveVideo owns the callback and reports the result.
            host.saveVideo(fileUrl, callback);
        } else {
            callback.complete(BridgeUtils.makeJson(host, false, "申请存储权限失败", null));
        }
    }

    /**
     * Attaches the file only when the path names an existing regular file; otherwise it sends
     * plain text.
     */
    private void sendShareIntent(Context context, String dialogTitle, String subject, String message, String imagPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (imagPath != null && !imagPath.equals("")) {
            File file = new File(imagPath);
            if (file.exists() && file.isFile()) {
                // The MIME type is image/jpg regardless of the file's real format.
                intent.setType("image/jpg");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                    intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    // Below Android 7.0 a plain file URI is attached directly.
                    Uri fileUri = Uri.fromFile(file);
                    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                }
            } else {
                intent.setType("text/plain");
            }
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context passed in is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, dialogTitle));
    }

    /**
     * True only when the page's activity is there and neither finishing nor destroyed,
     * and the dialog is non-null and showing.
     */
    private boolean isActivityAlive(Dialog tipDialog) {
        // The activity null check comes first so that isFinishing and isDestroyed are never called
        // on a null activity.
        boolean isAlive = getActivity() != null &&
            null != tipDialog && !getActivity().isFinishing() &&
            !getActivity().isDestroyed()
            && tipDialog.isShowing();
        return isAlive;
    }
}
