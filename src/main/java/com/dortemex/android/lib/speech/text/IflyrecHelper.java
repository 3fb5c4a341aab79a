/*
 * Drives Android's SpeechRecognizer for hold-to-talk input. startRecordTask posts startListening
 * on the main looper after 300 ms and cancelRecordTask withdraws it; startListening begins only
 * while keepRecord is true and no session is running. initVoice creates the recognizer lazily, and
 * its callbacks go to the inner Listener. The Listener keeps the recording flag in step, forwards
 * the start and end of speech and appends the top result to the EditText. When the activity is a
 * LifecycleOwner, ON_DESTROY destroys the recognizer and drops it.
 */
package com.dortemex.android.lib.speech.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.EditText;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Press-and-hold voice input into an EditText, on Android's speech recognizer (Mandarin): startRecordTask starts
 * listening shortly after the press unless the press is cancelled first (cancelRecordTask), cancelRecord stops
 * listening, and what was said is appended to the text. The listener hears when speech begins and ends. The
 * recognizer is destroyed with the activity.
 */
public class IflyrecHelper {
    /**
     * Delay between the press and listening, so a press cancelled within 300 ms never starts the
     * recognizer.
     */
    private static final long START_DELAY_MS = 300;

    public interface SpeechListener {
        void onBeginOfSpeech();

        void onEndOfSpeech();
    }

    private final Activity activity;
    private final EditText editText;
    private final String scene;
    /**
     * Main-looper handler, so startTask, and with it every recognizer call it makes, runs on the
     * main thread as SpeechRecognizer requires.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SpeechRecognizer recognizer;
    private SpeechListener speechListener;
    /**
     * Starts false, so nothing is heard until setKeepRecord or setCanRecord sets it to true.
     */
    private boolean keepRecord;
    /**
     * True from startListening until the end of speech, an error or cancelRecord; while it is true
     * a second start is refused.
     */
    private boolean recording;
    /**
     * Held as one Runnable instance so that removeCallbacks withdraws exactly the task that was
     * posted.
     */
    private final Runnable startTask = this::startListening;

    public IflyrecHelper(Activity activity, EditText editText) {
        this(activity, editText, null);
    }

    public IflyrecHelper(Activity activity, EditText editText, String scene) {
        this.activity = activity;
        this.editText = editText;
        this.scene = scene;
        // Only a LifecycleOwner activity gets automatic cleanup; otherwise nothing in this class
        // calls destroy.
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY && recognizer != null) {
                    recognizer.destroy();
                    recognizer = null;
                }
            });
        }
    }

    /** Makes the recognizer (false when the device has none). */
    public boolean initVoice(Activity activity) {
        // Creates the recognizer only once; later calls return true without making another one.
        if (recognizer == null && SpeechRecognizer.isRecognitionAvailable(activity)) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
            recognizer.setRecognitionListener(new Listener());
        }
        return recognizer != null;
    }

    public void setSpeechListener(SpeechListener speechListener) {
        this.speechListener = speechListener;
    }

    public SpeechListener getSpeechListener() {
        return speechListener;
    }

    public boolean getKeepRecord() {
        return keepRecord;
    }

    /** Whether the pending start may still begin listening. */
    public void setKeepRecord(boolean keepRecord) {
        this.keepRecord = keepRecord;
    }

    /**
     * Writes the same field as setKeepRecord.
     */
    public void setCanRecord(boolean canRecord) {
        this.keepRecord = canRecord;
    }

    public boolean isRecording() {
        return recording;
    }

    public void startRecordTask() {
        // Removing the pending task first keeps repeated presses to one start and restarts the 300
        // ms wait.
        handler.removeCallbacks(startTask);
        handler.postDelayed(startTask, START_DELAY_MS);
    }

    public void cancelRecordTask() {
        handler.removeCallbacks(startTask);
    }

    /** Stops listening; what was heard so far still reaches the text. */
    public void cancelRecord() {
        if (recognizer != null && recording) {
            recognizer.stopListening();
        }
        // Cleared even when stopListening was not called, so the next startListening is allowed to
        // run.
        recording = false;
    }

    private void startListening() {
        // Returns early when the press was released (keepRecord false), a session is already
        // running, or no recognizer can be made.
        if (!keepRecord || recording || (recognizer == null && !initVoice(activity))) {
            return;
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Requests Mandarin as used in China; the language tag is zh-CN.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.CHINA.toLanguageTag());
        if (scene != null) {
            // With a scene, this extra becomes the package name, "/" and the scene: scene "search"
            // gives "<package>/search".
            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, activity.getPackageName() + "/" + scene);
        }
        recording = true;
        recognizer.startListening(intent);
    }

    private class Listener implements RecognitionListener {
        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
            if (speechListener != null) {
                speechListener.onBeginOfSpeech();
            }
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        /**
         * The listener hears the end of speech before recording clears; the text still arrives
         * later through onResults.
         */
        @Override
        public void onEndOfSpeech() {
            if (speechListener != null) {
                speechListener.onEndOfSpeech();
            }
            recording = false;
        }

        @Override
        public void onError(int error) {
            // Only a running session reports its end, so an error after onEndOfSpeech or
            // cancelRecord does not report a second end.
            boolean was = recording;
            recording = false;
            if (was && speechListener != null) {
                speechListener.onEndOfSpeech();
            }
        }

        @Override
        public void onResults(Bundle results) {
            ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // Appends the first, most likely hypothesis and moves the cursor to the end; an empty
            // or missing list leaves the text untouched.
            if (texts != null && !texts.isEmpty() && editText != null) {
                editText.append(texts.get(0));
                editText.setSelection(editText.length());
            }
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
