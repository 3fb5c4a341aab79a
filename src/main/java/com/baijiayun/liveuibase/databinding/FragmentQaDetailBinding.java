/*
 * Holds typed references to the question-and-answer detail layout: an empty-state container with
 * its icon and text, a new-reminder container, a RecyclerView and a SwipeRefreshLayout. inflate
 * inflates the layout and hands the root to bind. bind looks up all six children by id in the
 * order they are declared and builds the binding only if every one is found.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baijiayun.liveuibase.R;

public final class FragmentQaDetailBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout qaEmptyContainer;

    @NonNull
    public final AppCompatImageView qaEmptyIconIv;

    @NonNull
    public final TextView qaEmptyTv;

    @NonNull
    public final LinearLayout qaNewReminderContainer;

    @NonNull
    public final RecyclerView qaRecyclerview;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    /**
     * The constructor is private, so instances come only from bind, which has already checked that
     * every argument is non-null.
     */
    private FragmentQaDetailBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout qaEmptyContainer,
                                   @NonNull AppCompatImageView qaEmptyIconIv, @NonNull TextView qaEmptyTv,
                                   @NonNull LinearLayout qaNewReminderContainer,
                                   @NonNull RecyclerView qaRecyclerview,
                                   @NonNull SwipeRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.qaEmptyContainer = qaEmptyContainer;
        this.qaEmptyIconIv = qaEmptyIconIv;
        this.qaEmptyTv = qaEmptyTv;
        this.qaNewReminderContainer = qaNewReminderContainer;
        this.qaRecyclerview = qaRecyclerview;
        this.refreshLayout = refreshLayout;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentQaDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentQaDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // The layout is inflated without attaching, and attachToParent then decides whether it is
        // added to parent.
        View root = inflater.inflate(R.layout.fragment_qa_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentQaDetailBinding bind(@NonNull View rootView) {
        int id;
        // Before each findViewById, id is updated, so an early break carries the id of the first
        // missing view to the error path.
        missingId: {
            id = R.id.qa_empty_container;
            LinearLayout qaEmptyContainer = rootView.findViewById(id);
            if (qaEmptyContainer == null) {
                break missingId;
            }

            id = R.id.qa_empty_icon_iv;
            AppCompatImageView qaEmptyIconIv = rootView.findViewById(id);
            if (qaEmptyIconIv == null) {
                break missingId;
            }

            id = R.id.qa_empty_tv;
            TextView qaEmptyTv = rootView.findViewById(id);
            if (qaEmptyTv == null) {
                break missingId;
            }

            id = R.id.qa_new_reminder_container;
            LinearLayout qaNewReminderContainer = rootView.findViewById(id);
            if (qaNewReminderContainer == null) {
                break missingId;
            }

            id = R.id.qa_recyclerview;
            RecyclerView qaRecyclerview = rootView.findViewById(id);
            if (qaRecyclerview == null) {
                break missingId;
            }

            // Unlike the other ids, this one is camelCase; it must match the id written in the
            // layout exactly.
            id = R.id.refreshLayout;
            SwipeRefreshLayout refreshLayout = rootView.findViewById(id);
            if (refreshLayout == null) {
                break missingId;
            }

            // The root must be a FrameLayout. The cast happens only after all lookups have
            // succeeded, so a missing child is reported before a wrong root class.
            return new FragmentQaDetailBinding((FrameLayout) rootView, qaEmptyContainer, qaEmptyIconIv, qaEmptyTv,
                    qaNewReminderContainer, qaRecyclerview, refreshLayout);
        }
        // For example, if qa_empty_tv is absent, the lookups after it never run and the exception
        // names qa_empty_tv.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
