/*
 * Modal dialog that shows download progress in a card sized to 85% of the screen width. Every
 * constructor stores the context and then calls init, which inflates the layout, looks up the
 * views and exposes the progress bar, percent text, title and both buttons as public fields for
 * the caller to update. It starts with the confirm button hidden and the progress row shown, and
 * the two listener setters only set a button's text and click handler.
 */
package com.dortemex.android.platform.tool.checkupdate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dortemex.android.platform.tool.R;

/**
 * 自定义下载框，显示下载进度。
 */
public class DownloadDialog extends Dialog {
    /**
     * Read by init to get the window service, so each constructor assigns it before calling init.
     */
    private Context contex;
    public ProgressBar progressBar;
    public TextView tvProgressPercent;
    public TextView tvPos;
    public TextView tvNeg;
    public TextView tvTitle;

    public DownloadDialog(Context context) {
        super(context);
        this.contex = context;
        init();
    }

    /**
     * @param context 当前上下文
     * @param theme   主题
     */
    public DownloadDialog(Context context, int theme) {
        super(context, theme);
        this.contex = context;
        init();
    }

    /**
     * @param context        当前上下文
     * @param cancelable     是否可以取消
     * @param cancelListener 取消监听
     */
    public DownloadDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.contex = context;
        init();
    }

    public void init() {
        // The default display is used only for its pixel width when sizing the card below.
        WindowManager wm = (WindowManager) contex.getSystemService(Context.WINDOW_SERVICE);
        //获取屏幕的宽
        Display display = wm.getDefaultDisplay();
        setContentView(R.layout.platform_tool_down_apk_layout_dialog);//自定义叠加层布局
        CardView cv = findViewById(R.id.card_view);
        LinearLayout ll = findViewById(R.id.jindutiao);
        progressBar = findViewById(R.id.pb_download_progress);//进度条
        tvProgressPercent = findViewById(R.id.tv_progress_percent);//进度百分比
        tvPos = findViewById(R.id.tv_pos);//确定按钮
        tvNeg = findViewById(R.id.tv_neg);//取消按钮
        tvTitle = findViewById(R.id.tv_title);//标题
        // The width is truncated to an int, so a 1080 px wide display gives 918 px, and the height
        // wraps the content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT);//弹出窗口大小
        cv.setLayoutParams(layoutParams);
        // Neither the back key nor a touch outside closes the dialog, so a button handler or the
        // caller has to dismiss it.
        setCancelable(false); //按返回键无响应
        setCanceledOnTouchOutside(false); //触摸无响应
        tvPos.setVisibility(View.GONE);//隐藏确定按钮
        ll.setVisibility(View.VISIBLE);//显示进度条

    }

    /**
     * 设置确定按钮文字和点击回调
     *
     * @param title 按钮文字
     * @param l     按钮回调监听
     */
    public void setOkListener(String title, View.OnClickListener l) {
        // Visibility is left unchanged, and init hides this button, so the caller must make it
        // visible before the text and listener have any effect.
        tvPos.setText(title);
        tvPos.setOnClickListener(l);
    }

    /**
     * 设置取消按钮文字和点击回调
     *
     * @param title 按钮文字
     * @param l     按钮回调监听
     */
    public void setCancelListener(String title, View.OnClickListener l) {
        tvNeg.setText(title);
        tvNeg.setOnClickListener(l);
    }
}
