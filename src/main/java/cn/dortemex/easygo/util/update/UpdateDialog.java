/*
 * A non-cancelable download progress dialog that inflates down_apk_layout and widens its card to
 * 85% of the screen width. It exposes the progress bar, percent text and two buttons as public
 * fields, so AppUpdateManager can drive them directly. The positive button starts hidden and is
 * shown by the caller when the download completes.
 */
package cn.dortemex.easygo.util.update;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import cn.dortemex.easygo.R;

public class UpdateDialog extends Dialog {

    /**
     * Stored before init because init reads it to get the window service.
     */
    private final Context context;
    public ProgressBar progressBar; // 进度条显示下载进度
    public TextView progressPercent; //进度百分比
    public TextView posButton;
    public TextView negButton;



    public UpdateDialog(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    public UpdateDialog(Context context, boolean cancelable,
            OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }

    public void init() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        setContentView(R.layout.down_apk_layout);
        CardView cardView = findViewById(R.id.card_view);

        LinearLayout linearLayout = findViewById(R.id.jindutiao);

        this.progressBar = findViewById(R.id.pb_download_progress);
        this.progressPercent = findViewById(R.id.tv_progress_percent);


        this.posButton = findViewById(R.id.tv_pos);
        this.negButton = findViewById(R.id.tv_neg);

        // Width is 85% of the display, truncated; for example, a 1080 px wide screen gives 918 px.
        // Height wraps the content.
        FrameLayout.LayoutParams frameLayoutParams
                = new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);

        cardView.setLayoutParams(frameLayoutParams);
        // Back presses and outside taps both leave the dialog open.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        posButton.setVisibility(View.GONE);
        linearLayout.setVisibility(View.VISIBLE);
    }

    public void setOkListener(String okButtonText, View.OnClickListener onClickListener) {
        posButton.setText(okButtonText);
        posButton.setOnClickListener(onClickListener);
    }

    /**
     * negButton gets no text or listener unless this is called.
     */
    public void setCancelListener(String cancelButtonText, View.OnClickListener onClickListener) {
        negButton.setText(cancelButtonText);
        negButton.setOnClickListener(onClickListener);
    }


}
