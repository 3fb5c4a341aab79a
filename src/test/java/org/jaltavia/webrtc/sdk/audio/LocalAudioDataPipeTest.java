/*
 * Robolectric tests for LocalAudioDataPipe. One test feeds 10 ms mono 16-bit frames until a sink
 * registered with addSink reports the frame it received. The other starts a raw dump with no sink
 * and checks the .pcm file that appears in the app's external files directory.
 */
package org.jaltavia.webrtc.sdk.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.os.Environment;

import com.baijiayun.ContextUtils;
import com.baijiayun.audio.JavaAudioDeviceModule;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** R2: the microphone's 16-bit frames reach the local stream's audio sinks and the debug dump. */
@RunWith(RobolectricTestRunner.class)
public class LocalAudioDataPipeTest {

    private static JavaAudioDeviceModule.AudioSamples tenMillisecondsMono() {
        // At 48000 Hz, 10 ms is 480 samples, and one channel at 2 bytes per sample gives the
        // 960-byte buffer (all zeros).
        return new JavaAudioDeviceModule.AudioSamples(AudioFormat.ENCODING_PCM_16BIT, 1, 48000, new byte[960]);
    }

    @Test
    public void aSinkReadsTheWholeFrameAndItsFrameCount() throws Exception {
        LocalAudioDataPipe pipe = new LocalAudioDataPipe();
        // The latch lets the test thread wait for the sink, which runs on another thread; seen[0]
        // holds the bytes left in the buffer and seen[1] the frame count.
        CountDownLatch got = new CountDownLatch(1);
        int[] seen = new int[2];
        pipe.addSink((audioData, bitsPerSample, sampleRate, numOfChannels, numOfFrames) -> {
            seen[0] = audioData.remaining();
            seen[1] = numOfFrames;
            got.countDown();
        });
        // The sink is added on the pipe's thread, so frames come until it has one.
        for (int i = 0; i < 200 && !got.await(10, TimeUnit.MILLISECONDS); i++) {
            pipe.onWebRtcAudioRecordSamplesReady(tenMillisecondsMono());
        }
        // 960 remaining bytes shows the sink got the whole buffer; 480 frames is 960 / (2 bytes x
        // 1 channel).
        assertEquals(960, seen[0]);
        assertEquals(480, seen[1]);
    }

    @Test
    public void dumpingWithNoSinkWritesTheFrameToTheFile() throws Exception {
        // The app context and a mounted storage state are set before the dump starts, and the dump
        // must report success before a frame is fed.
        ContextUtils.initialize(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LocalAudioDataPipe pipe = new LocalAudioDataPipe();
        assertTrue(pipe.startDumpRawAudioData());
        pipe.onWebRtcAudioRecordSamplesReady(tenMillisecondsMono());
        File[] files = null;
        // Polls every 10 ms, for up to about 2 s, until a .pcm file exists and is not empty,
        // because the write happens off the test thread.
        for (int i = 0; i < 200 && (files == null || files.length == 0 || files[0].length() == 0); i++) {
            Thread.sleep(10);
            files = RuntimeEnvironment.getApplication().getExternalFilesDir(null).listFiles((dir, name) -> name.endsWith(".pcm"));
        }
        // Stopped before the asserts, so a failed check does not leave the dump running.
        pipe.stopDumpRawAudioData();
        assertNotNull(files);
        assertEquals(1, files.length);
        // Exactly one frame's 960 bytes, so the file holds raw PCM with nothing added.
        assertEquals(960, files[0].length());
    }
}
