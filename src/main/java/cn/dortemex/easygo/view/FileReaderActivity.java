/*
 * Shows a remote file inside the app. `viewFile` starts the activity with the url, title, type and
 * share flag as extras, and `onCreate` copies them into fields. `onCreate` then asks
 * `FileDownloader` for a local copy. Its callback stores the local path, reveals the share button
 * when sharing is allowed, and hands the path to `openFile`. `openFile` embeds the TBS file reader
 * into `container` once the container has been laid out. `releaseReader` closes the reader at most
 * once, from either `onPause` or `onDestroy`, and a tracking event is sent at each stage.
 */
package cn.dortemex.easygo.view;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.dortemex.easygo.base.BaseActivity;
import cn.dortemex.easygo.filedownload.FileDownloader;
import cn.dortemex.easygo.platform.R;

import com.tencent.tbs.reader.ITbsReaderCallback;
import com.tencent.tbs.reader.TbsFileInterfaceImpl;
import com.dortemex.android.lib.toast.ToastHelper;
import com.dortemex.android.lib.util.FileUtils2;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.platform.sensor.bury.SensorBury;

import java.io.File;

/**
 * 文件预览
 */
public class FileReaderActivity extends BaseActivity {

    /**
     * Remote location of the file; it is only passed on to the downloader and included in tracking
     * text.
     */
    private String fileUrl;

    /**
     * Stays null until the download callback sets it, so a tap on share does nothing before then.
     */
    private String localPath;

    private String fileTitle;

    private String fileType;

    private FrameLayout container;

    /**
     * False when the extra is missing; it gates both the visibility of the share button and the
     * share action itself.
     */
    private boolean canShare;

    /**
     * Set by `releaseReader` so the reader is closed only once, even though both `onPause` and
     * `onDestroy` call it.
     */
    private boolean released = false;

