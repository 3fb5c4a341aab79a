/*
 * Connects the X5 web engine's chrome callbacks for a BridgeWebView to the app. Progress and title
 * changes go to the view's progressListener. File-upload requests open a three-item menu that
 * starts the camera, the gallery or the system file picker. Popup windows become routed H5 pages,
 * and fullscreen video swaps the web view out of its parent for the player view. The pending
 * upload callback and the photo path are stored on the bridge view, so whatever handles the
 * activity result (codes 7001–7003) can deliver the chosen files. Cancelling the menu answers the
 * callback with null.
 */
package com.dortemex.android.business.web.main.h5;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.router.RouterLauncher;
import com.dortemex.android.lib.util.FileUtils2;
import com.dortemex.android.lib.web.jsbridge.BridgeWebView;

import java.io.File;

public class H5ChromeClient extends WebChromeClient {

    /**
     * Bridge view that holds the upload callbacks, the photo path and the progress listener; it is
     * null with the no-argument constructor, which turns every forwarding branch into a no-op.
     */
    private BridgeWebView webView;
    /**
     * Player view while fullscreen video is shown, null otherwise; onHideCustomView restores the
     * web view only when this is set.
     */
    private View customView;
    private Context context;

    /**
     * Built lazily on the first chooser request and reused after that, so its items and cancel
     * listener are wired only once.
     */
    private QMUIDialog fileChooserDialog;

    /**
     * Used for popup windows in onCreateWindow; context and webView stay null, so showChooser
     * returns at once and progress and title are not forwarded.
     */
    public H5ChromeClient() {
    }

    public H5ChromeClient(Context mContext, BridgeWebView mWebView) {
        this.context = mContext;
        this.webView = mWebView;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {

        // Passes on the engine's WebView parameter, not the bridge field, so listeners see the
        // view that actually reported progress.
        if (this.webView != null && this.webView.progressListener != null) {
            this.webView.progressListener.onProgressChanged(webView, progress);
        }

    }

    /**
     * Webview标题确认显示
     */
    @Override
    public void onReceivedTitle(WebView webView, String title) {
        if (this.webView != null && this.webView.progressListener != null) {
            String url = webView.getUrl();
            // A URL containing this fixed domain string gets a fixed title label; any other page's
            // title passes through unchanged.
            if (url.contains("yy.com")) {
                title = "yy直播间";
            }
            this.webView.progressListener.onReceivedTitle(webView, title);
        }
    }

    /**
     * Android H5文件选取
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile,
                                String acceptType, String capture) {

        if (webView != null) {
            // The legacy single-Uri callback is stored before the menu opens, so either a cancel
            // or a later activity result can answer it.
            webView.uploadMessage = uploadFile;
        }

        showChooser(acceptType);
        super.openFileChooser(uploadFile, acceptType, capture);
    }

    /**
     * Android H5文件选取
     */
    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

        if (this.webView != null) {
            // The array callback used by the newer API is kept on the bridge view in the same way
            // as the legacy one.
            this.webView.uploadMessageAboveL = filePathCallback;
        }

        String acceptTypes = joinAcceptTypes(fileChooserParams.getAcceptTypes());
        showChooser(acceptTypes);
        // Returning true tells the engine the app will call filePathCallback itself.
        return true;
    }

    /**
     * H5页面链接跳转
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

        // The popup view is never attached to a layout; it exists only to catch the first
        // navigation the opener starts in it.
        WebView newWebView = new WebView(view.getContext());
        newWebView.setWebChromeClient(new H5ChromeClient());
        newWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                H5Config config = new H5Config();
                config.setNeedBar(true);
                // The same URL fills the release, work and ut fields, and the bar is shown with an
                // empty title, then the page opens through the router at "/h5/commonOrigin".
                config.setReleaseUrl(url);
                config.setWorkUrl(url);
                config.setUtUrl(url);
                config.setTitle("");

                if (context != null) {
                    RouterLauncher.goActivityByRouterWithH5Config((Activity) context, Uri.parse("/h5/commonOrigin"), config);
                }

                // Returning true stops the popup view from loading the URL itself.
                return true;

            }
        });

        // setWebView must come before sendToTarget, because the engine reads the transport when
        // the message arrives.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();
        // True reports that a window was created, which lets the engine go on with the transport
        // message.
        return true;
    }

    /**
     * 显示H5页面 选择器
     */
    private void showChooser(final String acceptTypes) {

        if (context == null) {
            return;
        }

        // The album item's lambda captures the acceptTypes of the call that built the dialog.
        if (fileChooserDialog == null) {
            fileChooserDialog = new QMUIDialog.MenuDialogBuilder(context)
                    .setTitle("请选择上传方式")
                    .addItem("拍照", this::onCameraItemClicked)
                    .addItem("相册", (dialog, index) -> onAlbumItemClicked(acceptTypes, dialog, index))
                    .addItem("文件", this::onFileItemClicked)
                    .create();
            // A back press or outside tap cancels the dialog; onChooserCancelled then answers the
            // pending callbacks with null.
            fileChooserDialog.setOnCancelListener(this::onChooserCancelled);
        }
        fileChooserDialog.show();

    }

