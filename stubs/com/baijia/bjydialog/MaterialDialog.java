// Stand-in for the BaijiaYun dialog library (com.baijia.bjydialog), vendor SDK not served: a message or list dialog
// with up to two buttons, built on the platform AlertDialog.
package com.baijia.bjydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.List;

public class MaterialDialog {
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    private final AlertDialog dialog;

    protected MaterialDialog(Builder builder) {
        MaterialDialog self = this;
        AlertDialog.Builder b = new AlertDialog.Builder(builder.context);
        if (builder.title != null) b.setTitle(builder.title);
        if (builder.content != null) b.setMessage(builder.content);
        if (builder.items != null) {
            CharSequence[] items = builder.items.toArray(new CharSequence[0]);
            // This passes null as itemView, whereas the library hands over the tapped row's view.
            // AlertDialog also closes after any item tap, so autoDismiss(false) does not keep this
            // list open as it does in the library.
            b.setItems(items, (d, which) -> {
                if (builder.listCallback != null) builder.listCallback.onSelection(self, null, which, items[which]);
            });
        }
        if (builder.positiveText != null) b.setPositiveButton(builder.positiveText, null);
        if (builder.negativeText != null) b.setNegativeButton(builder.negativeText, null);
        b.setCancelable(builder.cancelable);
        dialog = b.create();
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        dialog.setOnShowListener(d -> {
            if (builder.backgroundColor != null && dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(builder.backgroundColor));
            }
            bind(dialog.getButton(DialogInterface.BUTTON_POSITIVE), builder, DialogAction.POSITIVE, builder.onPositive, builder.positiveColor);
            bind(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), builder, DialogAction.NEGATIVE, builder.onNegative, builder.negativeColor);
        });
    }

    private void bind(Button button, Builder builder, DialogAction action, SingleButtonCallback callback, Integer color) {
        if (button == null) return;
        if (color != null) button.setTextColor(color);
        button.setOnClickListener(v -> {
            if (callback != null) callback.onClick(this, action);
            if (builder.autoDismiss) dismiss();
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public View getView() {
        return dialog.getWindow() == null ? null : dialog.getWindow().getDecorView();
    }

    public Button getActionButton(DialogAction action) {
        // NEUTRAL falls through to the negative button here, whereas the library returns its
        // neutral button for NEUTRAL.
        return dialog.getButton(action == DialogAction.POSITIVE ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
    }

    public static class Builder {
        protected final Context context;
        CharSequence title;
        CharSequence content;
        CharSequence positiveText;
        CharSequence negativeText;
        Integer positiveColor;
        Integer negativeColor;
        Integer backgroundColor;
        List<CharSequence> items;
        ListCallback listCallback;
        SingleButtonCallback onPositive;
        SingleButtonCallback onNegative;
        boolean cancelable = true;
        boolean canceledOnTouchOutside = true;
        boolean autoDismiss = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) { this.title = title; return this; }

        public Builder title(int res) { return title(context.getText(res)); }

        public Builder content(CharSequence content) { this.content = content; return this; }

        public Builder content(int res) { return content(context.getText(res)); }

        public Builder positiveText(CharSequence text) { positiveText = text; return this; }

        public Builder positiveText(int res) { return positiveText(context.getText(res)); }

        public Builder negativeText(CharSequence text) { negativeText = text; return this; }

        public Builder negativeText(int res) { return negativeText(context.getText(res)); }

        public Builder positiveColor(int color) { positiveColor = color; return this; }

        public Builder positiveColorRes(int res) { return positiveColor(ContextCompat.getColor(context, res)); }

        public Builder negativeColor(int color) { negativeColor = color; return this; }

        public Builder negativeColorRes(int res) { return negativeColor(ContextCompat.getColor(context, res)); }

        public Builder backgroundColor(int color) { backgroundColor = color; return this; }

        public Builder backgroundColorRes(int res) { return backgroundColor(ContextCompat.getColor(context, res)); }

        public Builder items(CharSequence... items) { this.items = Arrays.asList(items); return this; }

        public Builder items(List<? extends CharSequence> items) { this.items = new java.util.ArrayList<>(items); return this; }

        public Builder itemsCallback(ListCallback callback) { listCallback = callback; return this; }

        public Builder onPositive(SingleButtonCallback callback) { onPositive = callback; return this; }

        public Builder onNegative(SingleButtonCallback callback) { onNegative = callback; return this; }

        public Builder cancelable(boolean cancelable) { this.cancelable = cancelable; return this; }

        public Builder canceledOnTouchOutside(boolean value) { canceledOnTouchOutside = value; return this; }

        public Builder autoDismiss(boolean value) { autoDismiss = value; return this; }

        public MaterialDialog build() { return new MaterialDialog(this); }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