    /**
     * The extra keys written here must match the ones read back in `readIntentExtras`.
     */
    public static void viewFile(Context context, String fileUrl, String fileTitle, String fileType, boolean canShare) {
        Intent intent = new Intent(context, FileReaderActivity.class);
        intent.putExtra("url", fileUrl);
        intent.putExtra("title", fileTitle);
        intent.putExtra("fileType", fileType);
        intent.putExtra("canShare", canShare);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_reader);
        // Must run before the title text is set and before `getFile`, because both read the fields
        // it fills.
        readIntentExtras();
        TextView tvTitle = findViewById(R.id.tv_title);
        FrameLayout fl_back = findViewById(R.id.fl_back);
        fl_back.setOnClickListener(v -> {
                    finish();
                }
        );
        FrameLayout fl_share = findViewById(R.id.fl_share);
        // The share button stays hidden until the download callback runs, because there is no
        // local file to share before then.
        fl_share.setVisibility(View.GONE);
        fl_share.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(localPath)) {
                if (canShare) {
                    shareFile(new File(localPath));
                }
            }
        });
        tvTitle.setText(fileTitle);
        // A marquee only scrolls while the view is selected or focused, hence `setFocusable`; a
        // repeat limit of -1 keeps it scrolling indefinitely.
        tvTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvTitle.setSingleLine(true);
        tvTitle.setFocusable(true);
        tvTitle.setMarqueeRepeatLimit(-1);
        container = findViewById(R.id.container);
        // The lambda parameter shadows the field. It is copied into `this.localPath` before
        // tracking so that `describeFile` reports the downloaded path.
        FileDownloader.getInstance().getFile(this, fileUrl, fileType, fileTitle, localPath -> {
            if (canShare) {
                fl_share.setVisibility(View.VISIBLE);
            }
            this.localPath = localPath;

            try {
                SensorBury.trackShowElement("view_file_download", "/app/fileReader", describeFile(), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty or null path is handled inside `openFile` as a failed download.
            openFile(localPath);
        });
    }

    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            this.fileUrl = getIntent().getExtras().getString("url");
            this.fileTitle = getIntent().getExtras().getString("title");
            this.fileType = getIntent().getExtras().getString("fileType");
            this.canShare = getIntent().getExtras().getBoolean("canShare", false);
        }
        // The enter event is sent even when the intent has no extras; the description then shows
        // null for every field.
        try {
            SensorBury.trackShowElement("view_file_enter", "/app/fileReader", describeFile(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a flat key:value string for tracking, for example
     * "fileUrl:null,title:null,fileType:null,canShare:false,localPath:null" right after an intent
     * with no extras.
     */
    private String describeFile() {
        return "fileUrl:" + fileUrl +
                ",title:" + fileTitle +
                ",fileType:" + fileType +
                ",canShare:" + canShare +
                ",localPath:" + localPath;
    }

    private void openFile(String localPath) {
        if (TextUtils.isEmpty(localPath)) {
            try {
                SensorBury.trackShowElement("view_file_download_failed", "/app/fileReader", describeFile(), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            ToastHelper.showInfo(this, "文件没有下载成功,无法查看");
            return;
        }
        try {
            SensorBury.trackShowElement("view_file_preview_start", "/app/fileReader", describeFile(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The callback logs every reader action and forwards it to tracking. An args `Bundle`
            // whose "typeId" is 1 closes this activity.
            ITbsReaderCallback callback = (actionType, args, result) -> {
                String message = "actionType=" + actionType + "，args=" + args + "，result=" + result;
                LogUtil2.i(message);
                if (args instanceof Bundle) {
                    if (1 == ((Bundle) args).getInt("typeId")) {
                        //关闭文件预览页面
                        finish();
                    }
                }

                try {
                    SensorBury.trackShowElement("view_file_preview_result", "/app/fileReader", message, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };

            //定义参数Bundle
            final Bundle bundle = new Bundle();
            //传递文件路径
            bundle.putString("filePath", localPath);
            //传递临时文件目录
            bundle.putString("tempPath", FileUtils2.getCacheBaseUrl(this));
            //传递文件后缀名
            bundle.putString("fileExt", getFileExtension(localPath));

            // The work is posted so it runs after layout, when `getHeight` reports the container's
            // real height; the reader receives that height as "set_content_view_height".
            container.post(new Runnable() {
                @Override
                public void run() {
                    int height = container.getHeight();
                    bundle.putInt("set_content_view_height", height);
                    TbsFileInterfaceImpl.getInstance().openFileReader(FileReaderActivity.this,
                            bundle, callback, container);
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building the callback and bundle or while posting land
            // here; the posted `run` executes later on the UI thread, outside this try.
            e.printStackTrace();
            try {
                SensorBury.trackShowElement("view_file_open_failed", "/app/fileReader", describeFile(), "");
            } catch (Exception et) {
                et.printStackTrace();
            }
        }
    }

    private void releaseReader() {
        if (released) {
            return;
        }
        // The reader's views are detached from the container before the reader is closed.
        container.removeAllViews();
        TbsFileInterfaceImpl.getInstance().closeFileReader();
        released = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A finishing activity releases the reader already at pause; the later call from
        // `onDestroy` then returns early on the flag.
        if (isFinishing()) {
            releaseReader();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseReader();
    }

    /**
     * For example, "/cache/a.b.pdf" yields "pdf". A path with no dot gives -1 + 1 = 0, so the
     * whole path is returned.
     */
    private String getFileExtension(String path) {
        return path.substring(path.lastIndexOf(".") + 1);
    }

    /**
     * 分享文件
     *
     * @param file 文件
     */
    public void shareFile(File file) {
        if (null != file && file.exists()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri fileUri;
            // From Android N a content URI from the `FileProvider` authority is used and needs a
            // read grant; older versions share a file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(this, "cn.dortemex.easygo.fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                fileUri = Uri.fromFile(file);
            }
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            intent.setType(getMimeType(file.getAbsolutePath()));
            // `setFlags` replaces the flags added earlier, so the read-permission grant is added
            // again on the next line.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "分享文件"));
        }
    }

    /**
     * 获得文件对应的MIME类型，失败时返回"*&#47;*"。
     *
     * @param filePath 文件路径
     */
    private static String getMimeType(String filePath) {
        MediaMetadataRetriever extractor = new MediaMetadataRetriever();
        String type = "*/*";
        if (null != filePath) {
            try {
                extractor.setDataSource(filePath);
                type = extractor.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            } catch (RuntimeException e) {
            }
        }
        try {
            // The retriever is released on every path, and errors from `release` are ignored.
            extractor.release();
        } catch (Exception e) {
        }
        return type;
    }
}
