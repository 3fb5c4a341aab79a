/*
 * Holds typed references to the views of the pad interactive layout: a tab strip, a pager and the
 * root container. The inflate overloads inflate the layout and pass its root to bind, which looks
 * up each required child by id and fails fast if one is missing.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.viewmodel.CustomViewPager;
import com.google.android.material.tabs.TabLayout;

public final class FragmentPadInteractiveBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout interactiveContainer;

    @NonNull
    public final TabLayout userChatTablayout;

    @NonNull
    public final CustomViewPager userChatViewpager;

    private FragmentPadInteractiveBinding(@NonNull RelativeLayout rootView,
                                         @NonNull RelativeLayout interactiveContainer,
                                         @NonNull TabLayout userChatTablayout,
                                         @NonNull CustomViewPager userChatViewpager) {
        this.rootView = rootView;
        this.interactiveContainer = interactiveContainer;
        this.userChatTablayout = userChatTablayout;
        this.userChatViewpager = userChatViewpager;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPadInteractiveBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPadInteractiveBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated with attach set to false and then added by hand when
        // asked. This means parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_pad_interactive, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPadInteractiveBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup first stores its id, so that breaking out of the block leaves id holding the
        // first child that could not be found.
        missingId: {
            // The root view itself is used as interactiveContainer, so that field and getRoot
            // return the same view. A root that is not a RelativeLayout throws ClassCastException
            // here.
            RelativeLayout interactiveContainer = (RelativeLayout) rootView;

            id = R.id.user_chat_tablayout;
            TabLayout userChatTablayout = rootView.findViewById(id);
            if (userChatTablayout == null) {
                break missingId;
            }

            id = R.id.user_chat_viewpager;
            CustomViewPager userChatViewpager = rootView.findViewById(id);
            if (userChatViewpager == null) {
                break missingId;
            }

            return new FragmentPadInteractiveBinding((RelativeLayout) rootView, interactiveContainer,
                    userChatTablayout, userChatViewpager);
        }
        // For example, if user_chat_viewpager is absent, id still holds that id, and the message
        // ends with its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
