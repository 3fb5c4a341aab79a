/*
 * Connects the page's JavaScript prompts and page events to native code. Each prompt goes first to
 * the JsBridge given at construction, and default handling takes over when that bridge is null or
 * declines it. Received titles go to an optional callback, and console messages are logged before
 * default handling.
 */
package cn.dortemex.webview.jsbridge.container;

import cn.DorteMex.bridge.container.OnTitleChangesCallback;
import cn.DorteMex.bridge.jsbridge.JsBridge;
import cn.dortemex.webview.log.Logger;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class BridgeChromeClient extends WebChromeClient {

    private final JsBridge bridge;
    /**
     * Optional; while it is null, title updates are not forwarded.
     */
    private OnTitleChangesCallback titleChangesCallback;

    public BridgeChromeClient(JsBridge bridge) {
        this.bridge = bridge;
    }


    public OnTitleChangesCallback getTitleChangesCallback() {
        return titleChangesCallback;
    }

    public void setTitleChangesCallback(OnTitleChangesCallback titleChangesCallback) {
        this.titleChangesCallback = titleChangesCallback;
    }


    @Override
    public boolean onJsPrompt(WebView webView, String s, String bridgeName, String message, JsPromptResult result) {
        // The third argument is the prompt's message text in the WebChromeClient signature, and
        // the bridge inspects it; returning true tells the view the prompt was handled.
        if (bridge != null && bridge.callJsPrompt(bridgeName, result)) {
            return true;
        }
        return super.onJsPrompt(webView, s, bridgeName, message, result);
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
        Logger.i("JsBridgeDebug:  onConsoleMessage：" + message.message());
        return super.onConsoleMessage(message);
    }
}
