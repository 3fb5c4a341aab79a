package cn.dortemex.easygo.platform.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dortemex.android.lib.share.WeChatConfig;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shares pictures to WeChat through the OpenSDK (app id {@link WeChatConfig#wxAppId}).
 */
public class ShareUtils {

    private static final int THUMB_SIZE = 150;

    /**
     * Sends the picture at imagePath to WeChat as an image message titled title. The text tells the
     * place, as the callers word it: moments ("朋友圈"), else a chat. A picture message carries no
     * link, so url is not sent. Returns whether the request reached WeChat.
     */
    public static boolean sharePicWithText(Context context, String title, String text, String url, String imagePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            return false;
        }
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
        message.title = title;
        message.description = text;
        int height = Math.max(1, THUMB_SIZE * bitmap.getHeight() / bitmap.getWidth());
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, height, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
        message.thumbData = out.toByteArray();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();
        req.message = message;
        req.scene = text != null && text.contains("朋友圈")
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        IWXAPI api = WXAPIFactory.createWXAPI(context, WeChatConfig.wxAppId);
        api.registerApp(WeChatConfig.wxAppId);
        return api.sendReq(req);
    }
}
