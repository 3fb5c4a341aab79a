/*
 * Checks that the speech recognizer created by IflyrecHelper.initVoice is torn down when the
 * activity it was given is paused, stopped and destroyed. A recognition service is first
 * registered with the package manager so that setup can succeed. The recognizer's shadow then
 * reports whether destroy was called.
 */
package com.dortemex.android.lib.speech.text;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;

@RunWith(RobolectricTestRunner.class)
public class IflyrecHelperTest {

    @Test
    public void theRecognizerIsDestroyedWithTheScreenItListensFor() throws Exception {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        ComponentName service = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        ShadowPackageManager packages = shadowOf(screen.get().getPackageManager());
        // Robolectric lists no recognition service by default, so registering one with the
        // RecognitionService intent filter is what lets initVoice return true.
        packages.addServiceIfNotPresent(service);
        packages.addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        assertTrue(new IflyrecHelper(screen.get(), new EditText(screen.get())).initVoice(screen.get()));
        // Read right after initVoice, so this is the instance that call created.
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();

        screen.pause().stop().destroy();
        assertTrue(((ShadowSpeechRecognizer) Shadow.extract(recognizer)).isDestroyed());
    }
}
