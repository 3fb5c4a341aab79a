/*
 * Runs the speech manager against a ShopGateway started on this machine, which receives the
 * synthesis requests. Before every test the manager's singleton is cleared, and each test points
 * its static request URL at the gateway. Synthesis runs on the shared worker pool while playback
 * and callbacks go through the main looper, so each test polls with a helper that idles the looper
 * between short sleeps. Results are read from the gateway's received requests, the files written
 * under thDownload on external storage, and the shadowed media players and speech engine.
 */
package com.dortemex.android.platform.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.alibaba.fastjson.JSON;
import com.dortemex.android.lib.util.thread.ThreadPoolManager;
import com.dortemex.android.platform.web.speech.TtsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import gateway.ShopGateway;

@RunWith(RobolectricTestRunner.class)
public class TtsManagerTest {
    private ShopGateway gateway;

    @Before
    public void start() throws Exception {
        // External storage is reported as mounted, so writing under the external storage directory
        // is possible.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        gateway = ShopGateway.start(0);
        java.lang.reflect.Field instance = TtsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static singleton makes getInstance build a new manager for this test
        // instead of reusing one left by an earlier test.
        instance.set(null, null);
    }

    @After
    public void stop() {
        gateway.stop();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Runs up to 500 rounds of idling plus a 10 ms sleep, so at least five seconds. It returns
        // quietly on timeout and leaves the next assertion to fail.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void textIsSynthesisedRemotelyAndPlayed() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "thDownload");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600, 0));
        TtsManager.createUrl = gateway.baseUrl() + "/open/tts/v1/create";

        TtsManager.getInstance(RuntimeEnvironment.getApplication()).mergeVoice("请到前台");
        waitFor(() -> dir.listFiles() != null && dir.listFiles().length == 1 && dir.listFiles()[0].length() > 44);

        List<ShopGateway.Request> requests = gateway.received();
        assertEquals("请到前台", JSON.parseObject(requests.get(0).bodyText()).getString("text"));
        // The file is expected to hold 44 + 8000 * 4 / 5 * 2 = 44 + 12800 = 12844 bytes. The wait
        // above only required more than 44.
        assertEquals(44 + 8000 * 4 / 5 * 2, dir.listFiles()[0].length());
    }

    @Test
    public void aRefusedRequestFallsBackToLocalSpeech() throws Exception {
        TtsManager.createUrl = gateway.baseUrl() + "/open/tts/v1/none";

        TtsManager.getInstance(RuntimeEnvironment.getApplication()).mergeVoice("请稍候");
        // the device's speech engine comes up
        ((ShadowTextToSpeech) Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance())).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        waitFor(() -> "请稍候".equals(latestLocalSpeech()));

        assertEquals("请稍候", latestLocalSpeech());
    }

    @Test
    public void aSecondTextIsPlayedAfterTheFirstByTheSamePlayer() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600, 0));
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        // The list is copy-on-write because the create listener may run on a worker thread while
        // the test reads it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        TtsManager.createUrl = gateway.baseUrl() + "/open/tts/v1/create";
        TtsManager tts = TtsManager.getInstance(RuntimeEnvironment.getApplication());
        ThreadPoolExecutor pool = ReflectionHelpers.getField(ThreadPoolManager.getInstance(), "executor");

        tts.mergeVoice("请到前台");
        waitFor(() -> !players.isEmpty() && players.get(0).isPlaying());
        tts.mergeVoice("请稍候");
        // An active count of zero means the second synthesis has finished, so exactly one player
        // seen below means the first one was reused.
        waitFor(() -> gateway.received().size() == 2 && pool.getActiveCount() == 0);
        assertEquals(1, players.size());

        // 600 ms is the length every clip is given here. By then the first clip is over, and the
        // player must still be playing, now with the second text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(players.get(0).isPlaying());
    }

    @Test
    public void aSecondTextLeavesThePlayingFileWhole() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600, 0));
        File dir = new File(Environment.getExternalStorageDirectory(), "thDownload");
        TtsManager.createUrl = gateway.baseUrl() + "/open/tts/v1/create";
        TtsManager tts = TtsManager.getInstance(RuntimeEnvironment.getApplication());
        ThreadPoolExecutor pool = ReflectionHelpers.getField(ThreadPoolManager.getInstance(), "executor");

        tts.mergeVoice("请到前台");
        waitFor(() -> gateway.received().size() == 1 && pool.getActiveCount() == 0);
        // The first file is kept so its length can be checked again after the second text has been
        // written.
        File playing = dir.listFiles()[0];
        tts.mergeVoice("请稍候");
        waitFor(() -> gateway.received().size() == 2 && pool.getActiveCount() == 0);

        assertEquals(44 + 8000 * 4 / 5 * 2, playing.length());
    }

    private static String latestLocalSpeech() {
        TextToSpeech last = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return last == null ? null : ((ShadowTextToSpeech) Shadow.extract(last)).getLastSpokenText();
    }
}
