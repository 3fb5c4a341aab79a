/*
 * Full-width dialog offering take photo, pick photo, view photo, pick video and take video
 * actions, plus cancel. The constructor sets the layout, stretches the window to the screen width
 * and attaches a shared press-highlight touch listener to most buttons. Click listeners come later
 * through setters, each bound to one button. Button visibility can be set one button at a time or
 * all at once from the bitmask given to setShowType, which getType also returns. A
 * permission-cancel callback is stored for callers to read back.
 */
package com.dortemex.android.platform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortemex.android.platform.dialog.touch.HighlightTouchListener;

public class MediaPickDialog extends Dialog {

    private Button takePhotoBtn, pickPhotoBtn, viewPhotoBtn, pickVideoBtn, takeVideoBtn;

    /**
     * Last bitmask passed to setShowType. It is 0 until then and is not updated by the
     * single-button visibility setters.
     */
    private int type;

    private Button cancelBtn;

    private TextView titleText;

    private LinearLayout titleLayout;

    /**
     * Stored and returned as set; nothing in this class calls it.
     */
    public PermissionCancelListener permissionCancelCallback;

    public MediaPickDialog(Context context, int theme) {
        super(context, theme);
        this.setContentView(R.layout.platform_dialog_pic_viewor_redo_dialog);

        Window window = this.getWindow();
        // With the decor padding removed and a MATCH_PARENT width, the content spans the full
        // screen width, and its height follows the content.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        takePhotoBtn = ((Button) this.findViewById(R.id.btn_take_photo));
        pickPhotoBtn = ((Button) this.findViewById(R.id.btn_pick_photo));
        viewPhotoBtn = ((Button) this.findViewById(R.id.btn_view_photo));
        pickVideoBtn = ((Button) this.findViewById(R.id.btn_pick_video));
        takeVideoBtn = ((Button) this.findViewById(R.id.btn_take_video));
        cancelBtn = ((Button) this.findViewById(R.id.btn_cancel));
        titleText = (TextView) this.findViewById(R.id.tv_title);
        titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        // By default, cancel only closes the dialog. setCancelListener replaces this handler, and
        // closing is then up to the new listener.
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A single touch-listener instance is shared by the buttons below.
        HighlightTouchListener highlightTouchListener = new HighlightTouchListener();
        takePhotoBtn.setOnTouchListener(highlightTouchListener);
        pickPhotoBtn.setOnTouchListener(highlightTouchListener);
        viewPhotoBtn.setOnTouchListener(highlightTouchListener);
        pickVideoBtn.setOnTouchListener(highlightTouchListener);
        cancelBtn.setOnTouchListener(highlightTouchListener);

    }

    public void showTitle(String title) {
        titleText.setText(title);
        titleLayout.setVisibility(View.VISIBLE);
    }

    public void hideTitle() {
        titleLayout.setVisibility(View.GONE);
    }

    /**
     * Each visibility setter passes a View visibility constant, such as View.VISIBLE or View.GONE,
     * to one button.
     */
    public void setView(int visibility) {
        viewPhotoBtn.setVisibility(visibility);
    }

    public void setPickPhoto(int visibility) {
        pickPhotoBtn.setVisibility(visibility);
    }

    public void setVideoView(int visibility) {
        takeVideoBtn.setVisibility(visibility);
    }

    public void setPickVideo(int visibility) {
        pickVideoBtn.setVisibility(visibility);
    }

    public void setTakePhoto(int visibility) {
        takePhotoBtn.setVisibility(visibility);
    }

    /**
     * Binds the take-photo button.
     */
    public void setRedoListener(View.OnClickListener li) {
        takePhotoBtn.setOnClickListener(li);
    }

    public void setVideoListener(View.OnClickListener li) {
        takeVideoBtn.setOnClickListener(li);
    }

    public void setPickVideoListener(View.OnClickListener li) {
        pickVideoBtn.setOnClickListener(li);
    }

    public void setViewListener(View.OnClickListener li) {
        viewPhotoBtn.setOnClickListener(li);
    }

    public void setSelectPicListener(View.OnClickListener li) {
        pickPhotoBtn.setOnClickListener(li);
    }

    public void setCancelListener(View.OnClickListener li) {
        cancelBtn.setOnClickListener(li);
    }

    /**
     * Bit 1 shows pick photo, 2 take photo, 4 take video and 8 pick video; each clear bit hides
     * its button. For example, type 5 (1|4) shows pick photo and take video and hides the other
     * two. The view-photo button is not affected.
     */
    public void setShowType(int type) {
        this.type = type;
        pickPhotoBtn.setVisibility((type & 1) == 1 ? View.VISIBLE : View.GONE);
        takePhotoBtn.setVisibility((type & 2) == 2 ? View.VISIBLE : View.GONE);
        takeVideoBtn.setVisibility((type & 4) == 4 ? View.VISIBLE : View.GONE);
        pickVideoBtn.setVisibility((type & 8) == 8 ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets three buttons directly and leaves type unchanged; the pick-video button keeps its
     * current visibility.
     */
    public void showAlbumAndVideo() {
        pickPhotoBtn.setVisibility(View.VISIBLE);
        takePhotoBtn.setVisibility(View.GONE);
        takeVideoBtn.setVisibility(View.VISIBLE);
    }

    public int getType() {
        return type;
    }

    public PermissionCancelListener getPermissionCancelCallback() {
        return permissionCancelCallback;
    }

    public void setPermissionCancelCallback(PermissionCancelListener permissionCancelCallback) {
        this.permissionCancelCallback = permissionCancelCallback;
    }


    public interface PermissionCancelListener {
        void permissionCancel();
    }

}
