// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baijiayun.livecore.context.LPConstants;

/** The view a stream plays in. */
public class LPVideoView extends FrameLayout {
    private LPConstants.LPAspectRatio aspectRatio = LPConstants.LPAspectRatio.Fit;

    public LPVideoView(Context context) {
        super(context);
    }

    public LPVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(LPConstants.LPAspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public LPConstants.LPAspectRatio getAspectRatio() {
        return aspectRatio;
    }
}
