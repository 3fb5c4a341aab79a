/*
 * Binds the bjls_fragment_chat layout: a ConstraintLayout holding a RecyclerView, a chat
 * LinearLayout and a reminder container with its new-message TextView. inflate creates the tree
 * without attaching it, optionally adds it to a parent, and then calls bind. bind resolves the
 * four children in order and throws with the name of the first missing one.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.liveshow.ui.R;

/**
 * Each field is one child of the chat layout's ConstraintLayout root, found by bind.
 */
public final class BjlsFragmentChatBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final TextView activityLiveRoomNewMessageReminder;
    @NonNull
    public final LinearLayout llChatContainer;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final LinearLayout reminderContainer;

    private BjlsFragmentChatBinding(@NonNull ConstraintLayout rootView,
                                    @NonNull TextView activityLiveRoomNewMessageReminder,
                                    @NonNull LinearLayout llChatContainer, @NonNull RecyclerView recyclerView,
                                    @NonNull LinearLayout reminderContainer) {
        this.rootView = rootView;
        this.activityLiveRoomNewMessageReminder = activityLiveRoomNewMessageReminder;
        this.llChatContainer = llChatContainer;
        this.recyclerView = recyclerView;
        this.reminderContainer = reminderContainer;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BjlsFragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BjlsFragmentChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // attachToRoot stays false so bind gets the ConstraintLayout root rather than the parent.
        View root = inflater.inflate(R.layout.bjls_fragment_chat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BjlsFragmentChatBinding bind(@NonNull View rootView) {
        // Looks up every required child; the first one not found is reported by its resource name.
        int id;
        missingId:
        {
            // The id activity_live_room_new_message_reminder maps to the camelCase field
            // activityLiveRoomNewMessageReminder, following the same naming rule as the other
            // fields.
            id = R.id.activity_live_room_new_message_reminder;
            TextView activityLiveRoomNewMessageReminder = rootView.findViewById(id);
            if (activityLiveRoomNewMessageReminder == null) {
                break missingId;
            }

            id = R.id.llChatContainer;
            LinearLayout llChatContainer = rootView.findViewById(id);
            if (llChatContainer == null) {
                break missingId;
            }

            // recyclerView is also an id name in the gift layout; each binding searches only its
            // own root, so the shared name picks the view inside this layout.
            id = R.id.recyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.reminderContainer;
            LinearLayout reminderContainer = rootView.findViewById(id);
            if (reminderContainer == null) {
                break missingId;
            }

            // Built only when all four lookups succeed and the root is a ConstraintLayout; the two
            // LinearLayout parameters must stay in constructor order.
            return new BjlsFragmentChatBinding((ConstraintLayout) rootView, activityLiveRoomNewMessageReminder,
                    llChatContainer, recyclerView, reminderContainer);
        }
        // Names the failed lookup, for example the reminderContainer entry if only the last lookup
        // came back null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
