/*
 * Swaps in its own announcement layout and, once the view exists, gives it a rounded background
 * chosen by the host activity's requested orientation. It also watches the dialog's fragment
 * manager, so that before each fragment attaches the announcement container is resized: a fixed
 * dimension height for the edit fragment and full parent height for any other fragment. The
 * watcher is registered in initView and removed in onDestroy, so both must run on the same
 * instance.
 */
package com.baijiayun.liveuiee.menu.announcement;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.baijiayun.liveuibase.announcement.AnnouncementWindow;
import com.baijiayun.liveuibase.announcement.modelui.EditAnnFragment;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuiee.R;

public class LiveEEAnnouncementWindow extends AnnouncementWindow {

    public LiveEEAnnouncementWindow(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bjy_ee_dialog_announcement;
    }

    private FragmentManager.FragmentLifecycleCallbacks callbacks;
    @Override
    protected void initView() {
        super.initView();
        if (context instanceof Activity) {
            // The landscape flag is true only when the requested orientation equals
            // SCREEN_ORIENTATION_LANDSCAPE; sensor or reverse landscape values give false. A
            // non-Activity context keeps the layout's own background.
            view.setBackground(ThemeDataUtil.getBiggerHalfCornerWindowBg(context, ((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
        }
        callbacks = new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentPreAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
                // The cast requires the container's parent to be a LinearLayout. The same params
                // object is edited and set back so the new height takes effect.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) $.id(R.id.rl_announcement_container).view().getLayoutParams();
                if (f instanceof EditAnnFragment) {
                    params.height = (int) context.getResources().getDimension(R.dimen.live_ui_announce_dialog_height);
                } else {
                    params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                }
                $.id(R.id.rl_announcement_container).view().setLayoutParams(params);
            }
        };
        // Passing false limits the resize to fragments of this manager, not their nested child
        // fragments.
        mFragmentManager.registerFragmentLifecycleCallbacks(callbacks,false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the watcher from initView so it stops resizing this window's views after
        // destruction.
        mFragmentManager.unregisterFragmentLifecycleCallbacks(callbacks);
    }
}
