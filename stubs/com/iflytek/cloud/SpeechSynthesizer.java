// Stand-in for the iFlytek MSC speech SDK (not served): speaks through the device's own text-to-speech engine
// (android.speech.tts), keeping the parameters it is given.
package com.iflytek.cloud;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    /** Returned by startSpeaking when the engine is not ready. */
    public static final int ERROR_ENGINE_INIT_FAIL = 21001;

    private final Map<String, String> parameters = new HashMap<>();
    private final TextToSpeech engine;
    private boolean ready;
    private SynthesizerListener listener;
    private final java.util.List<String> waiting = new java.util.ArrayList<>();

    private SpeechSynthesizer(Context context, InitListener initListener) {
        engine = new TextToSpeech(context, status -> {
            ready = status == TextToSpeech.SUCCESS;
            for (String text : waiting) {
                speakNow(text);
            }
            waiting.clear();
            if (initListener != null) {
                initListener.onInit(ready ? 0 : ERROR_ENGINE_INIT_FAIL);
            }
        });
        // Only onSpeakBegin and onCompleted are ever called here, while the iFlytek synthesizer
        // also reports buffer and speaking progress to its listener.
        engine.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                if (listener != null) {
                    listener.onSpeakBegin();
                }
            }

            @Override
            public void onDone(String utteranceId) {
                if (listener != null) {
                    listener.onCompleted(null);
                }
            }

            @Override
            public void onError(String utteranceId) {
                if (listener != null) {
                    listener.onCompleted(new SpeechError(ERROR_ENGINE_INIT_FAIL, "speech failed"));
                }
            }
        });
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        return new SpeechSynthesizer(context.getApplicationContext(), initListener);
    }

    /** "params" with null clears every parameter. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else {
            // Parameters are only stored in this stub and the engine never reads them, so voice,
            // speed, pitch and volume settings have no effect, unlike in the iFlytek synthesizer.
            parameters.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    /** Speaks now, or once the engine is up when it is still starting. */
    public int startSpeaking(String text, SynthesizerListener listener) {
        this.listener = listener;
        if (!ready) {
            waiting.add(text);
            return 0;
        }
        return speakNow(text);
    }

    private int speakNow(String text) {
        return engine.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(text.hashCode())) == TextToSpeech.SUCCESS ? 0 : ERROR_ENGINE_INIT_FAIL;
    }
}
