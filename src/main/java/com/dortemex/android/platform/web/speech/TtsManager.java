/*
 * Turns text into speech by posting it to a remote synthesis service and playing the returned
 * audio, falling back to the iFlytek SpeechSynthesizer. mergeVoice hands the work to a pool
 * thread, where downloadVoice writes the response to a fresh file and passes it to playFile.
 * playFile and playNext share playQueue, and one MediaPlayer walks that queue. An exception caught
 * in download or playback falls back to speak, which configures the synthesizer and speaks the
 * text. One lazily created instance holds the synthesizer, which is built in the constructor.
 */
package com.dortemex.android.platform.web.speech;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.dortemex.android.lib.util.Logger;
import com.dortemex.android.lib.util.thread.ThreadPoolManager;

import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TtsManager {
    /**
     * Created on the first getInstance call and reused afterwards, so context arguments on later
     * calls are ignored.
     */
    private static TtsManager instance;

    /**
     * The remote synthesis endpoint; a setting, so a run can point it at another host.
     */
    public static String createUrl = "https://paas.lingban.cn/open/tts/v1/create";

    private String engine = "cloud";
    private SpeechSynthesizer synthesizer;

    private Context appContext;

    /**
     * Pending audio file paths. Index 0 is the file currently playing, so a size above 1 means
     * playback is already busy.
     */
    private List<String> playQueue = new ArrayList<>();

    private TtsManager(Context appContext) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // on to an Activity passed to getInstance.
        this.appContext = appContext.getApplicationContext();
        initSynthesizer();
    }

    public static TtsManager getInstance(Context context) {
        if (instance == null) {
            instance = new TtsManager(context);
        }
        return instance;
    }


    /**
     * Used as the fallback path. Parameters are rebuilt on every call because configureParams
     * begins by clearing them. The listener ignores every event, so the end of playback is not
     * reported.
     */
    private void speak(final String text) {
        configureParams();
        int code = synthesizer.startSpeaking(text, new SynthesizerListener() {

            @Override
            public void onSpeakBegin() {

            }

            @Override
            public void onSpeakPaused() {

            }

            @Override
            public void onSpeakResumed() {

            }

            @Override
            public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

            }

            @Override
            public void onSpeakProgress(int percent, int beginPos, int endPos) {

            }

            @Override
            public void onCompleted(SpeechError error) {
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

            }
        });
        // A non-zero return is treated as failure and is only logged; the text is not retried.
        if (code != 0) {
            Logger.e("语音合成失败,错误码: " + code + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
        }
    }

    private void initSynthesizer() {
        // 创建SpeechSynthesizer对象, 第二个参数为初始化监听
        synthesizer = SpeechSynthesizer.createSynthesizer(appContext, TtsManager::onInitError);
    }

    /**
     * Serves as the synthesizer's init listener. A code of 0 counts as success, anything else is
     * only logged, and the synthesizer field is kept either way.
     */
    private static void onInitError(int code) {
        if (code != 0) {
            Logger.e("初始化失败,错误码：" + code + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
        }
    }

    private void configureParams() {
        //清空参数
        synthesizer.setParameter("params", null);
        //根据合成引擎设置相应参数
        if (engine.equals("cloud")) {
            synthesizer.setParameter("engine_type", "cloud");
            //支持实时音频返回
            synthesizer.setParameter("tts_data_notify", "1");
            //设置在线合成发音人
            synthesizer.setParameter("voice_name", "xiaoyan");
            //设置合成语速
            synthesizer.setParameter("speed", "50");
            //设置合成音调
            synthesizer.setParameter("pitch", "50");
            //设置合成音量
            synthesizer.setParameter("volume", "50");
        } else {
            synthesizer.setParameter("engine_type", "local");
            //设置本地合成发音人 voice_name。
            synthesizer.setParameter("voice_name", "");
        }

        //设置播放器音频流类型
        synthesizer.setParameter("stream_type", "3");
        //设置播放合成音频是否打断音乐播放
        synthesizer.setParameter("request_audio_focus", "false");

        //设置音频保存格式和路径
        synthesizer.setParameter("audio_format", "pcm");
        // Every call points the saved audio at the same fixed file under external storage.
        synthesizer.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.pcm");
    }

    /**
     * Returns at once. Download, file writing and playback run on a ThreadPoolManager thread, and
     * nothing is reported back to the caller.
     */
    public void mergeVoice(final String text) {
        //网络请求需要放在子线程操作
        ThreadPoolManager.getInstance().execute(() -> downloadVoice(text));

    }
    private void downloadVoice(String text) {
        InputStream inputStream;
        try {
            String dir =   Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "thDownload" + "/";

            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                // 没有就创建出来
                dirFile.mkdirs();
            }
            // Every request writes a file of its own name, so a queued or playing file is not
            // rewritten; a stale copy of that name is deleted first, and playNext deletes each file
            // once it has been played.
            String filePath = dir + "test" + System.nanoTime() + ".mp3";
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }

            file.createNewFile();
            // createUrl is read each time a request is made, so a changed value applies to every
            // later request.
            URL url = new URL(createUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();

            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestProperty("accept","*/*");
            httpURLConnection.setRequestProperty("content-type","application/json; charset=utf-8");
            httpURLConnection.setRequestProperty("accessKeyId","YOUR_ACCESS_KEY_ID");
            httpURLConnection.setRequestProperty("signType","normal");
            httpURLConnection.setRequestProperty("signature","YOUR_SIGNATURE");
            String timestamp = System.currentTimeMillis()+"";
            httpURLConnection.setRequestProperty("timestamp",timestamp);
            // JSONObject.quote adds the surrounding quotes and escapes inner ones, so a quote or
            // newline in the text cannot break the JSON; for example a"b becomes "a\"b".
            String body = "{\"text\":"+JSONObject.quote(text)+",\"speaker\":\"nana\""+"}";
            httpURLConnection.connect();
            OutputStreamWriter osw = new OutputStreamWriter(httpURLConnection.getOutputStream(), StandardCharsets.UTF_8);
            osw.write(body);
            osw.flush();

            // For an HTTP status of 400 or above, getInputStream throws, which sends this request
            // to the speak fallback in the catch below.
            inputStream = httpURLConnection.getInputStream();
            OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            byte[] buffer = new byte[1024];
            int readLength;
            // read returns -1 at end of stream, and only readLength bytes are written each pass,
            // so a 2500-byte body is copied as 1024, 1024 and 452.
            while ((readLength = bis.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readLength);
            }
            // Closing flushes the buffered tail to disk before playFile hands the path to
            // MediaPlayer.
            outputStream.close();

            bis.close();

            inputStream.close();

            playFile(text,file.getAbsolutePath());
        } catch (Exception e) {
            // A failure anywhere from directory setup through the download makes the synthesizer
            // speak the same text instead.
            speak(text);
            e.printStackTrace();
        }


    }

    /**
     * Appends the file to playQueue and starts a new player on it when no file is playing; a
     * playing file's player goes on to it when the files before it are done.
     */
    private void playFile(String text,String filePath) {
        try {
            playQueue.add(filePath);
            if (playQueue.size() > 1) {
                return;
            }
            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(playQueue.get(0));
            mp.prepare();
            mp.start();
            // The listener captures this player and this call's text, and playNext reuses both for
            // every later file in the queue.
            mp.setOnCompletionListener(completedPlayer -> playNext(mp,text,completedPlayer));
        } catch (Exception e) {
            // Clearing the queue lets the next playFile call start a new player instead of
            // queueing behind one that never started.
            playQueue.clear();
            speak(text);
            e.printStackTrace();
        }
    }

    /**
     * Runs when a file finishes. It drops and deletes the finished head, reuses the same player for
     * the next queued file, and releases the player once the queue is empty. The fallback speaks the
     * text captured when this player was created.
     */
    private void playNext(MediaPlayer mp,String text,MediaPlayer completedPlayer) {
        try {
            new File(playQueue.remove(0)).delete();
            if (!playQueue.isEmpty()) {
                // A player that has already played must be reset before setDataSource; prepare
                // then loads the next file synchronously.
                mp.reset();
                mp.setDataSource(playQueue.get(0));
                mp.prepare();
                mp.start();
            } else {
                mp.release();
            }
        } catch (IOException e) {
            playQueue.clear();
            speak(text);
            e.printStackTrace();
        }
    }

}
