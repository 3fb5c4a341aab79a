/*
 * Exercises the THDesign display widgets inside a Robolectric activity. It covers tab selection
 * events from clicks, scale changes and a ViewPager, plus dialog buttons, avatar sizing, text
 * weight and line height, navigation bar buttons and badges, badge animation, price formatting,
 * tags and the countdown timer. Most tests build a widget in code and attach it with
 * setContentView where layout or attachment matters. They then run the main looper with idle or
 * idleFor so that posted work and timed callbacks happen. Tab events are captured as strings by
 * recordTabEvents and compared as a whole list, so both order and count are checked, and find
 * walks a view tree to reach inner views without their ids.
 */
package cn.DorteMex.weidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.LineHeightSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** D2: THDesign display and navigation widgets (tabs, dialog, avatar, text). */
@RunWith(RobolectricTestRunner.class)
public class THDesignDisplayWidgetsTest {

    /**
     * JUnit builds a new test object for each test, so every test gets its own created and resumed
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Minimal tab entry with a title and no icon texts; the listener reads the title back from it.
     */
    static class Tab implements THDesignTabLayout.TabEntity {
        final String title;

        Tab(String title) {
            this.title = title;
        }

        public String getTabTitle() {
            return title;
        }

        public String getTabSelectedIconText() {
            return null;
        }

        public String getTabUnselectedIconText() {
            return null;
        }
    }

    @Test
    public void clickingATabReportsTheOldTabUnselectedAndTheNewSelected() {
        THDesignTabLayout tabs = new THDesignTabLayout(activity);
        List<String> events = recordTabEvents(tabs);
        tabs.setTabList(Arrays.asList(new Tab("门店"), new Tab("订单")), 0);
        // A fixed 1080 by 132 size gives the tabs a real layout, and the idle lets the layout pass
        // run before clicking.
        activity.setContentView(tabs, new ViewGroup.LayoutParams(1080, 132));
        shadowOf(Looper.getMainLooper()).idle();

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        // The listener is added before setTabList, so the initial selection of tab 0 is reported.
        // The first click on the second child then unselects 0 and selects 1, and the second click
        // only reports a reselect.
        assertEquals(Arrays.asList("selected 0 门店", "unselected 0 门店", "selected 1 订单", "reselected 1"), events);
    }

    @Test
    public void changingTheSelectedScaleKeepsTheSelectedTab() {
        THDesignTabLayout tabs = new THDesignTabLayout(activity);
        tabs.setTabList(Arrays.asList(new Tab("门店"), new Tab("订单")), 1);
        activity.setContentView(tabs, new ViewGroup.LayoutParams(1080, 132));
        shadowOf(Looper.getMainLooper()).idle();
        // The listener is added after layout, so the initial selection of tab 1 is not recorded.
        List<String> events = recordTabEvents(tabs);

        tabs.setSelectBiggerScale(1.5f);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        // A click on tab 1 after the scale change is only a reselect, which shows the selection
        // stayed on 1.
        assertEquals(Arrays.asList("reselected 1"), events);
    }

