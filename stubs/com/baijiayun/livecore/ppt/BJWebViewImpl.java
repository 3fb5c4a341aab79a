// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.ppt;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class BJWebViewImpl extends WebView {
    public BJWebViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
