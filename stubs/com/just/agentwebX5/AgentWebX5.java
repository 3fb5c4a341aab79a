// Stand-in for AgentWebX5 (com.just.agentwebX5, not served): an X5 WebView placed in the given parent, with the
// builder chain and loader that its callers use.
package com.just.agentwebX5;

import android.app.Activity;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;

public class AgentWebX5 {

    public enum SecurityType {
        strict, default_check
    }

    private final WebView webView;

    private AgentWebX5(WebView webView) {
        this.webView = webView;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public WebView getWebCreator() {
        return webView;
    }

    public Loader getLoader() {
        return new Loader(webView);
    }

    public static final class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams params;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams params) {
            this.parent = parent;
            this.params = params;
            return this;
        }

        /**
         * This builder call and the next four do nothing in this stub, so no progress bar appears
         * and no security type is applied, unlike in AgentWebX5.
         */
        public Builder useDefaultIndicator() {
            return this;
        }

        public Builder defaultProgressBarColor() {
            return this;
        }

        public Builder setSecutityType(SecurityType type) {
            return this;
        }

        public Builder createAgentWeb() {
            return this;
        }

        public Builder ready() {
            return this;
        }

        /** Adds the web view to the parent and loads the url. */
        public AgentWebX5 go(String url) {
            WebView webView = new WebView(activity);
            if (parent != null) {
                parent.addView(webView, params);
            }
            webView.loadUrl(url);
            return new AgentWebX5(webView);
        }
    }

    public static final class Loader {
        private final WebView webView;

        Loader(WebView webView) {
            this.webView = webView;
        }

        public void loadUrl(String url) {
            webView.loadUrl(url);
        }

        public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }
}
