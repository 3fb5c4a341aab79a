/*
 * Holds typed references to the avatar, name and role views of the layout_menu_opt_header layout,
 * whose root must be a RelativeLayout. The inflate methods create the layout and pass its root to
 * bind. bind finds the three children by id and throws on the first one missing. The finished
 * binding exposes them through final public fields.
 */
package com.baijiayun.live.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.live.ui.R;
import com.baijiayun.liveuibase.widgets.RoundImageView;

public final class LayoutMenuOptHeaderBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Typed as RoundImageView from the liveuibase widgets, so the view with id userAvatar must be
     * that class in the layout.
     */
    @NonNull
    public final RoundImageView userAvatar;

    @NonNull
    public final TextView userName;

    @NonNull
    public final TextView userRole;

    private LayoutMenuOptHeaderBinding(@NonNull RelativeLayout rootView,
            @NonNull RoundImageView userAvatar,
            @NonNull TextView userName,
            @NonNull TextView userRole) {
        this.rootView = rootView;
        this.userAvatar = userAvatar;
        this.userName = userName;
        this.userRole = userRole;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutMenuOptHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutMenuOptHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false so the root, not parent, comes back for bind. When
        // attachToParent is true the root is added afterward, and a null parent then throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.layout_menu_opt_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutMenuOptHeaderBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Ids here use camelCase resource names, userAvatar, userName and userRole, which are
            // checked in that order.
            id = R.id.userAvatar;
            RoundImageView userAvatar = rootView.findViewById(id);
            if (userAvatar == null) {
                break missingId;
            }

            id = R.id.userName;
            TextView userName = rootView.findViewById(id);
            if (userName == null) {
                break missingId;
            }

            id = R.id.userRole;
            TextView userRole = rootView.findViewById(id);
            if (userRole == null) {
                break missingId;
            }

            // The cast requires a RelativeLayout root; otherwise ClassCastException is thrown
            // before any missing-view check could fire.
            return new LayoutMenuOptHeaderBinding((RelativeLayout) rootView, userAvatar, userName,
                    userRole);
        }
        // A missing view is reported by its full resource name, taken from the id saved just
        // before the failed lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
