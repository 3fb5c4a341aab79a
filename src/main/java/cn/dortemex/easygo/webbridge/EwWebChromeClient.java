/*
 * Handles a web page's file-input requests by offering camera, album or file pickers and passing
 * the chosen Uri back to the page. onShowFileChooser stores the WebView's callback in
 * uploadCallback and shows a menu. Each choice starts an activity for result and registers a
 * listener on the CommonWebViewFragment to receive that result. Success paths end in
 * deliverResult, and cancel or failure paths end in resetHtmlForFileChoose; either way the
 * callback is answered once and then cleared. Request codes 7001, 7002 and 7003 tag album, camera
 * and file results, and 6500 tags the camera permission request.
 */
package cn.dortemex.easygo.webbridge;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.DorteMex.bridge.container.lifecycle.ActivityResultListener;
import cn.DorteMex.bridge.container.lifecycle.PermissionResultListener;
import cn.DorteMex.bridge.jsbridge.JsBridge;
import cn.dortemex.webview.jsbridge.container.BridgeChromeClient;
import cn.dortemex.webview.jsbridge.container.CommonWebViewFragment;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.dortemex.android.lib.permission.dialog.PermissionRequest;
import com.dortemex.android.lib.permission.dialog.listener.PermissionCallback;
import com.dortemex.android.lib.util.FileUtils2;

import java.io.File;

public class EwWebChromeClient extends BridgeChromeClient {

    private final Activity activity;
    /**
     * Non-null only between onShowFileChooser and its answer. Clearing it makes any later delivery
     * or reset a no-op.
     */
    private ValueCallback<Uri[]> uploadCallback;
    private QMUIDialog chooserDialog;
    /**
     * Target file of the latest camera launch, set in launchCamera and read back by its result
     * listener.
     */
    private String cameraFilePath;
    /**
     * Receives the activity-result and permission listeners registered before each launch; every
     * use is null-checked.
     */
    private final CommonWebViewFragment bridgeContainer;

    public String getCameraFilePath() {
        return cameraFilePath;
    }

    public ValueCallback<Uri[]> getValueCallback() {
        return uploadCallback;
    }

    public EwWebChromeClient(Activity activity, CommonWebViewFragment webViewFragment, JsBridge bridge) {
        super(bridge);
        this.activity = activity;
        bridgeContainer = webViewFragment;
    }

    /**
     * Returning true tells the WebView this client handles the request and will answer the
     * callback later.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        this.uploadCallback = filePathCallback;
        showChooser();
        return true;
    }

    /**
     * 弹出选择框
     */
    private void showChooser() {
        if (activity == null) {
            return;
        }
        // The menu is built once and reused. Its cancel listener answers null, so dismissing the
        // menu without a choice ends the request.
        if (chooserDialog == null) {
            chooserDialog = new QMUIDialog.MenuDialogBuilder(activity)
                    .setTitle("请选择上传方式")
                    .addItem("拍照", (dialog, which) -> onCameraChosen(dialog, which))
                    .addItem("相册", (dialog, which) -> onAlbumChosen(dialog, which))
                    .addItem("文件", (dialog, which) -> onFileChosen(dialog, which))
                    .create();
            chooserDialog.setOnCancelListener(dialog -> onChooserCancelled(dialog));
        }
        chooserDialog.show();
    }