    /**
     * 框架选择器拍照回调
     */
    private void onCameraItemClicked(DialogInterface dialog, int index) {


        if (null == context) {
            return;
        } else {
            //has permission granted, start camera activity
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                //no permission granted, ask for permission
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.CAMERA},
                        7003);
            }
        }

        // dismiss, unlike cancel, does not fire the cancel listener, so the pending upload
        // callback stays set for the activity result.
        fileChooserDialog.dismiss();


    }

    /**
     * 框架选择器相册回调
     */
    private void onAlbumItemClicked(final String acceptTypes, DialogInterface dialog, int index) {

        // The gallery opens for images only, whatever acceptTypes asked for.
        pickImage(acceptTypes);
        fileChooserDialog.dismiss();

    }

    /**
     * 框架选择器文件回调
     */
    private void onFileItemClicked(DialogInterface dialog, int index) {
        Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        fileIntent.setType("*/*");
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE);

        ((Activity) context).startActivityForResult(
                Intent.createChooser(fileIntent, "选择文件"),
                7003);

        fileChooserDialog.dismiss();
    }

    /**
     * 框架选择器取消回调
     */
    private void onChooserCancelled(DialogInterface dialog) {
        // Null tells the engine that no file was chosen. Clearing the field afterwards keeps a
        // callback from being answered twice. Both kinds are checked because either may be the
        // pending one.
        if (webView != null) {
            if (null != webView.uploadMessageAboveL) {
                webView.uploadMessageAboveL.onReceiveValue(null);
                webView.uploadMessageAboveL = null;
            }
        }

        if (webView != null) {
            if (null != webView.uploadMessage) {
                webView.uploadMessage.onReceiveValue(null);
                webView.uploadMessage = null;
            }
        }
    }

    /**
     * 启动相机拍照
     */
    private void takePhoto() {
        try {
            if (context == null) {
                return;
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // getExternalFilesDir returns null when shared storage is unavailable; the upload is
            // then answered with null.
            if (file == null) {
                onChooserCancelled(null);
                return;
            }
            String path = file.getAbsolutePath();
            File fileDir = new File(path + File.separator + "browser-photos");
            fileDir.mkdirs();

            if (webView == null) {
                return;
            }
            // The path has the form <app pictures dir>/browser-photos/<current millis>.jpg and is
            // kept on the bridge view so the result handler can find the file the camera writes.
            webView.webUrl = fileDir.getAbsolutePath()
                    + File.separator + System.currentTimeMillis() + ".jpg";

            Uri contentUri = FileUtils2.getFileUri(context, webView.webUrl);

            // setFlags replaces any existing flags. EXTRA_OUTPUT asks the camera app to write the
            // full image to contentUri.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            ((Activity) context).startActivityForResult(intent,
                    7002);


        } catch (Exception e) {
            // Any failure is logged, and the upload callback is answered with null.
            e.printStackTrace();
            // Any exception here also answers the pending callbacks with null, so the page is not
            // left waiting.
            onChooserCancelled(null);
        }
    }


    /**
     * 打开相册
     */
    private void pickImage(String acceptTypes) {

        if (context == null) {
            return;
        }
        // Picks from the external images collection; the result comes back under request code
        // 7001.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((Activity) context).startActivityForResult(intent, 7001);

    }


    private String joinAcceptTypes(String[] acceptTypes) {
        StringBuilder sb = new StringBuilder();
        for (String type : acceptTypes) {
            sb.append(type).append(";");
        }
        // Drops the trailing separator; an empty array yields "".
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }


    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        super.onShowCustomView(view, customViewCallback);

        // The web view must be attached to a ViewGroup. The player takes its place in the same
        // parent with a black background.
        ViewGroup parent = (ViewGroup) webView.getParent();
        parent.removeView(webView);
        view.setBackgroundColor(webView.getContext().getResources().getColor(R.color.black));
        parent.addView(view);
        this.customView = view;
        //隐藏Webview 显示播放器
        enterFullscreen();
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        // customView is null unless onShowCustomView ran, so a hide without a show changes
        // nothing.
        if (this.customView != null) {

            // The web view is added back to whichever parent now holds the player.
            ViewGroup parent = (ViewGroup) this.customView.getParent();
            parent.removeView(this.customView);
            parent.addView(webView);
            this.customView = null;

            //关闭播放器 显示webview
            exitFullscreen();
        }
    }

    /**
     * 进入全屏模式
     */
    private void enterFullscreen() {
        // The web view's context must be an Activity for the casts in both fullscreen helpers.
        final Window window = ((Activity) webView.getContext()).getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 退出全屏
     */
    private void exitFullscreen() {
        // The fullscreen bit is cleared through the window attributes, undoing the flag that
        // enterFullscreen set.
        WindowManager.LayoutParams attrs = ((Activity) webView.getContext()).getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        ((Activity) webView.getContext()).getWindow().setAttributes(attrs);
        ((Activity) webView.getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }


}
