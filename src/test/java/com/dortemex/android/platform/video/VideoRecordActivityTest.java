/*
 * Drives the recorder activity on a simulated camera with a 720p profile. A shared helper opens it
 * and fires the preview surface callbacks, and the tests then press record, advance the main
 * looper's clock and read the timer, the control row and the result intent. One test starts the
 * recorder through its own launch helper, so it receives the extras a caller would pass. The other
 * passes no intent and runs under a German locale.
 */
package com.dortemex.android.platform.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.dortemex.android.platform.takephoto.JpegCamera;
import com.dortemex.android.platform.video.recorder.R;
import com.dortemex.android.platform.video.recorder.VideoConfigV2;
import com.dortemex.android.platform.video.recorder.VideoRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamcorderProfile;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JpegCamera.class)
public class VideoRecordActivityTest {

    /** Opens the recorder on a camera and a 720p profile, with the microphone allowed and the preview ready. */
    private static VideoRecordActivity recorder(Intent intent) {
        JpegCamera.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The profile is registered for camera 0: a 30 s duration and MPEG-4 with H.264 at
        // 4,000,000 bit/s, 30 frames/s and 1280x720. Audio is mono AAC at 96,000 bit/s and 44,100
        // Hz.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(30,
                CamcorderProfile.QUALITY_720P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                4_000_000, 30, 1280, 720, MediaRecorder.AudioEncoder.AAC, 96_000, 44_100, 1));
        VideoRecordActivity activity = Robolectric.buildActivity(VideoRecordActivity.class, intent).setup().get();
        SurfaceView preview = activity.findViewById(R.id.mSurfaceview);
        // The fake surface holder only records callbacks, so each registered one is called by hand
        // with the preview's holder. Whatever the activity does in surfaceCreated would otherwise
        // never run.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        return activity;
    }

    @Test
    public void recordingStopsAtTheLongestTimeAndSubmitReturnsTheVideoFile() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        VideoConfigV2 config = new VideoConfigV2.Builder().setRecordMaxTime(3).setNeedCompress(false).build();
        VideoRecordActivity.goVideoRecorder(page, 9001, config);
        // The activity gets the intent its launch helper started rather than one built here, so it
        // sees the 3 s limit and the compression setting exactly as a caller passes them.
        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        VideoRecordActivity activity = recorder(intent);

        activity.findViewById(R.id.mBtnRecord).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:02", ((TextView) activity.findViewById(R.id.tvTime)).getText().toString());
        assertTrue(activity.findViewById(R.id.mLlRecordOp).getVisibility() != View.VISIBLE);
        // Two more seconds bring the clock to 4 s, past the 3 s limit. Recording must therefore
        // have stopped on its own and shown the control row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("stopped at 3 s", View.VISIBLE, activity.findViewById(R.id.mLlRecordOp).getVisibility());

        activity.findViewById(R.id.mBtnSubmit).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(activity.TYPE_VIDEO, result.getIntExtra("type", -1));
        File video = new File(result.getStringExtra("path"));
        assertEquals("VideoRecorder", video.getParentFile().getName());
        // The file name must be exactly fourteen digits and ".mp4", inside a folder named
        // VideoRecorder.
        assertTrue(video.getName(), video.getName().matches("\\d{14}\\.mp4"));
    }

    @Test
    @Config(qualifiers = "de")
    public void theTimerRunsOnADeviceThatWritesACommaForTheDecimalPoint() {
        // A null intent leaves the activity on its own defaults, so only the timer text is checked
        // here, under a locale that writes a comma as the decimal point.
        VideoRecordActivity activity = recorder(null);

        activity.findViewById(R.id.mBtnRecord).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("00:02", ((TextView) activity.findViewById(R.id.tvTime)).getText().toString());
    }
}
