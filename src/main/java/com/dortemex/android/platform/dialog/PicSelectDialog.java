/*
 * Full-width dialog to take a photo, pick a photo or take a video. One click listener, passed in
 * at construction, is shared by all buttons and tells them apart by the clicked view. Only cancel
 * closes the dialog itself, after forwarding the click; the other buttons leave closing to the
 * listener. The two flags decide whether pick photo and take video are shown, while take photo
 * keeps its layout visibility.
 */
package com.dortemex.android.platform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class PicSelectDialog extends Dialog {
    private TextView titleView;

    private Button takePhotoBtn, pickPhotoBtn, takeVideoBtn;

    private Button cancelBtn;

    public PicSelectDialog(final Context context, int theme,
                            boolean isTakeVideo,
                            boolean isPickPhoto,
                            final View.OnClickListener clickListener) {
        super(context, theme);
        this.setContentView(R.layout.platform_dialog_pic_select_dialog);

        Window window = this.getWindow();

        // Removing the decor padding and using a MATCH_PARENT width lets the content span the
        // screen width.
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        titleView = (TextView) this.findViewById(R.id.tv_title);
        takePhotoBtn = ((Button) this.findViewById(R.id.btn_take_photo));
        pickPhotoBtn = ((Button) this.findViewById(R.id.btn_pick_photo));
        takeVideoBtn = ((Button) this.findViewById(R.id.btn_take_video));

        cancelBtn = ((Button) this.findViewById(R.id.btn_cancel));
        cancelBtn.setOnClickListener(view -> clickAndDismiss(clickListener, view));
        pickPhotoBtn.setOnClickListener(clickListener);
        takePhotoBtn.setOnClickListener(clickListener);
        takeVideoBtn.setOnClickListener(clickListener);

        pickPhotoBtn.setVisibility(
                isPickPhoto ? View.VISIBLE : View.GONE);
        takeVideoBtn.setVisibility(
                isTakeVideo ? View.VISIBLE : View.GONE);

    }

    /**
     * The listener runs before dismiss, and with a null listener cancel still closes the dialog.
     */
    private void clickAndDismiss(View.OnClickListener clickListener, View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
        dismiss();
    }

    public void setDialogTitle(String title) {
        // Null or empty text hides the title view; any other text shows it.
        if (title != null && title.length() > 0) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }
}
