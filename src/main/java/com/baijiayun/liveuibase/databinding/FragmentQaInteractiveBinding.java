/*
 * Holds typed references to the interactive Q&A layout: an exit icon, a TabLayout, a ViewPager and
 * a send button inside a LinearLayout root. The inflate overloads inflate the layout and pass its
 * root to bind. bind resolves each of the four children by id and throws NullPointerException with
 * the resource name of the first one it cannot find.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import com.baijiayun.liveuibase.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentQaInteractiveBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView qaExitTv;

    @NonNull
    public final TabLayout qaTablayout;

    @NonNull
    public final ViewPager qaViewpager;

    @NonNull
    public final TextView sendQaBtn;

    private FragmentQaInteractiveBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView qaExitTv,
                                        @NonNull TabLayout qaTablayout, @NonNull ViewPager qaViewpager,
                                        @NonNull TextView sendQaBtn) {
        this.rootView = rootView;
        this.qaExitTv = qaExitTv;
        this.qaTablayout = qaTablayout;
        this.qaViewpager = qaViewpager;
        this.sendQaBtn = sendQaBtn;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentQaInteractiveBinding inflate(@NonNull LayoutInflater inflater) {
        // The single-argument form inflates with no parent, so the root's layout parameters from
        // the layout are not resolved against a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentQaInteractiveBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_qa_interactive, parent, false);
        // Adding by hand when attachToParent is true needs a non-null parent; a null one throws at
        // addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentQaInteractiveBinding bind(@NonNull View rootView) {
        int id;
        // The ids are checked in order: exit, tabs, pager, then send button. id always holds the
        // one being checked, so a break reports it.
        missingId: {
            id = R.id.qa_exit_tv;
            AppCompatImageView qaExitTv = rootView.findViewById(id);
            if (qaExitTv == null) {
                break missingId;
            }

            id = R.id.qa_tablayout;
            TabLayout qaTablayout = rootView.findViewById(id);
            if (qaTablayout == null) {
                break missingId;
            }

            id = R.id.qa_viewpager;
            ViewPager qaViewpager = rootView.findViewById(id);
            if (qaViewpager == null) {
                break missingId;
            }

            id = R.id.send_qa_btn;
            TextView sendQaBtn = rootView.findViewById(id);
            if (sendQaBtn == null) {
                break missingId;
            }

            // The cast requires a LinearLayout root, and it runs only after all four children have
            // been found.
            return new FragmentQaInteractiveBinding((LinearLayout) rootView, qaExitTv, qaTablayout, qaViewpager,
                    sendQaBtn);
        }
        // The exception message is the fixed prefix followed by the missing view's full resource
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
