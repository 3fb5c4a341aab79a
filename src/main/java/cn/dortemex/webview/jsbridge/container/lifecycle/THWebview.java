/*
 * Extends THWebView so a page can reach four JavaScript bridge objects and so an optional listener
 * hears about each reload. addBridgeCallbackListener creates UserJsBridge, SystemJsBridge,
 * MediaShareBridge and AppJsBridge, each given this view and the same WebAppBridge, and registers
 * them under "userapi", "systemapi", "resourceapi" and "businessapi". The overridden reload() runs
 * the parent reload first and then calls the listener if one is set. The JsBridge field is only
 * stored and returned by this class.
 */
package cn.dortemex.webview.jsbridge.container.lifecycle;

import android.content.Context;
import android.util.AttributeSet;

import cn.DorteMex.bridge.jsbridge.JsBridge;

import com.dortemex.android.lib.web.thbridge.THWebView;
import com.dortemex.android.platform.web.bridge.WebAppBridge;
import com.dortemex.android.platform.web.thbridgejs.AppJsBridge;
import com.dortemex.android.platform.web.thbridgejs.MediaShareBridge;
import com.dortemex.android.platform.web.thbridgejs.SystemJsBridge;
import com.dortemex.android.platform.web.thbridgejs.UserJsBridge;

public class THWebview extends THWebView {
    public JsBridge getJsBridge() {
        return jsBridge;
    }

    public void setJsBridge(JsBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    private JsBridge jsBridge;

    public THWebview(Context context) {
        super(context);
    }

    public THWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public THWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Package-private and null until setReloadListener is called; passing null later stops the
     * notifications.
     */
    THWebview.ReloadListener reloadListener = null;

    /**
     * Final, so subclasses cannot change the four script-facing names; every call builds four new
     * bridge objects around the given bridge.
     */
    public final void addBridgeCallbackListener(WebAppBridge bridge) {
        addJavascriptObject(new UserJsBridge(this, bridge), "userapi");
        addJavascriptObject(new SystemJsBridge(this, bridge), "systemapi");
        addJavascriptObject(new MediaShareBridge(this, bridge), "resourceapi");
        addJavascriptObject(new AppJsBridge(this, bridge), "businessapi");
    }

    @Override
    public void reload() {
        // The parent reload is requested before the listener runs, so the callback follows the
        // reload instead of preceding it.
        super.reload();
        if (reloadListener != null) {
            reloadListener.onReload();
        }
    }

    public interface ReloadListener {
        void onReload();
    }

    public void setReloadListener(ReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

}
