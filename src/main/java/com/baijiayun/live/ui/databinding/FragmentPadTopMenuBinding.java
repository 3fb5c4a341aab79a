/*
 * Holds typed references to the ten named child views of the fragment_pad_top_menu layout, whose
 * root must be a RelativeLayout. Both inflate methods build the layout and pass its root to bind.
 * bind looks up each view by id in a fixed order and throws on the first one it cannot find, so an
 * instance never exists with a null field. Callers place getRoot into the screen and reach the
 * title, time, loss-rate, record, broadcast, share, setting and exit views through the public
 * fields.
 */
package com.baijiayun.live.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.live.ui.R;

public final class FragmentPadTopMenuBinding implements ViewBinding {
    /**
     * The layout root that bind was given, returned as is by getRoot.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CheckedTextView fragmentPadTopMenuBroadcast;

    @NonNull
    public final TextView fragmentPadTopMenuDownlossrate;

    @NonNull
    public final AppCompatImageView fragmentPadTopMenuExit;

    @NonNull
    public final LinearLayout fragmentPadTopMenuIconContainer;

    @NonNull
    public final CheckedTextView fragmentPadTopMenuRecord;

    @NonNull
    public final TextView fragmentPadTopMenuSetting;

    @NonNull
    public final TextView fragmentPadTopMenuShare;

    @NonNull
    public final TextView fragmentPadTopMenuTime;

    @NonNull
    public final TextView fragmentPadTopMenuTitle;

    @NonNull
    public final TextView fragmentPadTopMenuUplossrate;

    /**
     * Private, so every instance comes from bind, and only after all ten lookups have succeeded.
     */
    private FragmentPadTopMenuBinding(@NonNull RelativeLayout rootView,
            @NonNull CheckedTextView fragmentPadTopMenuBroadcast,
            @NonNull TextView fragmentPadTopMenuDownlossrate,
            @NonNull AppCompatImageView fragmentPadTopMenuExit,
            @NonNull LinearLayout fragmentPadTopMenuIconContainer,
            @NonNull CheckedTextView fragmentPadTopMenuRecord,
            @NonNull TextView fragmentPadTopMenuSetting,
            @NonNull TextView fragmentPadTopMenuShare,
            @NonNull TextView fragmentPadTopMenuTime,
            @NonNull TextView fragmentPadTopMenuTitle,
            @NonNull TextView fragmentPadTopMenuUplossrate) {
        this.rootView = rootView;
        this.fragmentPadTopMenuBroadcast = fragmentPadTopMenuBroadcast;
        this.fragmentPadTopMenuDownlossrate = fragmentPadTopMenuDownlossrate;
        this.fragmentPadTopMenuExit = fragmentPadTopMenuExit;
        this.fragmentPadTopMenuIconContainer = fragmentPadTopMenuIconContainer;
        this.fragmentPadTopMenuRecord = fragmentPadTopMenuRecord;
        this.fragmentPadTopMenuSetting = fragmentPadTopMenuSetting;
        this.fragmentPadTopMenuShare = fragmentPadTopMenuShare;
        this.fragmentPadTopMenuTime = fragmentPadTopMenuTime;
        this.fragmentPadTopMenuTitle = fragmentPadTopMenuTitle;
        this.fragmentPadTopMenuUplossrate = fragmentPadTopMenuUplossrate;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPadTopMenuBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching, so the caller must add getRoot to a
        // container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPadTopMenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false here, so LayoutInflater returns the layout's own root rather than
        // parent, which is the view bind needs; attaching is then done by hand. Passing
        // attachToParent as true with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.fragment_pad_top_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPadTopMenuBinding bind(@NonNull View rootView) {
        // id is assigned before each lookup, so after a break it still holds the id of the view
        // that was not found.
        int id;
        // Any break leaves this labeled block, skips the constructor and falls through to the
        // error below; the block can only end normally through its return.
        missingId: {
            id = R.id.fragment_pad_top_menu_broadcast;
            // findViewById searches rootView and all its descendants. The checks run in field
            // order, so if both the record and title views are absent, only record is reported.
            CheckedTextView fragmentPadTopMenuBroadcast = rootView.findViewById(id);
            if (fragmentPadTopMenuBroadcast == null) {
                break missingId;
            }

            id = R.id.fragment_pad_top_menu_downlossrate;
            TextView fragmentPadTopMenuDownlossrate = rootView.findViewById(id);
            if (fragmentPadTopMenuDownlossrate == null) {
                break missingId;
            }

            id = R.id.fragment_pad_top_menu_exit;
            AppCompatImageView fragmentPadTopMenuExit = rootView.findViewById(id);
            if (fragmentPadTopMenuExit == null) {
                break missingId;
            }

            id = R.id.fragment_pad_top_menu_icon_container;
            LinearLayout fragmentPadTopMenuIconContainer = rootView.findViewById(id);
            if (fragmentPadTopMenuIconContainer == null) {
                break missingId;
            }

            id = R.id.fragment_pad_top_menu_record;
            CheckedTextView fragmentPadTopMenuRecord = rootView.findViewById(id);
            if (fragmentPadTopMenuRecord == null) {
                break missingId;
            }

            id = R.id.fragment_pad_top_menu_setting;
            TextView fragmentPadTopMenuSetting = rootView.findViewById(id);
            if (fragmentPadTopMenuSetting == null) {
                break missingId;
            }

            id = R.id.fragment_pad_top_menu_share;
            TextView fragmentPadTopMenuShare = rootView.findViewById(id);
            if (fragmentPadTopMenuShare == null) {
                break missingId;
            }

            id = R.id.fragment_pad_top_menu_time;
            TextView fragmentPadTopMenuTime = rootView.findViewById(id);
            if (fragmentPadTopMenuTime == null) {
                break missingId;
            }

            id = R.id.fragment_pad_top_menu_title;
            TextView fragmentPadTopMenuTitle = rootView.findViewById(id);
            if (fragmentPadTopMenuTitle == null) {
                break missingId;
            }

            id = R.id.fragment_pad_top_menu_uplossrate;
            TextView fragmentPadTopMenuUplossrate = rootView.findViewById(id);
            if (fragmentPadTopMenuUplossrate == null) {
                break missingId;
            }

            // The cast requires the layout root to be a RelativeLayout; a root of any other type
            // throws ClassCastException here instead of the missing-view error.
            return new FragmentPadTopMenuBinding((RelativeLayout) rootView, fragmentPadTopMenuBroadcast,
                    fragmentPadTopMenuDownlossrate, fragmentPadTopMenuExit, fragmentPadTopMenuIconContainer,
                    fragmentPadTopMenuRecord, fragmentPadTopMenuSetting, fragmentPadTopMenuShare,
                    fragmentPadTopMenuTime, fragmentPadTopMenuTitle, fragmentPadTopMenuUplossrate);
        }
        // getResourceName turns the saved id into its full resource name, so a missing exit view
        // is reported in the form package:id/fragment_pad_top_menu_exit rather than as a bare
        // integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
