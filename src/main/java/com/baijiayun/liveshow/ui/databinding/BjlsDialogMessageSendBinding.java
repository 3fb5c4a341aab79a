/*
 * Binds the bjls_dialog_message_send layout, which has a RelativeLayout root holding an EditText
 * for input and a TextView send control. inflate builds the tree and passes its root to bind,
 * which fails with the missing id's name if either child is absent.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.liveshow.ui.R;

public final class BjlsDialogMessageSendBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final EditText etMsgSend;
    @NonNull
    public final TextView tvSend;

    private BjlsDialogMessageSendBinding(@NonNull RelativeLayout rootView, @NonNull EditText etMsgSend,
                                         @NonNull TextView tvSend) {
        this.rootView = rootView;
        this.etMsgSend = etMsgSend;
        this.tvSend = tvSend;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BjlsDialogMessageSendBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BjlsDialogMessageSendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // Never attaches during inflation, so the RelativeLayout root itself reaches bind; the
        // parent is added to only when attachToParent is true.
        View root = inflater.inflate(R.layout.bjls_dialog_message_send, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BjlsDialogMessageSendBinding bind(@NonNull View rootView) {
        // Looks up every required child; the first one not found is reported by its resource name.
        int id;
        missingId:
        {
            id = R.id.etMsgSend;
            EditText etMsgSend = rootView.findViewById(id);
            if (etMsgSend == null) {
                break missingId;
            }

            id = R.id.tvSend;
            TextView tvSend = rootView.findViewById(id);
            if (tvSend == null) {
                break missingId;
            }

            // Reached only when both etMsgSend and tvSend were found; the cast fails if this view
            // tree's root is not a RelativeLayout.
            return new BjlsDialogMessageSendBinding((RelativeLayout) rootView, etMsgSend, tvSend);
        }
        // id is the last id looked up: etMsgSend if the first lookup failed, otherwise tvSend.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
