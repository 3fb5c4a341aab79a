/*
 * Shows the back camera's preview on a SurfaceView, records one clip with MediaRecorder up to a
 * time limit, replays it with MediaPlayer and returns its file path to the caller through
 * setResult. The config arrives as a parcelable extra read in onCreate before the views are bound;
 * the surface callback then opens the camera. The record button toggles startRecording and
 * stopRecording while a Handler runnable ticks once per second to update the progress ring and
 * clock, and stops recording at the limit. The camera, recorder and player are shared fields whose
 * ownership is tracked by the cameraActive, recorderActive and recording flags, which onStop and
 * onDestroy check before releasing. On submit, the clip is returned as recorded or first processed
 * on a background thread into a second file.
 */
package com.dortemex.android.platform.video.recorder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.b.a.e;
import com.dortemex.android.lib.log.Logger;
import com.dortemex.android.lib.toast.ToastHelper;
import com.dortemex.android.platform.video.recorder.view.CircularProgressBar;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 实现视频录制功能，并将录制到的视频返回给调用页面。
 * <p>
 * 请使用 <code>VideoRecordActivity.goVideoRecorder(Activity finishReturnActivity, int requestCode, VideoConfigV2 mVideoConfig);</code>
 * <br>
 * 在 finishReturnActivity 的 onActivityResult(int requestCode, int resultCode, Intent data) 的 data.getStringExtra("path") 获取视频
 */
public class VideoRecordActivity extends FragmentActivity {

    /**
     * Values for the "type" result extra; this screen sends TYPE_VIDEO through defaultType.
     */
    public final int TYPE_VIDEO = 0;
    public final int TYPE_IMAGE = 1;

    private final String tag = VideoRecordActivity.class.getSimpleName();

    private MediaRecorder mediaRecorder;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private CircularProgressBar progressBar;

    private SurfaceView surfaceView;
    private Button recordButton;
    private Button cancelButton;
    private Button submitButton;
    private Button playButton;
    LinearLayout opLayout;
    LinearLayout btnLayout;
    int screenWidth;
    int screenHeight;

    private final int defaultType = TYPE_VIDEO;

    /**
     * 是否压缩视频
     */
    private boolean compressEnabled = false;
    /**
     * 是否保留原录制视频
     */
    private boolean saveOriginalResource = true;
    /**
     * 录制时间(秒)
     */
    private int maxTime = 60;
    /**
     * 压缩视频-宽
     */
    private int outWidth = 640;
    /**
     * 压缩视频-高
     */
    private int outHeight = 480;
    /**
     * 压缩视频-比特率
     */
    private int bitrate;
    /**
     * 压缩视频-帧率
     */
    private int frameRate = 18;
    /**
     * 文件路径
     */
    private String folderPath;
    /**
     * 子文件夹名字
     */
    private String subFolderName;
    /**
     * 临时文件路径
     */
    private String tempFolderPath;
    /**
     * 录制过程的视频路径
     */
    private String videoFilePath;
    /**
     * 视频输出路径
     */
    private String outputDir;
    /**
     * 压缩时显示Massage
     */
    private ProgressDialog progressDialog;
    /**
     * 是否在录制中: true 在录制中, false 不在录制中
     */
    private boolean recording = false;
    /**
     * 是否在预览中: true 在预览中, false 不在预览中
     */
    private boolean playbackStarted = false;
    /**
     * 拍摄时间
     */
    private int elapsedSeconds = 0;    //秒
    private TextView timeText;        //<!---显示拍摄时间

    private String imagePath;
    /**
     * 是否打开相机
     */
    private boolean cameraActive = true;
    /**
     *是否初始化MediaRecorder
     */
    private boolean recorderActive = false;

    private boolean playerActive = false;

