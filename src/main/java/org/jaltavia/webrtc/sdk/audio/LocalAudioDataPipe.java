/*
 * Receives captured microphone samples from the audio device module and hands them, on a dedicated
 * handler thread, to registered AudioDataSinks and optionally to a raw PCM dump file. Adding a
 * sink, removing a sink and dispatching samples are all posted to that thread, so they run in
 * posting order. startDumpRawAudioData and stopDumpRawAudioData switch dumping; the file is opened
 * lazily by the first 16-bit frame after a start. dumpLock guards the dump flag, stream and byte
 * count, which caller threads, the capture callback and the handler thread all share.
 */
package org.jaltavia.webrtc.sdk.audio;

import android.media.AudioFormat;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.baijiayun.ContextUtils;
import com.baijiayun.audio.JavaAudioDeviceModule;
import com.baijiayun.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class LocalAudioDataPipe implements JavaAudioDeviceModule.SamplesReadyCallback {

    private final Handler handler;
    /**
     * Changed only by posted tasks, so a frame posted before addSink does not reach the new sink.
     */
    private final LinkedList<AudioDataSink> sinks;
    private boolean dumpingRawAudio;
    private OutputStream rawAudioOutput;
    /**
     * Bytes written to the current dump file; reset when a file is opened and on stop, and checked
     * against the cap in dispatchSamples.
     */
    private long rawAudioBytesWritten;
    private final Object dumpLock = new Object();

    public LocalAudioDataPipe(){
        HandlerThread handlerThread = new HandlerThread("LocalAudioDataPipe");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
        sinks = new LinkedList<>();
    }

    public void addSink(AudioDataSink sink){
        handler.post(() -> doAddSink(sink));
    }

    private void doAddSink(AudioDataSink sink){
        sinks.add(sink);
    }

    public void removeSink(AudioDataSink sink){
        handler.post(() -> doRemoveSink(sink));
    }

    private void doRemoveSink(AudioDataSink sink){
        // LinkedList.remove drops only the first equal entry, so a sink added twice gets each
        // frame twice until it is removed twice.
        sinks.remove(sink);
    }

    private boolean isExternalStorageMounted(){
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Returns false without changing anything when external storage is not mounted; otherwise it
     * only sets the flag, and the next frame opens the file.
     */
    public boolean startDumpRawAudioData(){
        if(!isExternalStorageMounted()){
            return false;
        }
        synchronized (dumpLock){
            LogUtil.i("LocalAudioDataPipe", "start dump raw audio data");
            dumpingRawAudio = true;

            return true;
        }
    }

    /**
     * Because the stream is closed and cleared under the lock, a frame dispatched afterwards finds
     * it null and writes nothing.
     */
    public void stopDumpRawAudioData(){
        synchronized (dumpLock){
            LogUtil.i("LocalAudioDataPipe", "stop dump raw audio data");
            dumpingRawAudio = false;
            if(rawAudioOutput!=null){
                try {
                    rawAudioOutput.close();
                } catch (IOException e) {
                    LogUtil.e("LocalAudioDataPipe", "Failed to close raw audio file: " + e.getMessage());
                }
                rawAudioOutput = null;
            }
            rawAudioBytesWritten = 0;
        }
    }

    /**
     * Runs with dumpLock held. On an open failure rawAudioOutput stays null, so each later frame
     * retries while dumping is on.
     */
    private void openRawAudioFile(int sampleRate, int channelCount){
        if(rawAudioOutput!=null){
            return;
        }
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd-HHmmss");
        File sdCard = ContextUtils.getApplicationContext().getExternalFilesDir(null);
        String soundFilePath;
        if(sdCard != null && sdCard.exists()){
            soundFilePath = sdCard.getPath();
        }else{
            soundFilePath = Environment.getExternalStorageDirectory().getPath();
        }
        // A 48000 Hz mono capture gives "BRTC_recorded_audio_16bits_48000Hz_mono_" plus the time
        // and ".pcm"; any channel count other than 1 is labeled stereo, and a second start in the
        // same second reuses the name.
        String fileName = soundFilePath + File.separator + "BRTC_recorded_audio_16bits_"
                +String.valueOf(sampleRate)+"Hz"
                + ((channelCount == 1) ? "_mono_" : "_stereo_" )
                + s.format(new Date(System.currentTimeMillis()))
                +".pcm";
        File outputFile = new File(fileName);
        try {
            rawAudioOutput = new FileOutputStream(outputFile);
        } catch (FileNotFoundException e) {
            LogUtil.e("LocalAudioDataPipe", "Failed to open raw audio output file: " + e.getMessage());
        }
        LogUtil.i("LocalAudioDataPipe", "Open raw audio output file: " + fileName);
    }

    @Override
    public void onWebRtcAudioRecordSamplesReady(JavaAudioDeviceModule.AudioSamples audioSamples) {
        // Only 16-bit PCM samples are handled
        if(audioSamples.getAudioFormat() != AudioFormat.ENCODING_PCM_16BIT){
            return;
        }

        // The snapshot is taken under the lock, so the sink check below sees the open state of
        // that moment.
        boolean dumpOpen;
        synchronized (dumpLock) {
            if(dumpingRawAudio){
                if(rawAudioOutput == null){
                    openRawAudioFile(audioSamples.getSampleRate(), audioSamples.getChannelCount());
                    rawAudioBytesWritten = 0;
                }
            }
            dumpOpen = rawAudioOutput != null;
        }
        // With no sinks and no open dump file, no frame is posted to the handler.
        if(sinks.size()==0 && !dumpOpen){
            return;
        }
        // Both the file write and the sink calls happen here on the handler thread, off the
        // capture thread.
        handler.post(() -> {
            dispatchSamples(audioSamples);
        });
    }

    /**
     * @param audioSamples  audio frame handled on the pipe's handler thread
     */
    private void dispatchSamples(JavaAudioDeviceModule.AudioSamples audioSamples){
        // Dump data to file
        synchronized (dumpLock) {
            if(rawAudioOutput!=null) {
                try {
                    // The cap is checked before writing, so the frame that crosses it is still
                    // written whole: 100 bytes below the cap plus a 960-byte frame ends 860 bytes
                    // over it.
                    if(rawAudioBytesWritten < 58348800L){
                        rawAudioOutput.write(audioSamples.getData());
                        rawAudioBytesWritten += audioSamples.getData().length;
                    }
                } catch (IOException e) {
                    Log.w("LocalAudioDataPipe", "Failed to write audio to file: " + e.getMessage());
                }
            }
        }

        // The samples are copied into one direct buffer and flipped to position 0 with limit equal
        // to the length; this same buffer is passed to every sink in turn.
        ByteBuffer data = ByteBuffer.allocateDirect(audioSamples.getData().length);
        data.put(audioSamples.getData());
        data.flip();
        // pass audio frames to the sinks
        for (AudioDataSink sink :
                sinks) {
            // bitsPerSample is fixed at 16 because only PCM_16BIT frames get here, and frames =
            // bytes / (2 × channels), so 1920 bytes of stereo give 480 frames.
            sink.onData(data, 16, audioSamples.getSampleRate(), audioSamples.getChannelCount(),
                    audioSamples.getData().length / (2 * audioSamples.getChannelCount()));
        }
    }
}
