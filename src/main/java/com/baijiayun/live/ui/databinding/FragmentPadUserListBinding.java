/*
 * Holds a typed reference to the single ExpandableListView in the fragment_pad_user_list layout,
 * whose root must be a FrameLayout. The inflate methods build the layout and hand its root to
 * bind. bind throws if the list is absent.
 */
package com.baijiayun.live.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.live.ui.R;

public final class FragmentPadUserListBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ExpandableListView elvOnlineGroup;

    private FragmentPadUserListBinding(@NonNull FrameLayout rootView,
            @NonNull ExpandableListView elvOnlineGroup) {
        this.rootView = rootView;
        this.elvOnlineGroup = elvOnlineGroup;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPadUserListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPadUserListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false so the returned view is the layout root and not
        // parent. Attaching is done afterward, which needs a non-null parent when attachToParent
        // is true.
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
            // If this lookup fails, the break leaves id set to this value, and the message below
            // names elv_online_group.
            id = R.id.elv_online_group;
            ExpandableListView elvOnlineGroup = rootView.findViewById(id);
            if (elvOnlineGroup == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a FrameLayout.
            return new FragmentPadUserListBinding((FrameLayout) rootView, elvOnlineGroup);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
