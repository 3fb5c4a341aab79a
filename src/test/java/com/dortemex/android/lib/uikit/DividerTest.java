/*
 * Checks that THDividerView and THIndexBar lay themselves out again when their content changes
 * after they are attached and measured. Each view sits in a FrameLayout with a WRAP_CONTENT
 * height. The looper is idled for a first layout, the property is changed, and after another idle
 * the view's height must equal the new size in dp converted to pixels.
 */
package com.dortemex.android.lib.uikit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dortemex.android.lib.uikit.divider.THDividerSize;
import com.dortemex.android.lib.uikit.divider.THDividerView;
import com.dortemex.android.lib.uikit.indexbar.THIndexBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The divider and the index bar take the size they are given after they are on screen. */
@RunWith(RobolectricTestRunner.class)
public class DividerTest {

    @Test
    public void dividerMadeThickOnScreenIsLaidOutThick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        THDividerView divider = new THDividerView(activity);
        screen.addView(divider, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(screen);
        shadowOf(Looper.getMainLooper()).idle();

        // Changing the size after the first layout must request a new layout. The expected height
        // is 2 dp for THICK, which is 2 px at density 1.0.
        divider.setDividerSize(THDividerSize.THICK);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, activity.getResources().getDisplayMetrics()),
                divider.getHeight());
    }

    @Test
    public void indexBarGivenFewerLettersOnScreenIsLaidOutShorter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        THIndexBar bar = new THIndexBar(activity);
        screen.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(screen);
        shadowOf(Looper.getMainLooper()).idle();

        // Two letters at 20 dp each gives 40 dp. The int cast happens before the multiplication,
        // so the height is compared with twice the rounded-down pixel size of one letter.
        bar.setData(new String[]{"A", "B"});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2 * (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, activity.getResources().getDisplayMetrics()),
                bar.getHeight());
    }
}
