/*
 * Robolectric tests of the video player view and its control bar. ShadowMediaPlayer media info is
 * registered for each URL, so playback advances with the main looper's clock. The tests idle the
 * looper for set durations and then read the seek bar, the time text and the controller's
 * visibility. The playing helper registers a stream of a given length and starts a view on a fresh
 * activity.
 */
package com.dortemex.android.platform.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dortemex.android.platform.video.player.vod2.ThVodSimpleControlView;
import com.dortemex.android.platform.video.player.view.TxVideoPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TxVideoPlayerViewTest {

    @Test
    public void playingShowsTheLengthAndHowFarTheVideoIsLoadedOnTheBar() throws Exception {
        String url = "http://127.0.0.1/videos/course-2.mp4";
        // MediaInfo sets a 120,000 ms duration and a 100 ms preparation delay for this data
        // source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url), null),
                new ShadowMediaPlayer.MediaInfo(120_000, 100));
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created is recorded, so the one the view made can be reached later.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Activity page = Robolectric.buildActivity(Activity.class).create().get();
        TxVideoPlayerView view = new TxVideoPlayerView(page);

        view.setPlayerPath(url).start();
        // 500 ms covers the 100 ms preparation delay, so the player is prepared before buffering
        // is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // the stream reports half of the video loaded
        Field listener = MediaPlayer.class.getDeclaredField("mOnBufferingUpdateListener");
        listener.setAccessible(true);
        MediaPlayer player = players.get(players.size() - 1);
        ((MediaPlayer.OnBufferingUpdateListener) listener.get(player)).onBufferingUpdate(player, 50);
        // 1,500 ms of idling gives the view time to refresh its bar and labels.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        SeekBar bar = view.findViewById(com.dortemex.android.platform.video.players.R.id.player_view_current_seekBar_sb);
        // The bar's maximum is the duration in ms. Buffering 50 percent gives 120,000 × 50 / 100 =
        // 60,000 as secondary progress, and 120 s shows as 02:00.
        assertEquals(120_000, bar.getMax());
        assertEquals(60_000, bar.getSecondaryProgress());
        assertEquals("02:00", ((TextView) view.findViewById(com.dortemex.android.platform.video.players.R.id.player_view_total_time_tv)).getText().toString());
    }

    /** Starts a player view on a page for a stream of the given length. */
    private static TxVideoPlayerView playing(String url, int lengthMs) {
        // Every stream made here gets the same 100 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url), null),
                new ShadowMediaPlayer.MediaInfo(lengthMs, 100));
        TxVideoPlayerView view = new TxVideoPlayerView(Robolectric.buildActivity(Activity.class).create().get());
        view.setPlayerPath(url).start();
        return view;
    }

    @Test
    public void resumingAfterAPauseGoesOnFromWhereItStopped() {
        TxVideoPlayerView view = playing("http://127.0.0.1/videos/course-3.mp4", 120_000);
        // After 12 s of looper time, less the 100 ms preparation, the bar is expected past 10,000
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(12_000));
        view.pause();
        SeekBar bar = view.findViewById(com.dortemex.android.platform.video.players.R.id.player_view_current_seekBar_sb);
        int paused = bar.getProgress();
        view.start();
        // One more second of playback must move the bar beyond the paused value. A restart from
        // zero would leave it near 1,000, below the more than 10,000 reached before the pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000));

        assertTrue(paused > 10_000);
        assertTrue(bar.getProgress() > paused);
    }

    @Test
    public void aVideoPlayedToTheEndShowsTheReplayButtons() {
        TxVideoPlayerView view = playing("http://127.0.0.1/videos/course-4.mp4", 3_000);
        // 5 s of idling runs past the end of the 3 s stream, so playback completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5_000));

        assertEquals(View.VISIBLE, view.findViewById(com.dortemex.android.platform.video.players.R.id.player_view_completed_controller).getVisibility());
    }

    @Test
    public void controlsMadeInCodeShowTheFullScreenButtonIcon() {
        // The controls are built in code with only a context and no XML attributes; the
        // full-screen icon must still come from the expected mipmap resource.
        ThVodSimpleControlView controls = new ThVodSimpleControlView(Robolectric.buildActivity(Activity.class).create().get());

        ImageView fullScreen = controls.findViewById(com.dortemex.android.platform.video.players.R.id.player_view_play_full_iv);
        assertEquals(com.dortemex.android.platform.video.players.R.mipmap.platform_video_player_default_service_xuanzhuan,
                shadowOf(fullScreen.getDrawable()).getCreatedFromResId());
    }
}
