/*
 * Binds the bjls_dialog_base layout to typed references for its title area, edit label, close
 * control and content frame. inflate builds the tree without attaching it, attaches it to the
 * parent only when asked, and then calls bind. bind resolves the five children in order and throws
 * on the first missing one, naming it by resource name.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.liveshow.ui.R;

/**
 * The root is a LinearLayout; dialogBaseContent is the FrameLayout inside it, separate from the
 * title container and the close control.
 */
public final class BjlsDialogBaseBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final FrameLayout dialogBaseContent;
    @NonNull
    public final TextView dialogBaseEdit;
    @NonNull
    public final TextView dialogBaseTitle;
    @NonNull
    public final RelativeLayout dialogBaseTitleContainer;
    @NonNull
    public final LinearLayout dialogClose;

    private BjlsDialogBaseBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout dialogBaseContent,
                                  @NonNull TextView dialogBaseEdit, @NonNull TextView dialogBaseTitle,
                                  @NonNull RelativeLayout dialogBaseTitleContainer,
                                  @NonNull LinearLayout dialogClose) {
        this.rootView = rootView;
        this.dialogBaseContent = dialogBaseContent;
        this.dialogBaseEdit = dialogBaseEdit;
        this.dialogBaseTitle = dialogBaseTitle;
        this.dialogBaseTitleContainer = dialogBaseTitleContainer;
        this.dialogClose = dialogClose;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BjlsDialogBaseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BjlsDialogBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // Inflated with attachToRoot false so the returned view is the dialog's own root, which
        // bind casts to LinearLayout.
        View root = inflater.inflate(R.layout.bjls_dialog_base, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Requires a LinearLayout root that contains all five ids; otherwise it throws
     * ClassCastException on the cast or NullPointerException on the lookup.
     */
    @NonNull
    public static BjlsDialogBaseBinding bind(@NonNull View rootView) {
        // Looks up every required child; the first one not found is reported by its resource name.
        int id;
        // Each failed lookup breaks here with id still set to the id that failed, so the message
        // names that exact view.
        missingId:
        {
            id = R.id.dialog_base_content;
            FrameLayout dialogBaseContent = rootView.findViewById(id);
            if (dialogBaseContent == null) {
                break missingId;
            }

            id = R.id.dialog_base_edit;
            TextView dialogBaseEdit = rootView.findViewById(id);
            if (dialogBaseEdit == null) {
                break missingId;
            }

            id = R.id.dialog_base_title;
            TextView dialogBaseTitle = rootView.findViewById(id);
            if (dialogBaseTitle == null) {
                break missingId;
            }

            id = R.id.dialog_base_title_container;
            RelativeLayout dialogBaseTitleContainer = rootView.findViewById(id);
            if (dialogBaseTitleContainer == null) {
                break missingId;
            }

            id = R.id.dialog_close;
            LinearLayout dialogClose = rootView.findViewById(id);
            if (dialogClose == null) {
                break missingId;
            }

            // Built only after all five lookups succeed; the two TextView parameters sit next to
            // each other, so their order must follow the constructor.
            return new BjlsDialogBaseBinding((LinearLayout) rootView, dialogBaseContent, dialogBaseEdit,
                    dialogBaseTitle, dialogBaseTitleContainer, dialogClose);
        }
        // Turns the failed id into its package:type/entry resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
