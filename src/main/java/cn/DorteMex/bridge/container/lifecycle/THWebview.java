/*
 * Extends THWebView with the bookkeeping a preloaded page needs: two preload flags, the preload
 * URL, publish version, start time and type, a JsBridge reference, and two listener hooks. Callers
 * set and read these fields through plain accessors. The class itself acts on them only in
 * reload(), which reloads the page and then notifies the reload listener, and in resetStatus(),
 * which returns most of this state to its defaults so the instance can be handed out again.
 */
package cn.DorteMex.bridge.container.lifecycle;

import android.content.Context;
import android.util.AttributeSet;

import cn.DorteMex.bridge.jsbridge.JsBridge;

import com.dortemex.android.lib.web.thbridge.THWebView;

/**
 * 预加载webview
 */
public class THWebview extends THWebView {
    /**
     * Preload progress flags, set only by callers through the setters below and both cleared by
     * resetStatus.
     */
    private boolean hasPreloaded = false;
    private boolean preloading = false;


    /**
     * Default webview type, which resetStatus restores. These constants are public and not final,
     * so any code can reassign them.
     */
    public static String TYPE_DEFAULT = "default";
    public static String STATUS_PREINIT = "preinit";//创建状态
    public static String STATUS_PRELOAD = "preload";//已预加载
    public static String STATUS_PRELOADING = "preloading";//正在预加载
    /**
     * webview类型
     */
    private String webviewType = TYPE_DEFAULT;

    /**
     * H5加载回调参数
     */
    private String onH5LoadParams;

    /**
     * H5加载监听
     */
    private H5LoadListener onH5LoadListener;

    /**
     * reload回调
     */
    ReloadListener reloadListener = null;

    /**
     * 预加载URL
     */
    private String preLoadUrl;

    /**
     * 预加载发布版本
     */
    private String preLoadPubVersion;

    /**
     * 预加载开始时间
     */
    private long proLoadStartTime;


    public String getPreLoadUrl() {
        return preLoadUrl;
    }

    public void setPreLoadUrl(String preLoadUrl) {
        this.preLoadUrl = preLoadUrl;
    }

    public String getPreLoadPubVersion() {
        return preLoadPubVersion;
    }

    public void setPreLoadPubVersion(String preLoadPubVersion) {
        this.preLoadPubVersion = preLoadPubVersion;
    }

    public long getProLoadStartTime() {
        return proLoadStartTime;
    }

    public void setProLoadStartTime(long proLoadStartTime) {
        this.proLoadStartTime = proLoadStartTime;
    }

    public String getWebviewType() {
        return webviewType;
    }

    public void setWebviewType(String webviewType) {
        this.webviewType = webviewType;
    }

    private JsBridge jsBridge;


    public THWebview(Context context) {
        super(context);
    }

    public THWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public THWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public JsBridge getJsBridge() {
        return jsBridge;
    }

    public void setJsBridge(JsBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    public boolean hasPreloaded() {
        return hasPreloaded;
    }

    public void setHasPreloaded(boolean hasPreloaded) {
        this.hasPreloaded = hasPreloaded;
    }

    public boolean isPreloading() {
        return preloading;
    }

    public void setPreloading(boolean preloading) {
        this.preloading = preloading;
    }

    public String getOnH5LoadParams() {
        return onH5LoadParams;
    }

    public void setOnH5LoadParams(String onH5LoadParams) {
        this.onH5LoadParams = onH5LoadParams;
    }

    @Override
    public void reload() {
        // The listener fires only after super.reload() returns, so it marks that a reload was
        // requested; with no listener set this is a plain reload.
        super.reload();
        if (reloadListener != null) {
            reloadListener.onReload();
        }
    }

    public void setReloadListener(ReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    public H5LoadListener getOnH5LoadListener() {
        return onH5LoadListener;
    }

    public void setOnH5LoadListener(H5LoadListener onH5LoadListener) {
        this.onH5LoadListener = onH5LoadListener;
    }


    /**
     * Returns the view to its just-created preload state: both flags off, start time 0, default
     * type, empty params and publish version, and both listeners dropped. preLoadUrl and the
     * JsBridge are kept across the reset.
     */
    public void resetStatus() {
        setPreloading(false);
        setHasPreloaded(false);
        setProLoadStartTime(0L);
        setWebviewType(THWebview.TYPE_DEFAULT);
        setOnH5LoadParams("");
        setOnH5LoadListener(null);
        setPreLoadPubVersion("");
        setReloadListener(null);
    }

    public interface H5LoadListener {
        void onH5Load();
    }

    public interface ReloadListener {
        void onReload();
    }
}
