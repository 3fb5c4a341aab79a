/*
 * Looks up the title bar's child views once, in the constructor, and exposes them as final public
 * fields. Screens can then set text, colours and clicks without calling findViewById again. A view
 * missing from the given bar leaves its field null.
 */
package com.dortemex.mpos.charge.pos.mpos.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortemex.mpos.R;

/** The views of the settings screens' title bar (layout sdk_view_title_bar). */
public class TitleBarViewController {
    public final View status_bar;
    public final LinearLayout ll_back;
    public final TextView title;
    public final LinearLayout ll_popup_btn;
    public final ImageView popup_btn;

    public TitleBarViewController(View titleBar) {
        status_bar = titleBar.findViewById(R.id.status_bar);
        ll_back = titleBar.findViewById(R.id.ll_back);
        title = titleBar.findViewById(R.id.title);
        ll_popup_btn = titleBar.findViewById(R.id.ll_popup_btn);
        popup_btn = titleBar.findViewById(R.id.popup_btn);
    }
}
