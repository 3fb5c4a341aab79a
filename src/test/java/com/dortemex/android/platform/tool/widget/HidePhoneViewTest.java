/*
 * Robolectric test of the masked phone view. It sets an 11-digit number and checks the masked text
 * in the first child. It then clicks the third child and expects a call intent with the full
 * number, started from the hosting activity.
 */
package com.dortemex.android.platform.tool.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HidePhoneViewTest {

    @Test
    public void theNumberIsShownMaskedAndTheButtonCallsTheFullNumberThroughTheHost() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        HidePhoneView view = new HidePhoneView(page);
        page.setContentView(view);

        view.setPhoneNo("13812345678");
        // The first three and last four digits stay visible, and the middle four of the eleven
        // become asterisks.
        assertEquals("138****5678", ((TextView) view.getChildAt(0)).getText().toString());
        view.getChildAt(2).performClick();

        // ACTION_CALL carries the unmasked number in its tel: Uri.
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13812345678", call.getDataString());
    }
}
