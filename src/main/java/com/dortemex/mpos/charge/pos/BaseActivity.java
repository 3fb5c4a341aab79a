package com.dortemex.mpos.charge.pos;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.dortemex.mpos.charge.pos.utils.MposConfig;

/**
 * Base of the card-payment screens: an optional title bar above the layout, clicks of registered views handed to
 * treatClickEvent, toasts, and the back key, which leaves only when canFinish() allows it.
 */
public class BaseActivity extends FragmentActivity {
    protected Toolbar toolbar;
    private final View.OnClickListener clicks = v -> {
        treatClickEvent(v.getId());
        treatClickEvent(v);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** Finds the views of the layout; subclasses call it after setContentView. */
    protected void initView() {
    }

    /** Puts a title bar with a back arrow above the layout; the arrow runs the listener, or leaves. */
    public void showTitleBar(String title, View.OnClickListener back) {
        if (toolbar == null) {
            ViewGroup content = findViewById(android.R.id.content);
            View layout = content.getChildCount() > 0 ? content.getChildAt(0) : null;
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            toolbar = new Toolbar(this);
            column.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (layout != null) {
                content.removeView(layout);
                column.addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            }
            content.addView(column);
            toolbar.setNavigationIcon(android.R.drawable.ic_menu_revert);
        }
        toolbar.setTitle(title);
        toolbar.setNavigationOnClickListener(back != null ? back : v -> onBackPressed());
    }

    public void initTitle(String title, View.OnClickListener back) {
        showTitleBar(title, back);
    }

    public void setTitleBarColor(View statusBar, int colorRes) {
        if (statusBar != null) statusBar.setBackgroundColor(ContextCompat.getColor(this, colorRes));
    }

    /** Hands clicks of the view with this id to treatClickEvent. */
    public void setOnClickListener(int id) {
        View v = findViewById(id);
        if (v != null) v.setOnClickListener(clicks);
    }

    public void treatClickEvent(int id) {
    }

    public void treatClickEvent(View v) {
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /** Whether the back key may close this screen. */
    protected boolean canFinish() {
        return true;
    }

    /** Card payment needs the merchant's trade-platform account; without it the user is told so. */
    public boolean checkLogin() {
        if (MposConfig.getMemberNo().isEmpty() || MposConfig.getMemberPwd().isEmpty()) {
            showToast("请先登录商户账号");
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !canFinish()) return true;
        return super.onKeyDown(keyCode, event);
    }
}