    Handler handler = new Handler();
    /**
     * Posted one second after recording starts, it re-posts itself each second while
     * elapsedSeconds is under maxTime. Progress is elapsed/max as a percent cut to two decimals: 7
     * of 60 gives 11.666…, formatted to 11.67. When elapsedSeconds reaches maxTime it draws the
     * final value (100 when they are equal) and calls stopRecording, which also removes any
     * pending post.
     */
    Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            elapsedSeconds += 1;
            if (elapsedSeconds < maxTime) {
                NumberFormat numberFormat = NumberFormat.getInstance(Locale.ROOT);
                // 设置精确到小数点后2位
                numberFormat.setMaximumFractionDigits(2);
                // Formatting with Locale.ROOT keeps '.' as the decimal separator, which
                // Float.parseFloat needs to read the rounded text back.
                float result = Float.parseFloat(numberFormat.format((float) elapsedSeconds / (float) maxTime * 100));
                progressBar.setProgress(result);
                // 每秒执行一次
                handler.postDelayed(this, 1000);
                timeText.setText(formatTime(elapsedSeconds));
            } else {
                Log.d("到最大拍摄时间", "");
                NumberFormat numberFormat = NumberFormat.getInstance(Locale.ROOT);
                numberFormat.setMaximumFractionDigits(2);
                float result = Float.parseFloat(numberFormat.format((float) elapsedSeconds / (float) maxTime * 100));
                progressBar.setProgress(result);
                stopRecording();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for the whole screen, so a long recording is not cut by the screen
        // timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.platform_video_recorder_activity_video_record);
        // Runs before the surface callback is attached, so the limit, sizes and paths are in place
        // before the camera can open or a recording can start.
        readConfig();

        surfaceView = findViewById(R.id.mSurfaceview);
        progressBar = findViewById(R.id.mProgress);
        playButton = findViewById(R.id.mBtnPlay);
        recordButton = findViewById(R.id.mBtnRecord);
        cancelButton = findViewById(R.id.mBtnCancle);
        submitButton = findViewById(R.id.mBtnSubmit);
        opLayout = findViewById(R.id.mLlRecordOp);
        btnLayout = findViewById(R.id.mLlRecordBtn);
        timeText = findViewById(R.id.tvTime);
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        mediaPlayer = new MediaPlayer();

        // Camera setup waits for this callback because the preview needs a live SurfaceHolder.
        SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                //初始化Camera
                openCamera(false);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Does nothing until both a surface and an opened camera exist; a failed
                // Camera.open in openCamera leaves camera null.
                if (holder.getSurface() == null || camera == null)
                    return;

                try {
                    surfaceHolder = holder;
                    // The preview is stopped and the display detached before being reattached to
                    // the new holder. The final unlock hands the camera over so
                    // MediaRecorder.setCamera can use it when recording starts.
                    camera.stopPreview();
                    camera.setPreviewDisplay(null);
                    camera.setPreviewDisplay(holder);
                    camera.startPreview();
                    camera.cancelAutoFocus();
                    camera.unlock();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                cameraActive = true;
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Stops the timer so it no longer updates views once the surface is gone; the
                // recording itself is stopped in onStop.
                handler.removeCallbacks(timerTask);
            }
        };

        surfaceView.getHolder().addCallback(mCallback);
        // 录制(拍摄)按钮的事件监听
        recordButton.setOnClickListener(this::onRecordClick);

        // 播放按钮的事件监听
        playButton.setOnClickListener(this::onPlayClick);

        // 取消按钮的事件监听
        cancelButton.setOnClickListener( this::onCancelClick);

