/*
 * Uploads one image from an Activity while a loading dialog is shown, then hands the outcome to an
 * OnUploadListener. uploadPic checks the network, shows the dialog and maps the caller's type code
 * to an UploadConfig.UploadBizType. doUpload starts the upload through UploadStarter and, on
 * success, passes on a JSON object with the image URL, path and host. The dialog is dismissed on
 * success, on failure and when no file path is set.
 */
package com.dortemex.android.platform.upload.ui;

import android.app.Activity;
import android.app.Dialog;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.dortemex.android.lib.util.NetworkUtils;
import com.dortemex.android.lib.util.ToastManager;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.model.UploadResultResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Upload Dialog Helper
 */
public class UploadDialogHelper {
    private Activity activity;
    private String filePath;
    private int uploadType;

    private Dialog progressDialog;

    private OnUploadListener listener;

    /**
     * The listener is called on every completed or failed upload, so it must not be null once an
     * upload starts.
     */
    public UploadDialogHelper(Activity activity, String imagePath, int type,OnUploadListener listener) {
        this.activity = activity;
        this.filePath = imagePath;
        this.uploadType = type;
        this.listener = listener;
    }


    public void uploadPic() {

        // When offline, only a toast is shown: no dialog and no listener call.
        if (!NetworkUtils.checkNet(activity)) {
            ToastManager.getInstance().showCommonToast(activity, "您的网络已断开");
            return;
        }

        showProgressDialog();
        // Codes 0 to 3 map to the same flag, 4 to 2 and 5 to 4; any other code is logged and
        // treated as 1.
        switch (this.uploadType) {
            case 0:
                uploadWithType(0);
                break;
            case 1:
                uploadWithType(1);
                break;
            case 2:
                uploadWithType(2);
                break;
            case 3:
                uploadWithType(3);
                break;
            case 4:
                uploadWithType(2);
                break;
            case 5:
                uploadWithType(4);
                break;
            default:
                LogUtil2.e("======== uploadType 未定义 ======");
                uploadWithType(1);
                break;
        }
    }

    private void uploadWithType(int flag) {
        // With no path the dialog is closed and the listener is not called.
        if (filePath != null) {
            UploadConfig.UploadBizType bizType = null;
            // Flags 0 to 4 select shopimage, certificates, shopfeedback, shoporder and
            // shopinfoimage; any other flag leaves the type null.
            switch (flag) {
                case 0:
                    bizType = UploadConfig.UploadBizType.shopimage;
                    break;
                case 1:
                    bizType = UploadConfig.UploadBizType.certificates;
                    break;
                case 2:
                    bizType = UploadConfig.UploadBizType.shopfeedback;
                    break;
                case 3:
                    bizType = UploadConfig.UploadBizType.shoporder;
                    break;
                case 4:
                    bizType = UploadConfig.UploadBizType.shopinfoimage;
                    break;
                default:
                    break;
            }
            doUpload(bizType, filePath);
        } else {
            dismissProgressDialog();
        }
    }

    private void showProgressDialog() {
        try {
            // Built once and reused for later uploads from this helper.
            if (progressDialog == null) {
                progressDialog = new QMUITipDialog.Builder(activity)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .setTipWord("照片上传中...")
                        .create();
            }
            // Showing is skipped for a finishing Activity; any other error from creating or
            // showing the dialog is only printed.
            if (!activity.isFinishing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void doUpload(UploadConfig.UploadBizType uploadBizType, String image) {
        LogUtil2.i("正在上传 " + filePath);
        // This overload leaves reported true, so the local file is kept afterwards, and passes an
        // empty custom directory.
        UploadStarter.startNotRefreshToken(image, new UploadStarter.UploadResultCallback() {
            @Override
            public void success(UploadResultResponse response) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The keys the caller reads are imageUrl, path and host.
                    jsonObject.put("imageUrl", response.getUrl());
                    jsonObject.put("path", response.getPath());
                    jsonObject.put("host", response.getDefaultHost());
                    listener.onUploadCompleted(jsonObject);
                } catch (JSONException e) {
                    LogUtil2.e("上传失败 " + filePath + ", 失败原因" + e.getMessage());
                    dismissProgressDialog();
                    // A JSON error is passed on as a failure; the dialog is already closed by this
                    // point, so this dismiss finds nothing showing.
                    listener.onUploadFailed("图片上传失败:" + e.getMessage());
                }
            }

            @Override
            public void failed(String errInfo) {
                LogUtil2.e("上传失败 " + filePath + ", 失败原因" + errInfo);
                dismissProgressDialog();
                listener.onUploadFailed("图片上传失败" + ":" + errInfo);
            }

            @Override
            public void Progress(long currentSize, long totalSize) {
                // 不显示进度
            }
        }, UploadConfig.Type.IMG, uploadBizType, "");
    }


    public interface OnUploadListener {
        void onUploadCompleted(JSONObject jsonObject);
        void onUploadFailed(String errInfo);
    }

    /**
     * The listener under the name the pages use.
     */
    public interface UploadListener extends OnUploadListener {
    }
}
