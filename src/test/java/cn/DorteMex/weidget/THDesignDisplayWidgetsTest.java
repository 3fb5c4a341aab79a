package cn.DorteMex.weidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** D2: THDesign display and navigation widgets (tabs, dialog, avatar, text). */
@RunWith(RobolectricTestRunner.class)
public class THDesignDisplayWidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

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
        tabs.setTabList(Arrays.asList(new Tab("门店"), new Tab("订单")), 0);
        activity.setContentView(tabs, new ViewGroup.LayoutParams(1080, 132));
        shadowOf(Looper.getMainLooper()).idle();

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(Arrays.asList("selected 0 门店", "unselected 0 门店", "selected 1 订单", "reselected 1"), events);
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

        buttons.getChildAt(2).performClick();
        assertEquals(Arrays.asList("ok"), clicked);
        assertFalse(dialog.isShowing());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void avatarWithoutAnExactHeightTakesItsSizeType() {
        THDesignAvatarView avatar = new THDesignAvatarView(activity, null);
        avatar.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        assertEquals(avatar.getMeasuredWidth(), avatar.getMeasuredHeight());
        assertTrue(avatar.getMeasuredWidth() < 500);
    }

    @Test
    public void boldWeightSurvivesAFontStyleChange() {
        THDesignTextView text = new THDesignTextView(activity);
        text.setFontWeight(THDesignTextView.FONT_WEIGHT_BOLD);
        text.setFontStyle(3);
        assertEquals(Typeface.BOLD, text.getTypeface().getStyle());
    }

    private static <T extends View> T find(View view, Class<T> type) {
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
        bar.updateButtonRightBadgeNumber("msg", "120");
        THDesignBadgeView badge = find(bar, THDesignBadgeView.class);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("99+", find(badge, THDesignTextView.class).getText().toString());
    }
}
