/*
 * Types digits into the verification code view box by box and records every completed code the
 * listener reports. Typing always goes to the focused box. The tests therefore depend on the view
 * moving focus forward after each digit and back after a delete.
 */
package com.dortemex.android.platform.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;

import com.dortemex.android.platform.widget.group.inputview.InputChangedListener;
import com.dortemex.android.platform.widget.group.inputview.VerificationCodeInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VerificationCodeInputTest {

    private final List<String> completed = new ArrayList<>();
    private final VerificationCodeInput input = new VerificationCodeInput(RuntimeEnvironment.getApplication());

    {
        input.setChangedListener(new InputChangedListener() {
            @Override
            public void onComplete(String content) {
                completed.add(content);
            }

            @Override
            public void onChanged(String content) {
            }
        });
    }

    private void type(String digits) {
        for (char c : digits.toCharArray()) {
            EditText focused = (EditText) input.findFocus();
            focused.setText(String.valueOf(c));
        }
    }

    @Test
    public void typingSixDigitsCompletesTheCodeOnce() {
        input.clearContent();
        type("12345");
        assertTrue("not complete before the last box", completed.isEmpty());
        type("6");
        assertEquals(List.of("123456"), completed);
    }

    @Test
    public void deleteOnAnEmptyBoxClearsThePreviousOneAndClearContentStartsOver() {
        input.clearContent();
        type("12");
        EditText third = (EditText) input.findFocus();
        // Only a key-down is sent. The third box is empty, so the delete must clear the second box
        // and move focus back there, which lets the next digit land in it and give "19".
        third.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        type("9");
        assertEquals("19", ((EditText) input.getChildAt(0)).getText().toString() + ((EditText) input.getChildAt(1)).getText());
        input.clearContent();
        type("654321");
        // Only "654321" is listed: the earlier two-digit entry never completed, and clearContent
        // starts a new code.
        assertEquals(List.of("654321"), completed);
    }
}
