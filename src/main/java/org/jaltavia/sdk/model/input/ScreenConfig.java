package org.jaltavia.sdk.model.input;

import android.view.View;

/**
 * Screen-share settings: the view floated over other apps while sharing (none when null).
 */
public class ScreenConfig {
    public View floatingView;
}
