/*
 * Opens the video player on a single registered clip, lets the simulated clip play through,
 * presses the next button and checks the result handed back to the caller. The media shadow knows
 * the clip only because its URL is registered before the activity is built. The extras "title",
 * "isPass" and "videos" are the ones the activity is started with here, and "isComplete" and
 * "clickNext" are read back from its result intent.
 */
package com.dortemex.android.platform.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dortemex.android.platform.R;
import com.dortemex.android.platform.video.player.VideoPlayerActivity;
import com.dortemex.android.platform.video.player.model.VideoPlayerModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Test
    public void aVideoPlayedToTheEndAnswersCompleteAndNext() {
        String url = "http://127.0.0.1/videos/lesson-1.mp4";
        // Registers the URL with the media shadow as a 3000 ms clip that takes 100 ms to prepare.
        // A player given an unregistered source would not play, so this has to run before the
        // activity is created.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), android.net.Uri.parse(url), null),
                new ShadowMediaPlayer.MediaInfo(3000, 100));
        VideoPlayerModel video = new VideoPlayerModel();
        video.setUrl(url);
        video.setDefinition("高清");
        ArrayList<VideoPlayerModel> videos = new ArrayList<>();
        videos.add(video);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("title", "安全培训").putExtra("isPass", false).putParcelableArrayListExtra("videos", videos);

        // created only: the served TXCloudVideoView logs through its native library once attached to a window
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).create();
        // Five simulated seconds cover the 100 ms preparation plus the 3000 ms of playback, so the
        // clip has reached its end before the next button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        VideoPlayerActivity activity = controller.get();
        activity.findViewById(R.id.player_view_next_button).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isComplete", false));
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("clickNext", false));
    }
}
