/*
 * Exercises BaseDialog through a minimal subclass, shown in a FragmentActivity that the DialogInit
 * getter supplies. show() only posts its work, so the fragment exists under its class-name tag
 * only after the main looper is idled. Dismissing, either directly or by a back key on a
 * cancelable dialog, removes the fragment after another idle and notifies the dismiss listener.
 */
package com.dortemex.android.lib.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.dialog.base.DialogActGetter;
import com.dortemex.android.lib.dialog.base.DialogInit;
import com.dortemex.android.lib.dialog.base.OnDismissListener;
import com.dortemex.android.lib.dialog.base.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {

    /**
     * Smallest dialog: the platform one-line list-item layout, wrap-content both ways and centred.
     * text1 is bound to "hello" so the first test can read it back.
     */
    public static class MessageDialog extends BaseDialog {
        public MessageDialog() {
            configs(-1, android.R.layout.simple_list_item_1, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, LayoutIndexs.Center, null);
        }

        @Override
        protected void bindData(ViewHolder viewHolder) {
            viewHolder.setText(android.R.id.text1, "hello");
        }
    }

    /**
     * Builds a started activity and makes DialogInit's shared getter return it. Each call replaces
     * the getter, so a dialog attaches to the current test's activity.
     */
    private static FragmentActivity dialogActivity() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogInit.Companion.getDialogInit().setActGetter(new DialogActGetter() {
            @Override
            public WeakReference<Activity> getAct() {
                return new WeakReference<>(activity);
            }
        });
        return activity;
    }

    @Test
    public void showUsesTheActivityOfTheGetterAndBindsTheLayout() {
        FragmentActivity activity = dialogActivity();
        MessageDialog dialog = new MessageDialog();
        dialog.show();
        // Right after show() nothing is attached; the fragment appears only once the posted work
        // runs.
        assertNull("shown from the main looper", activity.getSupportFragmentManager().findFragmentByTag(MessageDialog.class.getName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(MessageDialog.class.getName()));
        assertTrue(dialog.isShowing());
        TextView text = dialog.getDialog().findViewById(android.R.id.text1);
        assertEquals("hello", text.getText().toString());

        dialog.setCancelable(true);
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(MessageDialog.class.getName()));
    }

    @Test
    public void backOnACancelableDialogClosesItAndTellsTheDismissListener() {
        FragmentActivity activity = dialogActivity();
        MessageDialog dialog = new MessageDialog();
        List<BaseDialog> dismissed = new ArrayList<>();
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(BaseDialog d) {
                dismissed.add(d);
            }
        });
        // Cancelable is set before showing, so the back key may close the dialog.
        dialog.setCancelable(true);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        // Only a down event is sent, and it is enough to close the dialog.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(MessageDialog.class.getName()));
        // The listener is told exactly once.
        assertEquals(1, dismissed.size());
    }
}
