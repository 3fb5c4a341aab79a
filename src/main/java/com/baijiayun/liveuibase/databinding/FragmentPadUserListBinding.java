/*
 * Holds a typed reference to the user-list layout, whose FrameLayout root contains one
 * ExpandableListView. bind finds that list by id and throws, naming the id, if it is absent.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.liveuibase.R;

public final class FragmentPadUserListBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ExpandableListView elvOnlineGroup;

    private FragmentPadUserListBinding(@NonNull FrameLayout rootView,
                                      @NonNull ExpandableListView elvOnlineGroup) {
        this.rootView = rootView;
        this.elvOnlineGroup = elvOnlineGroup;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPadUserListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPadUserListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching by hand after inflating means parent must be non-null when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.fragment_pad_user_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPadUserListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.elv_online_group;
            // With only one required child, the id used in the error message can only be
            // elv_online_group.
            ExpandableListView elvOnlineGroup = rootView.findViewById(id);
            if (elvOnlineGroup == null) {
                break missingId;
            }

            // The root is cast to FrameLayout; a layout with a different root class throws
            // ClassCastException here.
            return new FragmentPadUserListBinding((FrameLayout) rootView, elvOnlineGroup);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
