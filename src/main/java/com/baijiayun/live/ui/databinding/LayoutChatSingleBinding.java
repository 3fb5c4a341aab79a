/*
 * Holds typed references to the icon, name text and red tip views of the layout_chat_single
 * layout, whose root must be a ConstraintLayout. inflate builds the layout and passes its root to
 * bind. bind looks up the three views in order, reports the first missing one by resource name,
 * and otherwise builds the binding. Every field is set and non-null once construction finishes.
 */
package com.baijiayun.live.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.live.ui.R;

public final class LayoutChatSingleBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView ivChatSingle;

    @NonNull
    public final AppCompatTextView tvChatName;

    @NonNull
    public final TextView tvRedTip;

    private LayoutChatSingleBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView ivChatSingle,
            @NonNull AppCompatTextView tvChatName,
            @NonNull TextView tvRedTip) {
        this.rootView = rootView;
        this.ivChatSingle = ivChatSingle;
        this.tvChatName = tvChatName;
        this.tvRedTip = tvRedTip;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutChatSingleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutChatSingleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached so bind receives the layout root. It then adds the root to
        // parent by hand when asked, which throws NullPointerException if parent is null.
        View root = inflater.inflate(R.layout.layout_chat_single, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutChatSingleBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block turns each failed lookup into a jump to the error below, with id still
        // naming the view that was missing.
        missingId: {
            id = R.id.iv_chat_single;
            AppCompatImageView ivChatSingle = rootView.findViewById(id);
            if (ivChatSingle == null) {
                break missingId;
            }

            // This field is typed AppCompatTextView, so the view with this id must be that class
            // or a subclass; the assignment from findViewById is an unchecked generic cast.
            id = R.id.tv_chat_name;
            AppCompatTextView tvChatName = rootView.findViewById(id);
            if (tvChatName == null) {
                break missingId;
            }

            id = R.id.tv_red_tip;
            TextView tvRedTip = rootView.findViewById(id);
            if (tvRedTip == null) {
                break missingId;
            }

            // Reached only when all three lookups returned non-null. The cast requires the root to
            // be a ConstraintLayout.
            return new LayoutChatSingleBinding((ConstraintLayout) rootView, ivChatSingle,
                    tvChatName, tvRedTip);
        }
        // Converts the saved id into its resource name for the message, for example the form
        // package:id/tv_red_tip when the red tip view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
