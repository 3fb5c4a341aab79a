/*
 * Tests THSelectBar and THTagHorizontalScrollView built in code. The bar takes a list of
 * THSelectBarModel and builds one item view per model inside its first child. On a tap it marks
 * that model chosen, clears the others and advances the tapped model's sort status before the
 * listener hears of it. The tag row is asked to scroll to its chosen tag both before and after it
 * is attached.
 */
package com.dortemex.android.lib.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortemex.android.lib.uikit.color.THThemeColorManager;
import com.dortemex.android.lib.uikit.tabselect.THSelectBar;
import com.dortemex.android.lib.uikit.tabselect.THTagHorizontalScrollView;
import com.dortemex.android.lib.uikit.tabselect.enumtype.THSelectIconType;
import com.dortemex.android.lib.uikit.tabselect.model.THSelectBarModel;
import com.dortemex.android.lib.uikit.tabselect.model.THTagBarModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * D4: the select bar builds its tabs, keeps one chosen and cycles the sort order on each tap; the
 * tag row scrolls to its chosen tag once the tags are built.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectBarTest {

    @Test
    public void tapsChooseOneTabAndCycleItsSortOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        THSelectBar bar = new THSelectBar(activity);
        List<THSelectBarModel> models = Arrays.asList(
                new THSelectBarModel("综合", THSelectIconType.ARROW),
                new THSelectBarModel("价格", THSelectIconType.TWO_ARROW),
                new THSelectBarModel("筛选", THSelectIconType.FILTER));
        bar.setList(models);
        List<THSelectBar.THSortStatus> seen = new ArrayList<>();
        // Records the model's sort status when the listener runs, so the list shows the state
        // after each tap.
        bar.setOnSelectTabListener((position, view, model) -> seen.add(model.getSortStatus()));
        // Measures the bar without attaching it to a window; the item views are read only after
        // this call.
        bar.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        ViewGroup items = (ViewGroup) bar.getChildAt(0);
        assertEquals(3, items.getChildCount());
        assertEquals("价格", ((TextView) items.getChildAt(1).findViewById(R.id.tv_luttsi_select_text)).getText().toString());
        // The TWO_ARROW model shows the two-icon group in its item.
        assertEquals(View.VISIBLE, items.getChildAt(1).findViewById(R.id.ll_luttsi_two_icon).getVisibility());

        // Marks tab 0 chosen directly on the model, so the tap on tab 1 has to clear it.
        models.get(0).setChosen(true);
        items.getChildAt(1).performClick();
        assertTrue(models.get(1).isChosen());
        assertFalse(models.get(0).isChosen());
        ((ViewGroup) bar.getChildAt(0)).getChildAt(1).performClick();
        ((ViewGroup) bar.getChildAt(0)).getChildAt(1).performClick();
        // Three taps on the same tab keep it chosen and cycle POSITIVE_ORDER, REVERSE_ORDER, then
        // back to DEFAULT.
        assertTrue(models.get(1).isChosen());
        assertEquals(Arrays.asList(THSelectBar.THSortStatus.POSITIVE_ORDER, THSelectBar.THSortStatus.REVERSE_ORDER,
                THSelectBar.THSortStatus.DEFAULT), seen);
    }

    @Test
    public void barMadeInCodeShowsTheChosenTabInTheThemeColor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        THSelectBar bar = new THSelectBar(activity);
        THSelectBarModel chosen = new THSelectBarModel("综合", THSelectIconType.ARROW);
        chosen.setChosen(true);
        bar.setList(Arrays.asList(chosen));
        bar.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        TextView text = ((ViewGroup) bar.getChildAt(0)).getChildAt(0).findViewById(R.id.tv_luttsi_select_text);
        // The chosen tab's text takes the color held by the shared THThemeColorManager, even
        // though the bar was built in code with no XML attributes.
        assertEquals(THThemeColorManager.getInstance().themeColor, text.getCurrentTextColor());
    }

    @Test
    public void tagRowAskedToScrollBeforeItsTagsAreBuiltScrollsOnceTheyAre() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        THTagHorizontalScrollView row = new THTagHorizontalScrollView(activity);
        List<THTagBarModel> tags = new ArrayList<>();
        // Twenty tags make the row wider than the screen, so scrolling to the last one must raise
        // scrollX above 0.
        for (int i = 0; i < 20; i++) {
            tags.add(new THTagBarModel("标签" + i));
        }
        tags.get(19).setChosen(true);
        row.setList(tags);
        row.setNeedScrollToSelectPosition(true);
        // This first call comes before the row is attached or laid out, when no tag view has a
        // position yet.
        row.scrollToSelectTag();

        activity.setContentView(row);
        shadowOf(Looper.getMainLooper()).idle();
        // Called again after layout, and idling for a second lets any posted or animated scroll
        // finish before scrollX is read.
        row.scrollToSelectTag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(row.getScrollX() > 0);
    }
}
