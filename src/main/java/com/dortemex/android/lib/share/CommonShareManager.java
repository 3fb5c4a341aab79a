/*
 * Routes one configured share request to WeChat friends, WeChat Moments, WeChat Work, QQ or QZone
 * through a single lazily created instance. A caller first stores a ShareInfoEntity with
 * setShareInfoEntity; each public shareTo* method then checks that entity (and for WeChat friend,
 * Moments and QQ, that the client is installed), copies its listener and calls dispatchShare.
 * dispatchShare finds the list entry whose media matches the platform and branches on its
 * shareType: 0 sends a link, 1 an image, 2 text, 3 a mini program. The private senders turn the
 * entity's image sources into bitmaps, bytes or local paths and hand the result to the SDK
 * clients, which are created once and cached. QQ and QZone outcomes return through
 * QQShareListener, which reports them to the entity's listener.
 */
package com.dortemex.android.lib.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.open.utils.Global;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWMediaMiniProgram;
import com.tencent.wework.api.model.WWSimpleRespMessage;
import com.dortemex.android.lib.log.Logger;
import com.dortemex.android.lib.share.listener.ShareListener;
import com.dortemex.android.lib.share.model.ConfigurableShareEntity;
import com.dortemex.android.lib.share.model.LargeImage;
import com.dortemex.android.lib.share.model.ShareInfoEntity;
import com.dortemex.android.lib.share.model.ThumbnailImage;
import com.dortemex.android.lib.toast.ToastHelper;
import com.dortemex.android.lib.util.service.THServiceManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/**
 * 分享管理
 */

public class CommonShareManager {
    /**
     * Only instance; getInstance creates it on first call and returns it thereafter.
     */
    private static CommonShareManager instance;
    /**
     * Shared request data written by setShareInfoEntity; every shareTo* entry point returns early
     * while it is null, and dispatchShare, getShareDescription and QQShareListener read it.
     */
    private ShareInfoEntity shareInfo;
    /**
     * Copied from shareInfo at each dispatch; the QQ and QZone text cases report failure through
     * it directly.
     */
    private ShareListener commonShareListener;
    /**
     * Platform code set by dispatchShare before it branches: 8 WeChat friend, 16 Moments, 1 QQ, 4
     * QZone, 32 WeWork; it stays 0 until the first dispatch.
     */
    private int shareMedia;
    /**
     * Created by getTencent on first use with the qqAppId of that moment and reused afterwards.
     */
    private Tencent tencent;
    /**
     * Default id, replaced in the constructor only when the share service returns a non-null
     * value.
     */
    private String qqAppId = "YOUR_QQ_APP_ID";
    /**
     * Created by getWxApi on first use with WeChatConfig.wxAppId and reused for every later WeChat
     * send.
     */
    private IWXAPI wxApi;
    /**
     * Created and registered by getWorkApi on first use; later calls reuse it unchanged.
     */
    private IWWAPI workApi;
    private static String TAG = "CommonShareManager";

