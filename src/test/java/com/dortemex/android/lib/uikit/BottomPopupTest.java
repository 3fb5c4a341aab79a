/*
 * Drives BottomPopupBuilder the way a caller configures it: a title, text buttons on both sides,
 * click handlers that dismiss, and a custom content view. The first test shows the popup and
 * checks the fragment's title, button labels and content container. It then clicks confirm and
 * expects one callback and the fragment removed. The second test shows the popup and recreates the
 * activity, expecting no popup fragment in the new activity.
 */
package com.dortemex.android.lib.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.lib.uikit.popup.BottomPopupBuilder;
import com.dortemex.android.lib.uikit.popup.BottomPopupFragment;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupLeftBtnType;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupRightBtnType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** D3: the bottom popup as the monitor settings screen builds it shows its title and buttons and calls back. */
@RunWith(RobolectricTestRunner.class)
public class BottomPopupTest {

    @Test
    public void confirmButtonCallsBackAndPopupDismisses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<View> confirmed = new ArrayList<>();
        BottomPopupBuilder builder = new BottomPopupBuilder();
        builder.setTitleText("摄像头位置");
        builder.setLeftBtnType(THBottomPopupLeftBtnType.TEXT);
        // Both handlers call builder.dismiss(), so dismissal goes through the builder, which holds
        // the shown fragment in its popup field.
        builder.setLeftBtnClick(v -> builder.dismiss());
        builder.setRightBtnType(THBottomPopupRightBtnType.TEXT);
        builder.setRightBtnClick(v -> {
            confirmed.add(v);
            builder.dismiss();
        });
        TextView content = new TextView(activity);
        content.setText("content");
        builder.setCustomView(content);

        builder.show(activity);
        // Idling lets the fragment transaction commit, so the popup is added and its view exists.
        shadowOf(Looper.getMainLooper()).idle();

        BottomPopupFragment popup = (BottomPopupFragment) builder.popup;
        assertTrue(popup.isAdded());
        View root = popup.getView();
        assertEquals("摄像头位置", ((TextView) root.findViewById(R.id.tv_popup_bottom_title_text)).getText().toString());
        // The test never sets the button labels; with the TEXT type the fragment supplies these
        // defaults.
        assertEquals("取消", ((TextView) root.findViewById(R.id.tv_popup_bottom_btn_left)).getText().toString());
        TextView confirm = root.findViewById(R.id.tv_popup_bottom_btn_right);
        assertEquals("确定", confirm.getText().toString());
        // The custom view is placed directly inside the context container, so its parent is that
        // layout.
        assertEquals(content.getParent(), root.findViewById(R.id.ll_popup_bottom_context_view));

        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, confirmed.size());
        // The confirm handler ran once, and its dismiss removed the fragment once the looper
        // idled.
        assertFalse(popup.isAdded());
    }

    @Test
    public void popupOpenWhenTheScreenIsRecreatedClosesInsteadOfCrashing() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        BottomPopupBuilder builder = new BottomPopupBuilder();
        builder.setTitleText("摄像头位置");
        builder.show(screen.get());
        shadowOf(Looper.getMainLooper()).idle();

        // Recreation would normally restore an added fragment, but the test requires that none is
        // found under the BottomPopupFragment tag afterwards.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("BottomPopupFragment"));
    }
}