    private void onCameraChosen(DialogInterface dialog, int which) {
        //权限检查
        if (ContextCompat.checkSelfPermission(this.activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            checkCameraPermission();
        } else {
            listenForCameraPermission();
            ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.CAMERA}, 6500);
        }
        // dismiss, unlike cancel, does not run the cancel listener, so the pending callback stays
        // for the chosen path.
        chooserDialog.dismiss();
    }

    private void onAlbumChosen(DialogInterface dialog, int which) {
        openAlbum();
        chooserDialog.dismiss();
    }

    private void onFileChosen(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), 7003);
        chooserDialog.dismiss();
        // The result comes in a later callback, so registering the listener just after the launch
        // is in time.
        if (bridgeContainer != null)
            bridgeContainer.setActivityResultCallback(new ActivityResultListener() {
                @Override
                public void onSuccess(int requestCode, Intent data) {
                    if (requestCode == 7003) {
                        Uri uri = data.getData();
                        // A result with no Uri makes deliverResult answer null.
                        deliverResult(uri);
                    }
                }

                @Override
                public void onFailure() {
                    resetHtmlForFileChoose();
                }
            });
    }

    private void onChooserCancelled(DialogInterface dialog) {
        resetHtmlForFileChoose();
    }

    private void checkCameraPermission() {
        if (activity == null) {
            return;
        }
        // A granted request launches the camera and a refusal answers null. The fragment listener
        // is also registered so that permission results routed through the fragment are handled
        // too.
        PermissionRequest.requestCameraStorage(activity, new PermissionCallback() {
            @Override
            public void onHasPermission() {
                //拍照
                launchCamera();
            }

            @Override
            public void onUserCancelPermission(String... strings) {
                resetHtmlForFileChoose();
            }
        });
        listenForCameraPermission();
    }

    private void listenForCameraPermission() {
        if (bridgeContainer != null)
            bridgeContainer.setPermissionRequestCallback(new PermissionResultListener() {
                @Override
                public void onSucceed(int requestCode) {
                    launchCamera();
                }

                @Override
                public void onFailed(int requestCode) {
                    resetHtmlForFileChoose();
                }
            });
    }

    /**
     * 拍照选择照片文件
     */
    private void launchCamera() {
        try {
            if (activity == null) {
                return;
            }
            Intent technique = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File dirPath = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dirPath == null) {
                resetHtmlForFileChoose();
                return;
            }

            String path = dirPath.getAbsolutePath();
            // Photos go in a browser-photos folder under the app's external Pictures directory,
            // which mkdirs creates if missing.
            dirPath = new File(path + File.separator + "browser-photos");
            dirPath.mkdirs();

            // The name is the current millis plus .jpg. The path is kept because the camera writes
            // to EXTRA_OUTPUT and the listener builds the Uri from this path.
            cameraFilePath = dirPath.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
            Uri photoUri = FileUtils2.getFileUri(activity, cameraFilePath);
            technique.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            technique.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            activity.startActivityForResult(technique, 7002);
            if (bridgeContainer != null)
                bridgeContainer.setActivityResultCallback(new ActivityResultListener() {
                    @Override
                    public void onSuccess(int requestCode, Intent data) {
                        if (requestCode == 7002) {
                            // The stored path is used, not the intent data, since the photo was
                            // saved to that file. An empty path answers null.
                            if (!TextUtils.isEmpty(getCameraFilePath())) {
                                Uri fileUri = Uri.fromFile(new File(getCameraFilePath()));
                                deliverResult(fileUri);
                            } else {
                                deliverResult(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        resetHtmlForFileChoose();
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
            resetHtmlForFileChoose();
        }
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        if (activity == null) {
            return;
        }
        // ACTION_PICK on the external images store; the result comes back under code 7001.
        Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(picture, 7001);
        if (bridgeContainer != null)
            bridgeContainer.setActivityResultCallback(new ActivityResultListener() {
                @Override
                public void onSuccess(int requestCode, Intent resultData) {
                    if (requestCode == 7001) {
                        // With no result intent, null is delivered and the request ends.
                        if (resultData != null) {
                            Uri uri = resultData.getData();
                            deliverResult(uri);
                        } else {
                            deliverResult(null);
                        }
                    }
                }

                @Override
                public void onFailure() {
                    resetHtmlForFileChoose();
                }
            });
    }

    /**
     * A null Uri ends the request with a null answer. Otherwise the Uri is sent once, and the
     * reset only clears the callback without answering again.
     */
    private void deliverResult(Uri uri) {
        if (uploadCallback != null) {
            if (uri == null) {
                resetHtmlForFileChoose();
            } else {
                uploadCallback.onReceiveValue(new Uri[]{uri});
                resetHtmlForFileChoose(false);
            }
        }
    }

    public void resetHtmlForFileChoose() {
        resetHtmlForFileChoose(true);
    }

    /**
     * true first answers null, as used for cancel and failure; false only clears the callback
     * after a Uri was delivered.
     */
    public void resetHtmlForFileChoose(boolean onReceive) {
        if (uploadCallback != null) {
            if (onReceive) {
                uploadCallback.onReceiveValue(null);
            }
            uploadCallback = null;
        }
    }
}
