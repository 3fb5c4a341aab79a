/*
 * Handles a web page's file-input requests inside the EW container. onShowFileChooser keeps the
 * page's upload callback, then either goes straight to the camera permission request (capture
 * inputs) or shows a picker dialog offering camera, album or cancel. Camera and album are launched
 * with startActivityForResult on the hosting CommonEWActivity under request codes 7002 and 7001,
 * so their results arrive in that activity, which can read the pending callback and the photo path
 * through the getters. resetHtmlForFileChoose answers the page with null and drops the callback.
 */
package com.dortemex.android.business.web.main.ew;

import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.dortemex.android.business.web.main.h5.R;
import com.dortemex.android.lib.permission.dialog.PermissionRequest;
import com.dortemex.android.lib.permission.dialog.listener.PermissionCallback;
import com.dortemex.android.lib.util.FileUtils2;
import com.dortemex.android.platform.dialog.PicSelectDialog;

import java.io.File;

import cn.DorteMex.bridge.container.CommonWebChromeClient;
import cn.DorteMex.bridge.jsbridge.JsBridge;

public class EwWebChromeClient extends CommonWebChromeClient {
    private CommonEWActivity activity;
    private PicSelectDialog chooseDialog;

    private ValueCallback<Uri[]> uploadCallback;

    private String cameraFilePath;

    /**
     * Set only by openCamera and never cleared, so it holds the path of the most recent capture
     * attempt.
     */
    public String getCameraFilePath() {
        return this.cameraFilePath;
    }

    /**
     * Non-null from onShowFileChooser until resetHtmlForFileChoose runs.
     */
    public ValueCallback<Uri[]> getValueCallback() {
        return this.uploadCallback;
    }

    public EwWebChromeClient(JsBridge jsBridge) {
        super(jsBridge);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        this.uploadCallback = valueCallback;
        // Assumes the WebView was created with a MutableContextWrapper; its base context is
        // expected to be the hosting activity.
        Context baseContext = ((MutableContextWrapper) webView.getContext()).getBaseContext();
        if (!(baseContext instanceof CommonEWActivity)) {
            return true;
        }
        this.activity = (CommonEWActivity) baseContext;
        // The dialog and permission request are shown on the UI thread, since onShowFileChooser
        // may be called from another thread.
        this.activity.runOnUiThread(() -> showFileChooseDialog(fileChooserParams));
        return true;
    }

    private void showFileChooseDialog(WebChromeClient.FileChooserParams fileChooserParams) {
        // Capture inputs skip the dialog and go directly to the camera path.
        if (fileChooserParams.isCaptureEnabled()) {
            requestCameraPermission();
            return;
        }
        // Built once and reused, so it stays tied to the first activity that set this.activity.
        if (this.chooseDialog == null) {
            this.chooseDialog = new PicSelectDialog(this.activity, R.style.AlertDialogStyle, false, true, this.dialogClickListener);
        }
        this.chooseDialog.setDialogTitle("");
        this.chooseDialog.show();
    }

    private void requestCameraPermission() {
        if (this.activity == null) {
            return;
        }
        PermissionRequest.requestCameraStorage(this.activity, new PermissionCallback() {
            @Override
            public void onUserCancelPermission(String... permissions) {
                EwWebChromeClient.this.resetHtmlForFileChoose();
            }

            @Override
            public void onHasPermission() {
                EwWebChromeClient.this.openCamera();
            }
        });
        // Two routes reach openCamera: onHasPermission when access is already available, and the
        // activity's permission result, which onCameraPermissionResult turns into either a capture
        // or a null answer to the page.
        this.activity.setPermissionCallback(granted -> onCameraPermissionResult(granted));
    }

    private void onCameraPermissionResult(boolean granted) {
        if (granted) {
            openCamera();
        } else {
            resetHtmlForFileChoose();
        }
    }

    private void openCamera() {
        try {
            if (this.activity == null) {
                return;
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File externalFilesDir = this.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // Null when shared storage is unavailable; the page then receives an empty result
            // instead of waiting.
            if (externalFilesDir == null) {
                resetHtmlForFileChoose();
                return;
            }
            String absolutePath = externalFilesDir.getAbsolutePath();
            File file = new File(absolutePath + File.separator + "browser-photos");
            file.mkdirs();
            // The timestamp gives each photo a unique name, for example
            // browser-photos/<millis>.jpg under the app's Pictures directory.
            this.cameraFilePath = file.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
            Uri fileUri = FileUtils2.getFileUri(this.activity, this.cameraFilePath);
            // Lets the camera app read the content URI passed in EXTRA_OUTPUT.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            this.activity.startActivityForResult(intent, 7002);
        } catch (Exception e) {
            e.printStackTrace();
            resetHtmlForFileChoose();
        }
    }

    private void openAlbum() {
        if (this.activity == null) {
            return;
        }
        this.activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 7001);
    }

    public void resetHtmlForFileChoose() {
        resetHtmlForFileChoose(true);
    }

    /**
     * With false, the reference is only cleared and onReceiveValue is not called.
     */
    public void resetHtmlForFileChoose(boolean notifyEmptyResult) {
        if (this.uploadCallback != null) {
            if (notifyEmptyResult) {
                this.uploadCallback.onReceiveValue(null);
            }
            this.uploadCallback = null;
        }
    }

    private final View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The dialog is dismissed before any action, so it never stays open over the camera or
            // gallery.
            if (EwWebChromeClient.this.chooseDialog != null && EwWebChromeClient.this.chooseDialog.isShowing()) {
                EwWebChromeClient.this.chooseDialog.dismiss();
            }
            int id = view.getId();
            if (id == R.id.btn_take_photo) {
                EwWebChromeClient.this.requestCameraPermission();
            } else if (id == R.id.btn_pick_photo) {
                EwWebChromeClient.this.openAlbum();
            } else if (id == R.id.btn_cancel) {
                // Cancel answers null so the page's file input can be used again.
                EwWebChromeClient.this.resetHtmlForFileChoose();
            }
        }
    };
}
