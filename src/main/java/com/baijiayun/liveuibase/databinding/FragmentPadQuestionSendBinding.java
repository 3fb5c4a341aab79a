/*
 * Holds typed references to the question-send layout: an edit field, a send icon, and cancel,
 * copy, input and save text views. inflate creates the layout and hands its root to bind, which
 * finds every child by id in a fixed order. The lookup stops at the first child that is missing
 * and throws an exception naming it.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.baijiayun.liveuibase.R;

public final class FragmentPadQuestionSendBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView qaCancelBtn;

    @NonNull
    public final TextView qaCopyText;

    @NonNull
    public final TextView qaInputText;

    @NonNull
    public final TextView qaSaveBtn;

    /**
     * This field is typed as AppCompatImageView, so the view with this id must be that class or a
     * subclass of it.
     */
    @NonNull
    public final AppCompatImageView qaSendBtn;

    @NonNull
    public final EditText qaSendEt;

    private FragmentPadQuestionSendBinding(@NonNull RelativeLayout rootView, @NonNull TextView qaCancelBtn,
                                          @NonNull TextView qaCopyText, @NonNull TextView qaInputText,
                                          @NonNull TextView qaSaveBtn, @NonNull AppCompatImageView qaSendBtn,
                                          @NonNull EditText qaSendEt) {
        this.rootView = rootView;
        this.qaCancelBtn = qaCancelBtn;
        this.qaCopyText = qaCopyText;
        this.qaInputText = qaInputText;
        this.qaSaveBtn = qaSaveBtn;
        this.qaSendBtn = qaSendBtn;
        this.qaSendEt = qaSendEt;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPadQuestionSendBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPadQuestionSendBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is left to the code below, so a true attachToParent with a null parent throws
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.fragment_pad_question_send, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPadQuestionSendBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets any failed lookup break out to the single exception path, with id
        // set to the lookup that failed.
        missingId: {
            id = R.id.qa_cancel_btn;
            TextView qaCancelBtn = rootView.findViewById(id);
            if (qaCancelBtn == null) {
                break missingId;
            }

            id = R.id.qa_copy_text;
            TextView qaCopyText = rootView.findViewById(id);
            if (qaCopyText == null) {
                break missingId;
            }

            id = R.id.qa_input_text;
            TextView qaInputText = rootView.findViewById(id);
            if (qaInputText == null) {
                // A null here means the layout has no view with this id; the lookups after it are
                // then skipped.
                break missingId;
            }

            id = R.id.qa_save_btn;
            TextView qaSaveBtn = rootView.findViewById(id);
            if (qaSaveBtn == null) {
                break missingId;
            }

            id = R.id.qa_send_btn;
            AppCompatImageView qaSendBtn = rootView.findViewById(id);
            if (qaSendBtn == null) {
                break missingId;
            }

            id = R.id.qa_send_et;
            EditText qaSendEt = rootView.findViewById(id);
            if (qaSendEt == null) {
                break missingId;
            }

            // The cast needs the layout root to be a RelativeLayout. A binding is only built once
            // all six children have been found.
            return new FragmentPadQuestionSendBinding((RelativeLayout) rootView, qaCancelBtn, qaCopyText,
                    qaInputText, qaSaveBtn, qaSendBtn, qaSendEt);
        }
        // getResourceName returns the package, type and entry of the missing id, so the message
        // names the exact view that is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
