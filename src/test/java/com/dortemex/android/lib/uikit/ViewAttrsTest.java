/*
 * Checks that three TH views pick up values from an AttributeSet or from an overridden hook when
 * they are built in code under Robolectric. Each test uses a real Activity as the context and
 * constructs the view directly, with no inflation. It then reads child views by id, or the view's
 * own text colors. No measure, layout or draw pass runs before the asserts, so the constructors
 * must apply these values themselves.
 */
package com.dortemex.android.lib.uikit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.dortemex.android.lib.uikit.button.THBaseButton;
import com.dortemex.android.lib.uikit.empty.THEmptyView;
import com.dortemex.android.lib.uikit.tag.THTagView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * TH views read their XML attributes through the static R's styleables (pinned attr ids), and keep
 * the colors they are not given.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewAttrsTest {

    @Test
    public void emptyViewTakesStatusAndButtonFromAttributes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Attribute values are given as strings, as XML would give them. statusType "3" is
        // expected to select the malfunction text, and setting emptyStateBtnText is expected to
        // both show the button and label it.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.statusType, "3")
                .addAttribute(R.attr.emptyStateBtnText, "重试")
                .build();
        THEmptyView view = new THEmptyView(activity, attrs);

        assertEquals(activity.getString(R.string.uikit_empty_text_malfunction),
                ((TextView) view.findViewById(R.id.tv_empty_text)).getText().toString());
        TextView button = view.findViewById(R.id.btn_empty);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("重试", button.getText().toString());
    }

    @Test
    public void tagWithARightIconTakesItsHeightTypeSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // heightType "1" with any rightIcon text is expected to size the right icon at 9sp. The
        // expected value converts 9sp to pixels with the activity's display metrics, so the
        // comparison holds at any test density, within 0.01px.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.heightType, "1")
                .addAttribute(R.attr.rightIcon, "x")
                .build();
        THTagView tag = new THTagView(activity, attrs);

        TextView icon = tag.findViewById(R.id.tv_tag_icon_right);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, activity.getResources().getDisplayMetrics()),
                icon.getTextSize(), 0.01f);
    }

    @Test
    public void buttonGivenOnlyItsNormalTextColorKeepsItsPressedTextColor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only getNormalTextColor is overridden. The second assert compares the pressed-state
        // color with a plain AppCompatButton's, so the button must keep the framework's pressed
        // color rather than reuse the normal one.
        THBaseButton button = new THBaseButton(activity) {
            @Override
            protected int getNormalTextColor() { return Color.RED; }
        };

        // The state set asks for the color of an enabled, pressed button; 0 is the fallback when
        // no state matches, and both sides of the assert use it.
        int[] pressed = {android.R.attr.state_enabled, android.R.attr.state_pressed};
        assertEquals(Color.RED, button.getCurrentTextColor());
        assertEquals(new AppCompatButton(activity).getTextColors().getColorForState(pressed, 0),
                button.getTextColors().getColorForState(pressed, 0));
    }
}
