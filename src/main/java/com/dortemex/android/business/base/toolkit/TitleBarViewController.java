package com.dortemex.android.business.base.toolkit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortemex.android.business.base.R;

/**
 * The right-hand button of a web page's title bar (layout business_layout_title_bar): an icon or a text.
 */
public class TitleBarViewController {

    public ImageView iv_title_bar_icon;
    public TextView tvText;

    public TitleBarViewController(View titleBar) {
        iv_title_bar_icon = titleBar.findViewById(R.id.iv_title_bar_icon);
        tvText = titleBar.findViewById(R.id.tv);
    }
}
