// Stand-in for the BaijiaYun playback SDK (com.baijiayun.playback), vendor SDK not served: the web view its PPT uses.
package com.baijiayun.playback.ppt.animppt;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LollipopFixedWebView extends WebView {
    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