    @Test
    public void dialogButtonRunsItsListenerAndCloses() {
        List<String> clicked = new ArrayList<>();
        THDesignDialog dialog = new THDesignDialog.Builder(activity).setTitle("提示").setContent("确认提交？")
                .addButton("取消", d -> clicked.add("cancel"))
                .addButton("确定", d -> clicked.add("ok")).create();
        dialog.show();
        assertTrue(dialog.isShowing());
        LinearLayout buttons = dialog.findViewById(cn.DorteMex.designlibrary.R.id.ll_dialog_common_alert_btn);
        assertEquals(3, buttons.getChildCount()); // two buttons and the divider between them

        // Index 2 is the second button, after the divider; only its listener runs, and the dialog
        // dismisses itself.
        buttons.getChildAt(2).performClick();
        assertEquals(Arrays.asList("ok"), clicked);
        assertFalse(dialog.isShowing());
        // Robolectric's latest dialog is still this one, so the click opened no other dialog.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void dialogButtonWithoutAListenerCloses() {
        THDesignDialog dialog = new THDesignDialog.Builder(activity).setContent("确认提交？")
                .addButton("取消", null).create();
        dialog.show();
        LinearLayout buttons = dialog.findViewById(cn.DorteMex.designlibrary.R.id.ll_dialog_common_alert_btn);
        // The only button has a null listener; clicking it must still dismiss the dialog.
        buttons.getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void avatarWithoutAnExactHeightTakesItsSizeType() {
        THDesignAvatarView avatar = new THDesignAvatarView(activity, null);
        // Width is exact, while height is only an upper bound of 500.
        avatar.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        assertEquals(avatar.getMeasuredWidth(), avatar.getMeasuredHeight());
        // The result is square and under 500, so the size comes from the avatar's own size type
        // rather than from the space offered.
        assertTrue(avatar.getMeasuredWidth() < 500);
    }

    @Test
    public void boldWeightSurvivesAFontStyleChange() {
        THDesignTextView text = new THDesignTextView(activity);
        text.setFontWeight(THDesignTextView.FONT_WEIGHT_BOLD);
        text.setFontStyle(3);
        // The typeface must still be bold after the style change.
        assertEquals(Typeface.BOLD, text.getTypeface().getStyle());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first and pre-order: the view itself is tested before its children, and the first
        // match wins; null when no view in the tree matches.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void navigationBarBadgeCapsItsNumber() {
        THDesignNavigationBarView bar = new THDesignNavigationBarView(activity, false, THDesignNavigationBarView.STYLE_NORMAL);
        bar.setNormalCenterText("门店", 0);
        bar.setButtonRightList(Arrays.asList(new THDesignNavigationBarView.ButtonRightItemBuilder(
                THDesignNavigationBarView.ButtonRightType.ICON_TEXT, activity.getString(cn.DorteMex.designlibrary.R.string.icon_font_xe6b6))
                .setTag("msg").setButtonBadgeNumberText("5").setButtonNumberMaxValue(99).build()));
        // The badge was built with 5 and a maximum of 99; updating it by tag to 120 goes past the
        // maximum.
        bar.updateButtonRightBadgeNumber("msg", "120");
        THDesignBadgeView badge = find(bar, THDesignBadgeView.class);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Above the maximum, the text shows the maximum followed by a plus sign.
        assertEquals("99+", find(badge, THDesignTextView.class).getText().toString());
    }

    @Test
    public void autoPlayingBadgeGivenNewTextBetweenCyclesIsShownWhole() {
        THDesignBadgeView badge = new THDesignBadgeView(activity);
        badge.setBadgeType(THDesignBadgeView.STYLE_NUMBER);
        // Starts the badge's repeating animation with 1000 as its argument.
        badge.startAnimAutoPlay(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500)); // the cycle is over, the badge faded out
        badge.setText("3");
        // Setting text must restore full opacity and scale even though the animation had faded the
        // badge out.
        assertEquals(1f, badge.getAlpha(), 0);
        assertEquals(1f, badge.getScaleX(), 0);
    }

    private static List<String> recordTabEvents(THDesignTabLayout tabs) {
        // Events are formatted as "selected" or "unselected" with position and title, and as
        // "reselected" with the position only.
        List<String> events = new ArrayList<>();
        tabs.addOnTabSelectedListener(new THDesignTabLayout.OnTabSelectedListener<Tab>() {
            public void onTabSelected(int position, Tab tab) {
                events.add("selected " + position + " " + tab.title);
            }

            public void onTabUnselected(int position, Tab tab) {
                events.add("unselected " + position + " " + tab.title);
            }

            public void onTabReselected(int position, Tab tab) {
                events.add("reselected " + position);
            }
        });
        return events;
    }

    @Test
    public void swipingThePagerReportsTheOldTabUnselectedAndTheNewSelected() {
        THDesignTabLayout tabs = new THDesignTabLayout(activity);
        List<String> events = recordTabEvents(tabs);
        tabs.setTabList(Arrays.asList(new Tab("门店"), new Tab("订单")), 0);
        ViewPager pager = new ViewPager(activity);
        // Two empty pages, just enough for the pager to switch to index 1.
        pager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return 2;
            }

            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(tabs, new LinearLayout.LayoutParams(1080, 132));
        screen.addView(pager, new LinearLayout.LayoutParams(1080, 600));
        activity.setContentView(screen);
        // Links the pager once both views are on screen; the idle then settles layout and the
        // initial selection.
        tabs.setupViewPager(pager);
        shadowOf(Looper.getMainLooper()).idle();

