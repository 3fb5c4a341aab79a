/*
 * Shows a centered, short toast holding a single index letter in a custom layout. The last toast
 * is kept in a static field and cancelled before a new one is shown.
 */
package com.dortemex.android.lib.uikit.indexbar;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.util.DrawableUtils;

/**
 * @Description : 索引toast
 */
public class IndexToast extends Toast {
    private static IndexToast sToast = null;

    public IndexToast(Context context) {
        super(context);
    }

    public static void showToast(Context context, String text) {
        // Cancelling the previous toast first keeps fast scrubbing across letters from stacking up
        // a backlog of toasts.
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
        sToast = new IndexToast(context);
        // 引入toast布局
        View toastView = LayoutInflater.from(context).inflate(R.layout.uikit_tuhu_layout_index_bar_toast, null);
        TextView tvToast = toastView.findViewById(R.id.toast);
        tvToast.setBackground(DrawableUtils.getDrawable(
            8,
            context.getResources().getColor(R.color.gray100),
            0,
            0));
        tvToast.setText(text);
        // The custom view replaces the default toast layout, so its text and background come from
        // the inflated layout and the drawable set above.
        sToast.setView(toastView);
        sToast.setGravity(Gravity.CENTER, 0, 0);
        sToast.setDuration(Toast.LENGTH_SHORT);
        sToast.show();
    }
}
