/*
 * Drives the looping wheel picker through a full measure, layout and draw on a 300x500 bitmap
 * canvas, then checks the item it reports. The draw pass runs before the assert, so the reported
 * result is the one that follows from rendering the selection.
 */
package com.dortemex.android.lib.uikit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dortemex.android.lib.uikit.picker.scrollpicker.THWheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The wheel picker shows and reports the chosen item. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    @Test
    public void loopingWheelOverAFixedListCentresTheChosenItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        THWheelView wheel = new THWheelView(activity);
        wheel.setCanScrollLoop(true);
        wheel.setDataList(Arrays.asList("1月", "2月", "3月", "4月", "5月"));
        // The index is zero-based: 3 over the five entries picks the fourth, which getResult must
        // return.
        wheel.setSelected(3);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 300, 500);
        wheel.draw(new Canvas(Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888)));

        assertEquals("4月", wheel.getResult());
    }
}