        // Moving the pager must drive the tab selection the same way a click does.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("selected 0 门店", "unselected 0 门店", "selected 1 订单"), events);
    }

    @Test
    public void indicatorOfTwoColorsIsDrawn() {
        THDesignTabLayout tabs = new THDesignTabLayout(activity);
        tabs.setTabList(Arrays.asList(new Tab("门店"), new Tab("订单")), 0);
        tabs.setIndicatorColorArray(new int[]{Color.RED, Color.BLUE});
        activity.setContentView(tabs, new ViewGroup.LayoutParams(1080, 132));
        shadowOf(Looper.getMainLooper()).idle();
        // No assertion: the test passes if drawing the two-color indicator does not throw.
        tabs.draw(new Canvas(Bitmap.createBitmap(1080, 132, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void priceAfterADottedPrefixEnlargesItsWholeYuan() {
        THDesignPriceTextView price = new THDesignPriceTextView(activity);
        // The enlarged part is drawn at twice the normal text size.
        price.setBiggerTextSizePx(price.getTextSize() * 2);
        price.setText("Rs.12.50");
        Spanned shown = (Spanned) price.getText();
        assertEquals("Rs.12.50", shown.toString());
        // The first RelativeSizeSpan covers only the whole-yuan part, 12, so the dot in the prefix
        // Rs. is not taken as the decimal point.
        RelativeSizeSpan bigger = shown.getSpans(0, shown.length(), RelativeSizeSpan.class)[0];
        assertEquals("12", shown.subSequence(shown.getSpanStart(bigger), shown.getSpanEnd(bigger)).toString());
    }

    @Test
    public void priceKeepsItsDecimalPointWhereTheLocaleUsesAComma() {
        Locale locale = Locale.getDefault();
        // German formatting uses a comma as the decimal separator; the original default is
        // restored in finally so later tests are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            THDesignPriceTextView price = new THDesignPriceTextView(activity);
            // Two decimal places, so 12.5 is shown as 12.50.
            price.setDecimalFormat(2, false);
            price.setText("12.5");
            // The dot must stay a dot, and getPrice must parse the value back as 12.5.
            assertEquals("12.50", price.getText().toString());
            assertEquals(12.5, price.getPrice(), 0);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void priceWithAThousandsSeparatorIsFormattedFromItsValue() {
        THDesignPriceTextView price = new THDesignPriceTextView(activity);
        price.setDecimalFormat(2, false);
        price.setText("1,234.5");
        // The thousands comma is dropped, and the value 1234.5 is formatted with two decimals.
        assertEquals("1234.50", price.getText().toString());
    }

    @Test
    public void tagMadeInCodeShowsTheTextSetLater() {
        THDesignTagView tag = new THDesignTagView(activity);
        // Text set in code after construction must reach the inner text view and make it visible.
        tag.setText("新品");
        THDesignTextView text = find(tag, THDesignTextView.class);
        assertEquals("新品", text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());
    }

    @Test
    public void navigationBarMadeInCodeHasTheBackIcon() {
        THDesignNavigationBarView bar = new THDesignNavigationBarView(activity, false, THDesignNavigationBarView.STYLE_NORMAL);
        TextView left = bar.findViewById(cn.DorteMex.designlibrary.R.id.tv_btn_left);
        // A bar built in code must get the back-arrow glyph in its left button.
        assertEquals(activity.getString(cn.DorteMex.designlibrary.R.string.arrow_left), left.getText().toString());
    }

    @Test
    public void rightButtonUpdatedOnADarkBarIsWhite() {
        THDesignNavigationBarView bar = new THDesignNavigationBarView(activity, false, THDesignNavigationBarView.STYLE_NORMAL);
        // Dark mode on a black background.
        bar.setNormalMode(THDesignNavigationBarView.MODE_DARK, Color.BLACK);
        bar.setButtonRightList(Arrays.asList(new THDesignNavigationBarView.ButtonRightItemBuilder(
                THDesignNavigationBarView.ButtonRightType.TEXT, "编辑").setTag("edit").build()));
        // Replaces the button tagged edit; the replacement must keep the dark mode's white text
        // color.
        bar.updateButtonRightItemView(new THDesignNavigationBarView.ButtonRightItemBuilder(
                THDesignNavigationBarView.ButtonRightType.TEXT, "完成").setTag("edit").build());
        THDesignTextView right = find(bar.findViewById(cn.DorteMex.designlibrary.R.id.ll_btn_right_container), THDesignTextView.class);
        assertEquals("完成", right.getText().toString());
        assertEquals(activity.getColor(cn.DorteMex.designlibrary.R.color.ued_white), right.getCurrentTextColor());
    }

    @Test
    public void countdownOfAClosedScreenStopsTickingUntilItIsShownAgain() {
        THDesignCountDownTimerView countdown = new THDesignCountDownTimerView(activity);
        List<String> heard = new ArrayList<>();
        countdown.setListener(new THDesignCountDownTimerView.TimerCountListener() {
            public void onTick(int day, int hour, int min, int sec) {
                heard.add(min + ":" + sec);
            }

            public void onFinish() {
                heard.add("finish");
            }
        });
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        screen.addView(countdown);
        // 60,000 ms; after 2 s on screen, at least one tick must have been heard.
        countdown.startTimer(60_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(heard.isEmpty());

        // Once detached from the window, the countdown must not tick at all during the next 10 s.
        screen.removeView(countdown);
        heard.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(new ArrayList<String>(), heard);

        // Reattaching must report a tick at once, with no looper run, and the time spent detached
        // is counted rather than paused.
        screen.addView(countdown);
        assertTrue(heard.get(0), heard.get(0).matches("0:4[78]")); // 60 s less the 12 s gone by
        // 50 s covers the roughly 48 s left, so the last event must be finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertEquals("finish", heard.get(heard.size() - 1));
    }

    @Test
    public void lineHeightIsAppliedOnceAfterTheTextSizeChanges() {
        THDesignTextView text = new THDesignTextView(activity);
        // The 24 dp line height is applied as a span on the text.
        text.setLineHeightDp(24);
        text.setText("门店");
        text.setTextSize(16);
        text.setTextSize(18);
        Spanned shown = (Spanned) text.getText();
        // Two size changes must leave exactly one LineHeightSpan, not one per change.
        assertEquals(1, shown.getSpans(0, shown.length(), LineHeightSpan.class).length);
    }
}
