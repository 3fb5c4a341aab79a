/*
 * Routes browser chrome events for a page: JS prompts go first to the JsBridge, which may consume
 * them, titles go to an optional callback, console messages are logged, and a bundled drawable
 * replaces a missing default video poster.
 */
package cn.DorteMex.bridge.container;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.DorteMex.bridge.jsbridge.JsBridge;
import cn.DorteMex.ew.core.EwSdk;
import cn.DorteMex.ew.util.Logger;
import cn.dortemex.enhancewebview.R;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class CommonWebChromeClient extends WebChromeClient {


    private JsBridge jsBridge;
    private OnTitleChangesCallback titleChangesCallback;

    public CommonWebChromeClient(JsBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    public OnTitleChangesCallback getTitleChangesCallback() {
        return titleChangesCallback;
    }

    public void setTitleChangesCallback(OnTitleChangesCallback titleChangesCallback) {
        this.titleChangesCallback = titleChangesCallback;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // A prompt is consumed only when a bridge is set and callJsPrompt reports it handled the
        // message; returning true then skips the default prompt handling, otherwise the superclass
        // decides.
        if (jsBridge != null && jsBridge.callJsPrompt(message, result)) {
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (titleChangesCallback != null) {
            titleChangesCallback.onTitleChange(title);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        Logger.info("JsBridgeDebug:  onConsoleMessage："+ message.message());
        return super.onConsoleMessage(message);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // When the superclass supplies no poster, the placeholder drawable is decoded through the
        // SDK context's resources, and this happens again on each call.
        if (super.getDefaultVideoPoster() == null) {
            return BitmapFactory.decodeResource(EwSdk.getInstance().getContext().getResources(), R.drawable.lable_zhanwei);
        }
        return super.getDefaultVideoPoster();
    }
}
