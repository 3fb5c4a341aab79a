/*
 * Checks RadioLabelLayout's label-list handling and its wrapping layout. setLables with false
 * replaces the current labels and with true appends to them. Passing the same list object twice
 * must neither double nor clear it. The layout tests add plain fixed-size views, measure at an
 * exact 300px width with unspecified height, lay out, and read child positions, which are relative
 * to the group.
 */
package com.dortemex.android.lib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortemex.android.lib.widget.group.radiolabelgroup.RadioLabel;
import com.dortemex.android.lib.widget.group.radiolabelgroup.RadioLabelLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The radio label group shows the labels it is given. */
@RunWith(RobolectricTestRunner.class)
public class RadioLabelLayoutTest {

    @Test
    public void labelsSetAgainReplaceTheShownOnes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RadioLabelLayout group = new RadioLabelLayout(activity);
        // false replaces the labels: the first two are removed and only this one remains, as the
        // child count of 1 shows.
        group.setLables(new ArrayList<>(Arrays.asList(new RadioLabel("机油"), new RadioLabel("轮胎"))), false);
        group.setLables(new ArrayList<>(Arrays.asList(new RadioLabel("保养"))), false);

        assertEquals(1, group.getChildCount());
        assertEquals("保养", ((TextView) group.getChildAt(0)).getText().toString());
    }

    @Test
    public void sameListSetAgainKeepsItsLabels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RadioLabelLayout group = new RadioLabelLayout(activity);
        List<RadioLabel> labels = new ArrayList<>(Arrays.asList(new RadioLabel("机油"), new RadioLabel("轮胎")));
        group.setLables(labels, false);
        // The same list instance is passed again. Both the caller's list and the child count must
        // stay at 2, so the method must neither clear nor append to the list it was given.
        group.setLables(labels, false);

        assertEquals(2, labels.size());
        assertEquals(2, group.getChildCount());
    }

    @Test
    public void appendedLabelClickedIsCheckedAmongAllLabels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RadioLabelLayout group = new RadioLabelLayout(activity);
        group.setLables(new ArrayList<>(Arrays.asList(new RadioLabel("机油"), new RadioLabel("轮胎"))), false);
        // true appends, so this label becomes child 2, after the two existing ones.
        group.setLables(new ArrayList<>(Arrays.asList(new RadioLabel("保养"))), true);
        // Clicking child 2 must check it among all three labels. The index must become 2 and only
        // that child selected; child 0 being unselected shows the earlier labels take part.
        group.getChildAt(2).performClick();

        assertEquals(2, group.getCheckLableIndex());
        assertTrue(group.getChildAt(2).isSelected());
        assertFalse(group.getChildAt(0).isSelected());
    }

    @Test
    public void aLabelPastTheWidthWrapsWhenTheGroupSitsAwayFromTheLeft() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RadioLabelLayout group = new RadioLabelLayout(activity);
        for (int i = 0; i < 3; i++) {
            group.addView(new View(activity), new ViewGroup.LayoutParams(100, 40));
        }
        group.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Three 100px children add up to exactly 300px, yet the third is expected on a new line at
        // left 0 and top 50: 40 for the first line plus 10 between lines. Positions are relative
        // to the group, so its left of 50 must not shift the wrapped label.
        group.layout(50, 0, 350, group.getMeasuredHeight());

        assertEquals(0, group.getChildAt(2).getLeft());
        assertEquals(50, group.getChildAt(2).getTop());
    }

    @Test
    public void aLabelThatJustFitsTheRestOfTheLineStaysOnIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RadioLabelLayout group = new RadioLabelLayout(activity);
        for (int width : new int[] {100, 100, 80}) {
            group.addView(new View(activity), new ViewGroup.LayoutParams(width, 40));
        }
        group.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        group.layout(0, 0, 300, group.getMeasuredHeight());

        // 100 + 100 + 80 = 280 fits in 300, so all three stay on one line and the measured height
        // is a single 40px line.
        assertEquals(40, group.getMeasuredHeight());
        assertEquals(0, group.getChildAt(2).getTop());
    }
}
