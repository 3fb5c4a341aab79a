/*
 * Robolectric tests that drive the THDesign filter bar, search view and input view inside a real
 * Activity and check what a user's taps produce. Each test builds a widget either in code or from
 * an attribute set built with Robolectric, and mounts it through show. It then clicks or
 * dispatches touches, idling the main looper where posted work must run before the assertions. The
 * filter bar tests reach item views through the RecyclerView the bar holds as its first child; the
 * search and input tests find children by resource id or by position.
 */
package cn.DorteMex.weidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import cn.DorteMex.designlibrary.R;

/** D1: THDesign form widgets (filter bar, search). */
@RunWith(RobolectricTestRunner.class)
public class THDesignFormWidgetsTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own Activity and no
     * widget state carries over through it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Makes the widget the only child of a new FrameLayout and sets that as the Activity's
     * content. Idling the main looper then runs the pending layout and posted work, such as the
     * RecyclerView creating its item views, before the caller counts children.
     */
    private void show(View view) {
        FrameLayout root = new FrameLayout(activity);
        // A fixed 1080 px width gives the widget a definite width to lay its items out in, while
        // its height follows its content.
        root.addView(view, new FrameLayout.LayoutParams(1080, FrameLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dropDownItemOpensThePopAndAChoiceSelectsIt() {
        // brand is kept in a local so its actionState and selected fields can be read once the pop
        // has closed.
        THDesignFilterLayout bar = new THDesignFilterLayout(activity, THDesignFilterLayout.LayoutType.DIVIDE_BY_FILTER);
        THDesignFilterLayout.FilterItemEntity brand = new THDesignFilterLayout.FilterItemEntity()
                .setActionType(THDesignFilterItemView.ActionType.dropDown).setShowText("品牌");
        bar.setFilterItemList(Arrays.asList(brand, new THDesignFilterLayout.FilterItemEntity()
                .setActionType(THDesignFilterItemView.ActionType.sort).setShowText("价格")));
        show(bar);
        // The bar's first child is its RecyclerView; two children means both entities were bound
        // to item views.
        RecyclerView list = (RecyclerView) bar.getChildAt(0);
        assertEquals(2, list.getChildCount());

        // Robolectric records the latest PopupWindow shown on the Application, which is how the
        // test gets hold of the pop the dropDown item opens.
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow pop = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());

        // Clicking the pop's content view counts as picking a choice: the pop must close and the
        // entity must move to selected, with its selected field holding the text the widget
        // writes.
        pop.getContentView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pop.isShowing());
        assertEquals(THDesignFilterItemView.ActionState.selected, brand.actionState);
        assertEquals("已选", brand.selected);
    }

    @Test
    public void chipMovedUpByADeleteShowsItsOwnSelectedState() {
        // LINE_WRAP bar with two delete-type chips; once the first is removed, the second moves
        // into position 0, which is the case under test.
        THDesignFilterLayout bar = new THDesignFilterLayout(activity, THDesignFilterLayout.LayoutType.LINE_WRAP);
        bar.setFilterItemList(Arrays.asList(
                new THDesignFilterLayout.FilterItemEntity().setActionType(THDesignFilterItemView.ActionType.delete).setShowText("机油"),
                new THDesignFilterLayout.FilterItemEntity().setActionType(THDesignFilterItemView.ActionType.delete).setShowText("轮胎")));
        show(bar);
        RecyclerView list = (RecyclerView) bar.getChildAt(0);
        for (int i : new int[]{1, 0, 0}) { // select both, then tap the first again to delete it
            list.getChildAt(i).performClick();
            // Idling after each tap lets the adapter's updates and rebinding run, since the next
            // getChildAt reads the current layout.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getChildCount());
        // The one child left is the chip that was second; its right icon must be visible, so the
        // rebound view shows that chip's own selected state.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_icon_right).getVisibility());
    }

    @Test
    public void searchReportsTypedTextOnSubmit() {
        // Raw attribute values are read by the view's constructor as they would be from XML; the
        // hint given here comes back as submit's second argument.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.searchButtonRight, "1")
                .addAttribute(R.attr.searchEditHint, "搜索门店").build();
        THDesignSearchView search = new THDesignSearchView(activity, attrs);
        show(search);
        List<String> submitted = new ArrayList<>();
        // The listener records text and hint joined by a bar, so one assertion checks both
        // arguments and that submit ran exactly once.
        search.setSearchEditListener(new THDesignSearchView.CustomEditEventListener() {
            @Override
            public boolean submit(String editText, String editHint) {
                submitted.add(editText + "|" + editHint);
                return true;
            }
        });
        EditText editText = search.findViewById(R.id.search_et);
        editText.setText("机油");
        // Setting text makes the delete button visible through the view's own reaction to text
        // changes.
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_delete).getVisibility());

        // A tap on the ensure button must call submit once, with the typed text and the hint from
        // the attributes.
        search.findViewById(R.id.search_ensure).performClick();
        assertEquals(Arrays.asList("机油|搜索门店"), submitted);

        // The delete button empties the field and hides itself again as GONE, not INVISIBLE.
        search.findViewById(R.id.search_delete).performClick();
        assertEquals("", editText.getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.search_delete).getVisibility());
    }

    @Test
    public void tapOnAnInputThatIsNotEditableReachesItsListener() {
        // With inputEditable false the field does not take typing, so a tap is expected to reach
        // the OnInputViewListener instead.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.inputEditable, "false")
                .addAttribute(R.attr.hintText, "选择车型").build();
        THDesignInputView input = new THDesignInputView(activity, attrs);
        show(input);
        List<String> taps = new ArrayList<>();
        input.setOnInputViewListener(() -> taps.add("tap"));
        // well apart from any click an earlier test made (the click guard drops quick repeats)
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));

        // The EditText is the input view's first child.
        EditText editText = (EditText) input.getChildAt(0);
        // A down and then an up 50 ms later at the same point make a tap. Both events take their
        // times from the advanced clock, so the click guard sees them as far from any earlier
        // click.
        long now = SystemClock.uptimeMillis();
        editText.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        editText.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one entry means the tap reached the listener once.
        assertEquals(Arrays.asList("tap"), taps);
    }
}