        submitButton.setOnClickListener(this::onSubmitClick);
    }

    private void onRecordClick(View view) {
        // One button does both jobs: the recording flag decides whether a press starts or stops.
        if (recording) {
            //正在录制时，停止录制
            stopRecording();
        } else {
            //不在录制时，开始录制
            startRecording();
        }
    }

    private void onPlayClick(View view) {
        startPlayback();
    }

    /**
     * Deletes the recorded file, if present, and returns RESULT_CANCELED. new File needs a
     * non-null path, so this relies on startRecording having set videoFilePath.
     */
    private void onCancelClick(View view) {
        stopPlayback();
        File file = new File(videoFilePath);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * The imagePath, type and saveOriginalResource extras are sent in both branches. The path
     * extra is the recorded file when compression is off, else the processed file written by
     * compressAndReturn.
     */
    private void onSubmitClick(View view) {
        stopPlayback();
        final Intent intent = new Intent();
        intent.putExtra("imagePath", imagePath);
        intent.putExtra("type", defaultType);
        intent.putExtra("saveOriginalResource", saveOriginalResource);
        if (compressEnabled) {
            /* 是否压缩视频 */
            progressDialog.show();
            // The processed file sits beside the original in outputDir, with the same
            // timestamp-style name plus "_compress.mp4".
            final String compressionName = outputDir + "/" + generateFileName() + "_compress.mp4";
            // Processing runs off the main thread while the non-cancelable dialog blocks input.
            // The dialog is created only when readConfig found a config, which is also the only
            // way compressEnabled becomes true.
            new Thread(() -> compressAndReturn(compressionName, intent)).start();
        } else {
            //不需要压缩视频，直接返回
            intent.putExtra("path", videoFilePath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Runs on the worker thread started by onSubmitClick, with a processing window of 0 to maxTime
     * * 1000 ms (60 s gives 60000). On success it sets RESULT_OK with the processed path. On
     * failure no result is set, so the caller receives RESULT_CANCELED; when the original is not
     * kept, both files are removed.
     */
    private void compressAndReturn(String compressionName, Intent intent) {
        try {
            //压缩
            e.processor(getApplicationContext())
                    .input(videoFilePath)
                    .output(compressionName)
                    .outWidth(outWidth)
                    .outHeight(outHeight)
                    .bitrate(bitrate)
                    .frameRate(frameRate)
                    .startTimeMs(0)
                    .endTimeMs(maxTime * 1000)
                    .changeAudioSpeed(true)
                    .process();
            // When the original is not kept it was recorded into the temp folder, and it is
            // removed once the processed copy exists.
            if (!saveOriginalResource) {
                deleteLocalFile(videoFilePath);
            }
            intent.putExtra("path", compressionName);
            setResult(RESULT_OK, intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (!saveOriginalResource) {
                deleteLocalFile(videoFilePath);
                deleteLocalFile(compressionName);
            }
        }
        // Skips dismissing and finishing if the activity was destroyed while processing ran.
        if (!isDestroyed()) {
            progressDialog.dismiss();
            finish();
        }
    }

    /**
     * 跳转至VideoRecordActivity
     * @param finishReturnActivity 拍摄完毕finish时会给finishReturnActivity返回录制视频的本地路径
     */
    public static void goVideoRecorder(Activity finishReturnActivity, int requestCode, VideoConfigV2 mVideoConfig){
        // The config travels under "video_config", the key readConfig looks up. The result arrives
        // in the caller's onActivityResult with this requestCode.
        finishReturnActivity.startActivityForResult(new Intent(finishReturnActivity,
                VideoRecordActivity.class).putExtra("video_config", mVideoConfig), requestCode);
    }

    /**
     * Without a config every field keeps its initializer and compression stays off. A limit of
     * zero or less keeps the 60-second default, but width, height, bit rate and frame rate are
     * copied as given, including zeros.
     */
    private void readConfig() {
        VideoConfigV2 config = getIntent().getParcelableExtra("video_config");
        if (config == null) {
            return;
        }
        if (config.getRecordMaxTime2() > 0) {
            maxTime = config.getRecordMaxTime2();
        }

        outWidth = config.getOutWidth2();
        outHeight = config.getOutHeight2();
        compressEnabled = config.isNeedCompress2();

        saveOriginalResource = config.isSaveOriginalResource2();
        // Despite its source name, this is used as a sub-folder name under the base folder in
        // startRecording.
        subFolderName = config.getCachePath2();
        bitrate = config.getBitRate2();
        frameRate = config.getFrameRate2();
        folderPath = config.getFilePathFolder();
        tempFolderPath = config.getTempFilePathFolder();
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(null);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("视频压缩中......");
    }

    //初始化Camera
    private void openCamera(boolean isDefaultStart) {
        // Opens the back camera with a 90° display rotation, then sets preview and picture size,
        // JPEG output and continuous video focus. The first call passes false and keeps the
        // camera's current preview size. If applying parameters throws, it calls itself once with
        // true, which picks a smaller supported size. If that retry also throws, it reapplies the
        // camera's own parameters, and it finishes the screen if even that fails, so there are at
        // most two attempts.
        try {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        } catch (Exception e) {
            Log.e("camera", "相机打开失败");
            e.printStackTrace();
        }
        try {
            camera.setDisplayOrientation(90);

            Camera.Parameters parameters = camera.getParameters();
            Camera.Size previewSize = parameters.getPreviewSize();
            int width = previewSize.width;
            int height = previewSize.height;
            //重试时改用比当前更小的预览尺寸
            if (isDefaultStart) {
                List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
                if (supportedPreviewSizes.size() > 1) {
                    for (Camera.Size size : supportedPreviewSizes) {
                        // Takes the first listed size smaller in both dimensions: with a current
                        // 1920x1080 and a list of 1920x1080, 1280x720, it picks 1280x720. If no
                        // listed size is smaller, the current size stays.
                        if (size.width < width && size.height < height) {
                            width = size.width;
                            height = size.height;
                            break;
                        }
                    }
                } else if (supportedPreviewSizes.size() == 1) {
                    Camera.Size size = supportedPreviewSizes.get(0);
                    width = size.width;
                    height = size.height;
                }

            }
            parameters.setPictureSize(width, height);
            parameters.setPreviewSize(width, height);
            parameters.setJpegQuality(100);
            parameters.setPictureFormat(ImageFormat.JPEG);

            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);   //连续对焦
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.e("camera", e.getMessage());
            e.printStackTrace();
            if (isDefaultStart) {
                try {
                    Camera.Parameters parameters = camera.getParameters();
                    camera.setParameters(parameters);
                } catch (Exception e1) {
                    Log.e("camera", "相机设置参数失败");
                    e1.printStackTrace();
                    finish();
                }
            } else {
                openCamera(true);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (playbackStarted) {
            stopPlayback();
        }
        if (recording) {
            Log.d("页面stop", "");
            stopRecording();
        }
        if (cameraActive && camera != null) {
            camera.lock();
            camera.stopPreview();
            camera.release();
            camera = null;
            cameraActive = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases what is still held: the recorder only while recorderActive is set, the camera
        // only while it is still flagged active, and the player.
        super.onDestroy();
        //判断录制是否初始化
        if (recorderActive) {
            mediaRecorder.release();
        }
        if (cameraActive && camera != null) {
            camera.release();
            camera = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    //开始录制
    private void startRecording() {
        // Builds a MediaRecorder on the unlocked camera with the 720p profile, a 90° orientation
        // hint and a limit of maxTime seconds, then picks the output folder and starts. Any
        // failure goes through stopRecording, which resets the UI and tries to recover the camera.
        try {
            elapsedSeconds = 0;    //计时器复位
            // A call while already recording, or with no camera, acts as a stop. With no camera
            // and no recording it just returns, because stopRecording checks the flag first.
            if (recording || camera == null) {
                stopRecording();
                return;
            }
            recording = true;
            opLayout.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.INVISIBLE);
            btnLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);

            // The timer starts before the recorder is prepared; if a later step fails,
            // stopRecording removes the pending post.
            handler.postDelayed(timerTask, 1000);    //拍摄计时开始

            // Marks the recorder as needing release in onDestroy until stopRecording clears the
            // flag.
            recorderActive = true;

            mediaRecorder = new MediaRecorder();    //创建mediarecorder对象
            mediaRecorder.reset();
            mediaRecorder.setCamera(camera);
            //设置录制视频源
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
            //设置录音源
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);

            CamcorderProfile cProfile;
            cProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
            // The profile sets output format, codecs, frame size and bit rates in one call, so the
            // video and audio sources must already be set.
            mediaRecorder.setProfile(cProfile);

            mediaRecorder.setOrientationHint(90);

            //设置录制的最大时间
            mediaRecorder.setMaxDuration(maxTime * 1000);
            // Uses the configured folder or the "sample_store" folder under the storage root. When
            // the original is not kept, it uses the temp folder or "sampleStoreTemp" instead. An
            // optional sub-folder and the fixed "VideoRecorder" folder are then appended, giving
            // root/sample_store/clips/VideoRecorder for the sub-folder "clips".
            String path = folderPath;
            if (TextUtils.isEmpty(path)) {
                path = getFolderBaseUrl();
            }
            if (!saveOriginalResource) {
                path = tempFolderPath;
                if (TextUtils.isEmpty(path)) {
                    path = getTempFolderBaseUrl();
                }
            }
            if (!TextUtils.isEmpty(subFolderName)) {
                videoFilePath = path + File.separator + subFolderName + File.separator + "VideoRecorder";
            } else {
                videoFilePath = path + File.separator + "VideoRecorder";
            }

            try {
                File file = new File(videoFilePath);
                // A failed mkdirs is only logged; the code still goes on to setOutputFile and
                // prepare.
                if (!file.exists()) {
                    boolean isSucceed = file.mkdirs();
                    if (!isSucceed) {
                        Log.d(tag, " 创建文件夹失败 ");
                    }
                }
                outputDir = file.getAbsolutePath();
                // From here on, videoFilePath names the .mp4 file instead of the folder, while
                // outputDir keeps the folder for the processed copy made on submit. The file name
                // is the yyyyMMddHHmmss stamp from generateFileName.
                videoFilePath = file.getAbsolutePath() + "/" + generateFileName() + ".mp4";
                Log.d(tag, "文件路径： " + videoFilePath);
                mediaRecorder.setOutputFile(videoFilePath);
                // 准备、开始
                mediaRecorder.prepare();
                mediaRecorder.start();
            } catch (Exception e) {
                Log.e(tag, "Exception " + e.getMessage());
                e.printStackTrace();
                stopRecording();
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopRecording();
        }
    }

    //停止录制
    private void stopRecording() {
        // Returns at once when not recording, so after the first stop, further calls from the
        // timer, the button, onStop or a failed start do nothing.
        if (!recording) {
            return;
        }
        recording = false;
        // After a successful stop the record button stays disabled, so each visit to this screen
        // yields one clip; only the failure branch below enables it again.
        recordButton.setEnabled(false);
        recordButton.setClickable(false);
        btnLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        timeText.setVisibility(View.GONE);

        handler.removeCallbacks(timerTask);    //拍摄计时器停止
        try {
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setOnInfoListener(null);
            mediaRecorder.setPreviewDisplay(null);
            // MediaRecorder.stop throws a RuntimeException when no valid data was captured, as
            // with a very short clip; the catch below reports that as too short.
            mediaRecorder.stop();   //停止录制
            mediaRecorder.reset();  //重设mediarecorder
            mediaRecorder.release();   //释放mediarecorder对象
            recorderActive = false;

            // The camera is relocked from the recorder and released. Playback later draws onto the
            // same surface.
            camera.lock();
            camera.stopPreview();
            camera.release();   //销毁Camera
            cameraActive = false;

            playButton.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(videoFilePath)) {
                opLayout.setVisibility(View.VISIBLE);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            // Recovery shows the record controls again with zero progress and discards the
            // recorder. It restarts the preview with the camera unlocked again, so a new recording
            // can take it.
            try {
                ToastHelper.showInfo(this, "拍摄时间过短", false);
                recordButton.setEnabled(true);
                recordButton.setClickable(true);
                btnLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0)  ;    //节点复位
                mediaRecorder.reset();  //重设mediarecorder
                mediaRecorder.release();   //释放mediarecorder对象
                recorderActive = false;

                camera.startPreview();
                camera.cancelAutoFocus();
                camera.unlock();
                cameraActive = true;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    //播放录制的视频
    private void startPlayback() {
        // Releases the camera if it is still held, replaces the player with one created for the
        // recorded file, draws on the preview surface and starts. MediaPlayer.create returns null
        // when the file can't be opened; a blank player is put in its place so the field is never
        // null.
        try {
            if (cameraActive) {
                Log.d(tag, "回收摄像头资源");
                camera.lock();
                camera.stopPreview();
                camera.release();
            }
            cameraActive = false;
            playerActive = true;

            playbackStarted = true;
            playButton.setVisibility(View.INVISIBLE);
            // The previous player is released before the field is replaced; MediaPlayer.create
            // returns a player that is already prepared.
            mediaPlayer.release();

            Uri videoUri = Uri.parse(videoFilePath);
            mediaPlayer = MediaPlayer.create(this, videoUri);
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setOnCompletionListener(this::onPlaybackCompleted);
            //初次播放时的处理
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(this, videoUri);
            }

            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the play button again so the clip can be replayed.
     */
    private void onPlaybackCompleted(MediaPlayer mp) {
        playButton.setVisibility(View.VISIBLE);
    }

    //停止播放
    private void stopPlayback() {
        // Stops only an active playback; the player stays allocated until onDestroy releases it.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * Builds a local-time stamp to the second with zero padding. Calendar months start at 0, hence
     * month + 1, so index 2 prints as 03. Two calls within the same second return the same name.
     */
    private String generateFileName() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        return String.format(Locale.ROOT, "%04d%02d%02d%02d%02d%02d", year, month + 1, day, hour, minute, second);
    }

    /**
     * 获取文件根路径
     */
    public String getFolderBaseUrl() {
        // Base folder for kept recordings under the storage root.
        return getStorageRoot() + File.separator + "sample_store";
    }

    /**
     * Chooses the app-specific external files folder when external storage is mounted or not
     * removable, otherwise the internal files folder.
     */
    private String getStorageRoot() {
        // 判断外部储存是否可用  如果不可用适用内部存储
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable() ? getExternalFilesDir(null).getPath() : getFilesDir().getPath();
    }

    /**
     * 获取临时文件根路径
     */
    public String getTempFolderBaseUrl() {
        return getStorageRoot() + File.separator + "sampleStoreTemp";
    }

    /**
     * Returns true only when a regular file existed and was deleted. An empty or null name, a
     * missing file or a directory gives false, and an exception is logged and also gives false.
     */
    private boolean deleteLocalFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        boolean isSucceed = false;
        try {
            File file = new File(fileName);
            if (file.exists() && !file.isDirectory()) {
                isSucceed = file.delete();
            }
            Logger.i(tag, String.format("图片%s:删除%s", fileName, isSucceed ? "成功" : "失败"));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i(tag, "FileUtils deleteFile 删除文件出现异常");
            return false;
        }
        return isSucceed;
    }

    /**
     * Renders seconds as mm:ss. Hours are split off first but not printed, so 3725 s (1 h 2 min 5
     * s) shows 02:05, 75 shows 01:15 and 9 shows 00:09. A negative input clamps the seconds to
     * zero and shows 00:00.
     */
    private String formatTime(int time) {
        int hour = 0;
        int minute;
        int second;
        if (3600 <= time) {
            hour = time / 3600;
            time = time - hour * 3600;
        }
        if (60 <= time) {
            minute = time / 60;
            second = time - minute * 60;
        } else {
            minute = 0;
            second = time;
        }
        if (second < 0) {
            second = 0;
        }
        StringBuilder result = new StringBuilder();
        if (minute < 10) {
            result.append("0").append(minute).append(":");
        } else {
            result.append(minute).append(":");
        }
        if (second < 10) {
            result.append("0").append(second);
        } else {
            result.append(second);
        }
        Log.i("1234243", result.toString());
        return result.toString();
    }
}