    /**
     * Each id lookup sits in its own try block, so a failure fetching the QQ id still lets the
     * WeChat id be read; on an exception or a null result the existing default is kept.
     */
    private CommonShareManager() {
        try {
            String title = THServiceManager.get(ITuHuShareInterface.class).getQQAppId();
            if (title != null) {
                qqAppId = title;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String wx = THServiceManager.get(ITuHuShareInterface.class).getWXAppId();
            if (wx != null) {
                // The WeChat id is stored on WeChatConfig rather than on this object, so getWxApi
                // reads it from there when it first builds the client.
                WeChatConfig.wxAppId = wx;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking: the null test outside the lock skips synchronization once the
     * instance exists, and the test inside stops two threads from both constructing it.
     */
    public static CommonShareManager getInstance() {
        if (instance == null) {
            synchronized (CommonShareManager.class) {
                if (instance == null) {
                    instance = new CommonShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must be called before any share method; the entity is kept and reused until the next call
     * replaces it.
     */
    public void setShareInfoEntity(ShareInfoEntity shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * 分享给微信好友
     */
    public void shareToWeiXinFriend(Activity activity) {
        // The install check runs before the shareInfo check, so a missing client shows the toast
        // even when no parameters were set.
        if (!isWeChatAvailable(activity)) {
            showToast(activity.getApplicationContext(), "未安装微信");
            return;
        }
        if (shareInfo == null) {
            Log.e("DEMO_APP", "请设置分享参数!!!");
            return;
        }
        // The listener is refreshed from the current entity on every share, so
        // getCommonShareListener reflects the latest request.
        setCommonShareListener(shareInfo.getShareListener());
        dispatchShare(activity, "WEIXIN");
    }

    /**
     * 分享到朋友圈
     */
    public void shareToWeiXinCircle(Activity activity) {
        if (!isWeChatAvailable(activity)) {
            showToast(activity.getApplicationContext(), "未安装微信");
            return;
        }
        if (shareInfo == null) {
            Log.e("DEMO_APP", "请设置分享参数!!!");
            return;
        }
        setCommonShareListener(shareInfo.getShareListener());
        dispatchShare(activity, "WEIXIN_CIRCLE");
    }

    /**
     * 企业微信分享
     */
    public void shareToWeWork(Activity activity) {
        if (shareInfo == null) {
            Log.e("DEMO_APP", "请设置分享参数!!!");
            return;
        }
        setCommonShareListener(shareInfo.getShareListener());
        // dispatchShare handles WEWORK entries only when their shareType is 3; any other type does
        // nothing.
        dispatchShare(activity, "WEWORK");
    }

    /**
     * 分享到QQ
     */
    public void shareToQQFriend(Activity activity) {
        if (!isQQClientAvailable(activity)) {
            showToast(activity.getApplicationContext(), "未安装QQ");
            return;
        }
        if (shareInfo == null) {
            Log.e("DEMO_APP", "请设置分享参数!!!");
            return;
        }
        setCommonShareListener(shareInfo.getShareListener());
        // QQ friend shares support shareType 0 and 1; type 2 is rejected in dispatchShare with a
        // toast and a failure callback.
        dispatchShare(activity, "QQ");
    }

    /**
     * 分享到QQ空间
     */
    public void shareToQZone(Activity activity) {
        if (shareInfo == null) {
            Log.e("DEMO_APP", "请设置分享参数!!!");
            return;
        }
        setCommonShareListener(shareInfo.getShareListener());
        // For QZone a text entry reports failure and also finishes the calling activity if it is
        // not already finishing.
        dispatchShare(activity, "QZONE");
    }

    /**
     * Only normalizes the stored type: -1 becomes 2 and any other value is kept, so 0 stays 0.
     * shareInfo is read directly, so setShareInfoEntity must have been called first.
     */
    public void shareToClipboard(Context context, ConfigurableShareEntity configurableShareEntity) {
        int type = shareInfo.getType();
        shareInfo.setType(-1 == type ? 2 : type);
    }


    /**
     * Walks the entity's share list looking for entries whose media equals the requested platform;
     * a null or empty list does nothing. A handled link, image or text case returns at once, so
     * only the first such entry is sent. Mini program cases and unhandled shareType values break
     * out of the switch instead, letting the loop continue to later entries with the same media.
     */
    private void dispatchShare(Activity activity, String mediaPlatform) {
        List<ConfigurableShareEntity> shareList = shareInfo.getShareList();
        if (null != shareList && !shareList.isEmpty()) {
            for (ConfigurableShareEntity shareEntity : shareList) {
                String media = shareEntity.getMedia();
                if (mediaPlatform.equals(media)) {
                    int shareType = shareEntity.getShareType();
                    // The switch is on the entry's media, which already equals mediaPlatform here,
                    // so only one case can run per entry.
                    switch (media) {
                        case "WEIXIN":
                            // Records the platform code before the share type is examined, so
                            // getShareMedia reports 8 even if the entry's type is not handled.
                            setShareMedia(8);
                            if (shareType == 0) {
                                shareUrlToWeChatSession(activity.getApplicationContext(), shareEntity);
                                return;
                            } else if (1 == shareType) {
                                shareImageToWeChatSession(activity.getApplicationContext(), shareEntity);
                                return;
                            } else if (2 == shareType) {
                                shareTextToWeChatSession(activity, shareEntity);
                                return;
                            } else if (3 == shareType) {
                                // No return follows the mini program share, so a later WEIXIN
                                // entry in the list is dispatched as well.
                                shareMiniProgramToWeChat(activity, shareEntity);
                            }
                            break;
                        case "WEIXIN_CIRCLE":
                            setShareMedia(16);
                            if (shareType == 0) {
                                shareUrlToWeChatTimeline(activity.getApplicationContext(), shareEntity);
                                return;
                            } else if (1 == shareType) {
                                shareImageToWeChatTimeline(activity, shareEntity);
                                return;
                            } else if (2 == shareType) {
                                shareTextToWeChatTimeline(activity, shareEntity);
                                return;
                            }
                            break;
                        case "QQ":
                            setShareMedia(1);
                            if (shareType == 0) {
                                shareNewsToQQ(activity, shareEntity, true);
                                return;
                            } else if (1 == shareType) {
                                shareImageToQQ(activity, shareEntity, true);
                                return;
                            } else if (2 == shareType) {
                                // Text cannot go to QQ, so the listener gets platform code 1 with
                                // a failure flag instead of an SDK call.
                                showToast(activity.getApplicationContext(), "QQ不支持文本分享");
                                if (null != commonShareListener) {
                                    commonShareListener.onShare(1, false);
                                }
                                return;
                            }
                            break;
                        case "QZONE":
                            setShareMedia(4);
                            if (shareType == 0) {
                                shareNewsToQQ(activity, shareEntity, false);
                                return;
                            } else if (1 == shareType) {
                                shareImageToQQ(activity, shareEntity, false);
                                return;
                            } else if (2 == shareType) {
                                showToast(activity.getApplicationContext(), "QQ不支持文本分享");
                                // The QZone text case still reports code 1 rather than 4 to the
                                // listener.
                                if (null != commonShareListener) {
                                    commonShareListener.onShare(1, false);
                                }
                                if (!activity.isFinishing()) {
                                    activity.finish();
                                }
                                return;
                            }
                            break;
                        case "WEWORK":
                            setShareMedia(32);
                            // Mini programs are the only WeWork content sent; other types leave
                            // shareMedia at 32 with nothing sent.
                            if (3 == shareType) {
                                shareMiniProgramToWeWork(activity, shareEntity);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }

    }

    /**
     * Uses the application context so the cached Tencent client does not hold an activity; the app
     * id used is the one set when this first runs.
     */
    private Tencent getTencent(Context context) {
        if (null == tencent) {
            tencent = Tencent.createInstance(qqAppId, context.getApplicationContext());
        }
        return tencent;
    }

    /**
     * The context passed on the first call, an activity in some paths, is the one the cached
     * client is created with.
     */
    private IWXAPI getWxApi(Context context) {
        if (null == wxApi) {
            wxApi = WXAPIFactory.createWXAPI(context, WeChatConfig.wxAppId);
        }
        return wxApi;
    }

    /**
     * The corpId is registered only when the client is first created; ids passed on later calls
     * are not used.
     */
    private IWWAPI getWorkApi(Context context, String corpId) {
        if (null == workApi) {
            workApi = WWAPIFactory.createWWAPI(context);
            workApi.registerApp(corpId);
        }
        return workApi;
    }

    private void shareTextToWeChatSession(Activity activity, ConfigurableShareEntity shareEntity) {
        shareTextToWeChat(activity, shareEntity, true);
    }

    private void shareTextToWeChatTimeline(Activity activity, ConfigurableShareEntity shareEntity) {
        shareTextToWeChat(activity, shareEntity, false);
    }

    /**
     * Returns without sending when the entity is null or has no description, since the description
     * becomes the message text. Title and description fall back to empty strings, and the flag
     * picks the friend session or the Moments timeline as scene.
     */
    private void shareTextToWeChat(Activity activity, ConfigurableShareEntity shareEntity, boolean shareToFriend) {
        if (null == shareEntity) {
            return;
        }
        String description = shareEntity.getDescription();
        if (TextUtils.isEmpty(description)) {
            return;
        }
        // 初始化一个WXTextObject对象，填写分享的文本内容
        WXTextObject wxTextObject = new WXTextObject();
        wxTextObject.text = description;
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = wxTextObject;
        message.title = TextUtils.isEmpty(shareEntity.getTitle()) ? "" : shareEntity.getTitle();
        message.description = TextUtils.isEmpty(shareEntity.getDescription()) ? "" : shareEntity.getDescription();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("text");
        req.message = message;
        req.scene = shareToFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        getWxApi(activity).sendReq(req);
    }

    /**
     * Sends a mini program card to a WeChat friend chat. The target URL, mini program path, title,
     * description and a decodable large image are all required; missing any of them returns
     * silently with nothing sent or reported. The large image becomes the card thumbnail and is
     * shrunk until it fits the size limit below.
     */
    public void shareMiniProgramToWeChat(Activity activity, ConfigurableShareEntity shareEntity) {
        if (!isWeChatAvailable(activity)) {
            showToast(activity.getApplicationContext(), "未安装微信");
            return;
        }
        if (null == shareEntity) {
            return;
        }
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        String webpageUrl = shareEntity.getTargetUrl();
        if (TextUtils.isEmpty(webpageUrl)) {
            return;
        }
        miniProgramObj.webpageUrl = webpageUrl; //兼容低版本的网页链接
        miniProgramObj.userName = shareEntity.getMiniGramId();    //小程序的原始ID
        String miniPath = shareEntity.getMiniProgramPath();
        if (TextUtils.isEmpty(miniPath)) {
            return;
        }
        miniProgramObj.path = miniPath; //小程序的path路径
        // Type 0 maps to release, 1 to test, and any other value to preview.
        miniProgramObj.miniprogramType = shareEntity.getMiniProgramType() == 0 ? WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE : (shareEntity.getMiniProgramType() == 1 ? WXMiniProgramObject.MINIPROGRAM_TYPE_TEST : WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW);

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        String title = shareEntity.getTitle();
        if (TextUtils.isEmpty(title)) {
            return;
        }
        msg.title = title; //小程序消息卡片标题

        // Description lookup uses code 8, the WeChat friend value.
        String description = getShareDescription(shareEntity, 8);
        if (TextUtils.isEmpty(description)) {
            return;
        }
        msg.description = description;

        // Reads shareInfo, so when this public method is called directly setShareInfoEntity must
        // still have been called first.
        Logger.e(TAG, String.format(">>>> activity %s Type: %s", activity.getClass().getName(), shareInfo.getType()));
        Bitmap bitmap = null;
        LargeImage largeImage = shareEntity.getLargeImage();
        if (null != largeImage) {
            bitmap = createLargeImageBitmap(activity, largeImage);
        }
        if (null == bitmap) {
            return;
        }
        // setThumbImage fills msg.thumbData, whose length the loop below measures after each
        // rescale.
        msg.setThumbImage(bitmap);
        Logger.e(TAG, String.format(">>>> length %s bitmapShare: w-  %s  h-%s", msg.thumbData.length, bitmap.getWidth(), bitmap.getHeight()));


        // Thumbnail data over 128 KB is halved in each dimension, for example 1000x800 to
        // 500x400, about a quarter of the pixels. The size is checked again after each scaling.
        Bitmap bmp2 = bitmap;
        while (msg.thumbData.length > 128 * 1024) {
            int width = bmp2.getWidth() / 2;
            int height = bmp2.getHeight() / 2;
            bmp2 = Bitmap.createScaledBitmap(bmp2, width, height, true);
            msg.setThumbImage(bmp2);
        }


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("webpage");
        req.message = msg;
        // Mini programs always go to the friend session; there is no Moments variant.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        getWxApi(activity).sendReq(req);
    }

    /**
     * Sends a mini program to WeChat Work. Fields are copied from the entity without checks, but a
     * large image that cannot be turned into a bitmap stops the share silently.
     */
    public void shareMiniProgramToWeWork(Activity activity, ConfigurableShareEntity shareEntity) {
        if (null == shareEntity) {
            return;
        }
        WWMediaMiniProgram miniProgram = new WWMediaMiniProgram();
        miniProgram.appPkg = Global.getPackageName();
        miniProgram.appName = shareEntity.getAppName();
        miniProgram.appId = shareEntity.getAppId();
        miniProgram.agentId = shareEntity.getAgentId();
        miniProgram.schema = shareEntity.getSchema();
        miniProgram.username = shareEntity.getMiniGramId();
        miniProgram.description = shareEntity.getDescription();
        miniProgram.path = shareEntity.getMiniProgramPath();
        miniProgram.title = shareEntity.getTitle();
        Bitmap bitmap = null;
        LargeImage largeImage = shareEntity.getLargeImage();
        if (null != largeImage) {
            bitmap = createLargeImageBitmap(activity, largeImage);
        }
        if (null == bitmap) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The full image is JPEG-encoded at quality 90 and passed as hdImageData without resizing.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        byte[] imageBytes = baos.toByteArray();
        miniProgram.hdImageData = imageBytes;

        // The entity's schema doubles as the registration id, and only the first call's value is
        // registered.
        IWWAPI iwwapi = getWorkApi(activity, shareEntity.getSchema());
        iwwapi.sendMessage(miniProgram, CommonShareManager::handleWeWorkResponse);
    }

    /**
     * Only logs the SDK result code and message; the share listener is not notified of WeWork
     * outcomes.
     */
    private static void handleWeWorkResponse(BaseMessage baseMessage) {

        if (baseMessage instanceof WWSimpleRespMessage) {
            WWSimpleRespMessage wwSimpleRespMessage = (WWSimpleRespMessage) baseMessage;
            Logger.e("企微分享", "发小程序," + wwSimpleRespMessage.errCode + "," + wwSimpleRespMessage.errMsg);
        }
    }

    /**
     * Builds the QQ link-share Bundle. Title, description, target URL and a thumbnail resolvable
     * to a local file are all required; any one missing returns before the SDK is called. The same
     * method serves QZone when shareToFriend is false.
     */
    private void shareNewsToQQ(Activity activity, ConfigurableShareEntity shareEntity, boolean shareToFriend) {
        if (null == shareEntity) {
            return;
        }
        Bundle params = new Bundle();
        // req_type is 1 for this link share; the image path uses 5.
        params.putInt("req_type", 1);
        String title = shareEntity.getTitle();
        if (TextUtils.isEmpty(title)) {
            return;
        }
        params.putString("title", title);
        // Description lookup code 1 for QQ, 4 for QZone.
        String description = getShareDescription(shareEntity, shareToFriend ? 1 : 4);
        if (TextUtils.isEmpty(description)) {
            return;
        }
        params.putString("summary", description);
        String targetUrl = shareEntity.getTargetUrl();
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }
        params.putString("targetUrl", targetUrl);
        ThumbnailImage thumbnailImage = shareEntity.getThumbnailImage();
        if (null == thumbnailImage) {
            return;
        }
        String localPath = null;
        int thumbnailType = thumbnailImage.getThumbnailType();
        // Thumbnail types 0 and 1 come from a path, 2 from a resource id, 3 from a bitmap; any
        // other type leaves localPath null and ends the share.
        if (0 == thumbnailType || 1 == thumbnailType) {
            localPath = BitmapUtils.getLocalPathFromPath(activity, thumbnailImage.getImgPath());
        } else if (2 == thumbnailType) {
            localPath = BitmapUtils.getLocalPathFromResId(activity, thumbnailImage.getResId());
        } else if (3 == thumbnailType) {
            localPath = BitmapUtils.getLocalPathFromBitmap(activity, thumbnailImage.getBitmap());
        }
        if (TextUtils.isEmpty(localPath)) {
            return;
        }
        params.putString("imageUrl", localPath);
        params.putString("appName", "示例应用");

        // cflag is set only for QZone shares.
        if (!shareToFriend) {
            params.putInt("cflag", 1);
        }

        if (shareToFriend) {
            // The listener's code matches the platform code set in dispatchShare: 1 for QQ, 4 for
            // QZone.
            getTencent(activity).shareToQQ(activity, params, new QQShareListener(activity, 1));
        } else {
            getTencent(activity).shareToQQ(activity, params, new QQShareListener(activity, 4));
        }
    }

    /**
     * Sends a large image to QQ or QZone, and only when the entity's shareType is 1; other types
     * return without doing anything. Title and summary are put unchecked, while the image must
     * resolve to a local file path.
     */
    private void shareImageToQQ(Activity activity, ConfigurableShareEntity shareEntity, boolean shareToFriend) {
        if (null == shareEntity) {
            return;
        }
        Log.e("DEMO_APP", "shareImageToQQ >>>>");
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("title", shareEntity.getTitle());
        params.putString("summary", shareEntity.getDescription());
        int shareType = shareEntity.getShareType();
        if (1 == shareType) {
            LargeImage largeImage = shareEntity.getLargeImage();
            if (null == largeImage) {
                return;
            }
            int imgType = largeImage.getImgType();
            String localPath = null;
            // Image type 0 is Base64, 1 a bitmap, and 2 or 3 a path; each is written out to a
            // local file whose path is returned.
            if (0 == imgType) {
                localPath = BitmapUtils.getLocalPathFromBase64(activity, largeImage.getBase64());
            } else if (1 == imgType) {
                localPath = BitmapUtils.getLocalPathFromBitmap(activity, largeImage.getBitmap());
            } else if (2 == imgType || 3 == imgType) {
                localPath = BitmapUtils.getLocalPathFromPath(activity, largeImage.getImgPath());
            }

            // Type 2 additionally requires an uploaded image URL, sent as imageUrl alongside the
            // local path; other types send only the local path.
            if (largeImage.getImgType() == 2) {
                String uploadImgUrl = largeImage.getUploadImgUrl();
                if (TextUtils.isEmpty(localPath) || TextUtils.isEmpty(uploadImgUrl)) {
                    return;
                }
                params.putString("imageUrl", uploadImgUrl);
            } else {
                if (TextUtils.isEmpty(localPath)) {
                    return;
                }
            }
            params.putString("imageLocalUrl", localPath);
            params.putString("appName", "示例应用");
            if (!shareToFriend) {
                params.putInt("cflag", 1);
            }
            if (shareToFriend) {
                getTencent(activity).shareToQQ(activity, params, new QQShareListener(activity, 1));
            } else {
                getTencent(activity).shareToQQ(activity, params, new QQShareListener(activity, 4));
            }
        }
    }

    private void shareImageToWeChatSession(Context context, ConfigurableShareEntity shareEntity) {
        shareImageToWeChat(context, true, shareEntity);
    }

    private void shareImageToWeChatTimeline(Context context, ConfigurableShareEntity shareEntity) {
        shareImageToWeChat(context, false, shareEntity);
    }

    /**
     * Sends a large image to a WeChat friend or Moments. The image source decides both the
     * WXImageObject and the bitmap used for the thumbnail; if either cannot be produced, nothing
     * is sent.
     */
    private void shareImageToWeChat(Context context, boolean shareToFriend, ConfigurableShareEntity shareEntity) {
        if (null == shareEntity) {
            return;
        }
        Log.e("DEMO_APP", "shareImageToWeChat >>>> ");
        LargeImage largeImage = shareEntity.getLargeImage();
        if (null == largeImage) {
            return;
        }
        Bitmap bitmap = null;
        WXImageObject imageObject = null;
        int imgType = largeImage.getImgType();
        // For Base64 input the bitmap feeds the thumbnail while the decoded bytes, not the bitmap,
        // build the image object.
        if (0 == imgType) {
            String base64 = largeImage.getBase64();
            if (TextUtils.isEmpty(base64)) {
                return;
            }
            bitmap = BitmapUtils.getBitmapFromBase64(base64);
            byte[] byteArrayFromBase64 = BitmapUtils.getByteArrayFromBase64(base64);
            imageObject = new WXImageObject(byteArrayFromBase64);
        } else if (1 == imgType) {
            bitmap = largeImage.getBitmap();
            if (null == bitmap) {
                return;
            }
            imageObject = new WXImageObject(bitmap);
        } else if (2 == imgType || 3 == imgType) {
            bitmap = BitmapUtils.getBitmapFromPath(context, largeImage.getImgPath(), false);
            if (null == bitmap) {
                return;
            }
            imageObject = new WXImageObject(bitmap);
        }
        if (null == imageObject || null == bitmap) {
            return;
        }

        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = imageObject;
        // A full-size bitmap created here is recycled only after WXImageObject has been built and
        // the 150x150 thumbnail scaled from it. The entity's own bitmap (type 1) is kept.
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        if (1 != imgType) {
            bitmap.recycle();
        }
        // The thumbnail is scaled to exactly 150x150, so a 600x300 image is squeezed to a square
        // before being compressed to about 32 KB.
        byte[] thumbArray = compressThumbnail(thumbBitmap);
        thumbBitmap.recycle();
        message.thumbData = thumbArray;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("img");
        req.message = message;
        req.scene = shareToFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        getWxApi(context).sendReq(req);
    }

    /**
     * Re-encodes the bitmap as JPEG at falling quality until the size is within 32 KB. Because of
     * integer division the loop continues while the data is 33792 bytes or more. Qualities tried
     * are 100, 90, 80 and so on down to 20, then 8 (at 10 the extra step of 2 applies), after
     * which the next step goes negative and the loop breaks. The input bitmap is recycled before
     * returning.
     */
    private byte[] compressThumbnail(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        while (baos.toByteArray().length / 1024 > 32) { //循环判断如果压缩后图片是否大于32kb,大于继续压缩
            baos.reset();
            options -= 10;
            if (options > 10) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            } else if (options > 0) {
                options -= 2;
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            } else {
                break;
            }
        }
        bitmap.recycle();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }

    private void shareUrlToWeChatSession(Context context, ConfigurableShareEntity shareEntity) {
        shareUrlToWeChat(context, true, shareEntity);
    }

    private void shareUrlToWeChatTimeline(Context context, ConfigurableShareEntity shareEntity) {
        shareUrlToWeChat(context, false, shareEntity);
    }

    /**
     * Sends a web link card to a WeChat friend or Moments. Target URL, title, description and a
     * thumbnail bitmap are required; any missing value returns silently without notifying the
     * listener.
     */
    private void shareUrlToWeChat(Context context, boolean shareToFriend, ConfigurableShareEntity shareEntity) {
        if (null == shareEntity) {
            return;
        }
        Log.e("DEMO_APP", "shareUrlToWeChat >>>> " + shareEntity);
        WXWebpageObject webpageObj = new WXWebpageObject();
        if (TextUtils.isEmpty(shareEntity.getTargetUrl())) {
            return;
        }
        webpageObj.webpageUrl = shareEntity.getTargetUrl();
        //构建微信消息体，设置分享URL
        WXMediaMessage message = new WXMediaMessage(webpageObj);
        String title = shareEntity.getTitle();
        if (TextUtils.isEmpty(title)) {
            return;
        }
        message.title = title;
        // Description lookup code 8 for friends, 16 for Moments.
        String description = getShareDescription(shareEntity, shareToFriend ? 8 : 16);
        if (TextUtils.isEmpty(description)) {
            return;
        }
        message.description = description;
        ThumbnailImage thumbnailImage = shareEntity.getThumbnailImage();
        if (null == thumbnailImage) {
            return;
        }
        Bitmap bitmap = createThumbnailBitmap(context, thumbnailImage);
        if (null == bitmap) {
            return;
        }
        // The bitmap from createThumbnailBitmap is already 150x150, which keeps the thumbnail data
        // small.
        message.setThumbImage(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("webpage");
        req.message = message;
        req.scene = shareToFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        getWxApi(context).sendReq(req);
    }

    /**
     * Resolves the thumbnail source by type (0 or 1 path, 2 resource id, 3 bitmap) and scales it
     * to exactly 150x150 regardless of aspect ratio; an unknown type or failed decode returns
     * null.
     */
    private Bitmap createThumbnailBitmap(Context context, ThumbnailImage thumbnailImage) {
        Bitmap bitmap = null;
        int type = thumbnailImage.getThumbnailType();
        if (0 == type || 1 == type) {
            bitmap = BitmapUtils.getBitmapFromPath(context, thumbnailImage.getImgPath(), true);
        } else if (2 == type) {
            bitmap = BitmapUtils.getBitmapFromResId(context, thumbnailImage.getResId());
        } else if (3 == type) {
            bitmap = thumbnailImage.getBitmap();
        }
        if (null == bitmap) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, 150, 150, true);
    }

    /**
     * Resolves the large image by type without scaling: 0 decodes Base64, 1 returns the entity's
     * own bitmap, 2 or 3 loads from the path. An empty Base64 string or any other type returns
     * null.
     */
    private Bitmap createLargeImageBitmap(Context context, LargeImage largeImage) {
        Bitmap bitmap = null;
        int imgType = largeImage.getImgType();
        if (0 == imgType) {
            String base64 = largeImage.getBase64();
            if (!TextUtils.isEmpty(base64)) {
                bitmap = BitmapUtils.getBitmapFromBase64(base64);
            }
        } else if (1 == imgType) {
            bitmap = largeImage.getBitmap();
        } else if (2 == imgType || 3 == imgType) {
            bitmap = BitmapUtils.getBitmapFromPath(context, largeImage.getImgPath(), false);
        }
        return bitmap;
    }

    /**
     * Prefixes the current time in milliseconds with the content type, so a text share gets "text"
     * followed by the digits; a null type gives the digits alone.
     */
    private String createTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Returns the code of the last dispatched platform, or 0 before any dispatch.
     */
    public int getShareMedia() {
        return shareMedia;
    }

    private void setShareMedia(int shareMedia) {
        this.shareMedia = shareMedia;
    }

    /**
     * Returns the entity's description on every branch, whether or not the share is marked H5 and
     * whatever the platform code is; a null entity gives null. shareInfo is read, so it must be
     * set.
     */
    private String getShareDescription(ConfigurableShareEntity shareEntity, int shareMedia) {
        if (null == shareEntity) {
            return null;
        }
        String description = "";
        if (shareInfo.isH5Share()) {
            description = shareEntity.getDescription();
        } else {
            // 1: QQ, 4: QQ空间, 8: 微信好友, 16: 朋友圈
            if (shareMedia == 1 ||
                    shareMedia == 4) {
                description = shareEntity.getDescription();
            } else if (shareMedia == 8 ||
                    shareMedia == 16) {
                description = shareEntity.getDescription();
            } else {
                description = shareEntity.getDescription();
            }
        }
        return description;
    }


    /**
     * Returns the listener copied at the last dispatch, or one set directly.
     */
    public ShareListener getCommonShareListener() {
        return commonShareListener;
    }

    /**
     * A listener set here is overwritten by the next shareTo* call, which copies the entity's
     * listener.
     */
    public void setCommonShareListener(ShareListener commonShareListener) {
        this.commonShareListener = commonShareListener;
    }

    /**
     * Delegates to WeChatConfig; used by the WeChat friend, Moments and mini program paths.
     */
    private boolean isWeChatAvailable(Context context) {
        return WeChatConfig.isWeChatInstalled(context);
    }

    /**
     * QQ counts as installed when the package manager knows it.
     */
    public boolean isQQClientAvailable(Context context) {
        try {
            // Flag 0 requests no extra package details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void showToast(Context context, String content) {
        ToastHelper.showInfo(context, content);
    }

    /**
     * Bridges Tencent SDK callbacks to the entity's ShareListener with the platform code given at
     * construction (1 QQ, 4 QZone) and shows a toast for each outcome.
     */
    private class QQShareListener implements IUiListener {
        /**
         * Initialized from shareInfo when the listener object is created, so a later
         * setShareInfoEntity does not change where this share's result goes.
         */
        private ShareListener shareListener = shareInfo.getShareListener();
        private int shareType;
        private Context context;

        QQShareListener(Context context, int shareType) {
            this.shareType = shareType;
            this.context = context;
        }

        @Override
        public void onComplete(Object o) {
            // Success reports true with the stored platform code before the toast.
            if (null != shareListener) {
                shareListener.onShare(shareType, true);
            }
            showToast(context, "分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            // Errors report false; the UiError details are not passed on.
            if (null != shareListener) {
                shareListener.onShare(shareType, false);
            }
            showToast(context, "分享失败");
        }

        @Override
        public void onCancel() {
            // Cancellation is reported as a failure, the same as an error, and only the toast text
            // tells them apart.
            if (null != shareListener) {
                shareListener.onShare(shareType, false);
            }
            showToast(context, "取消分享");
        }
    }


}
