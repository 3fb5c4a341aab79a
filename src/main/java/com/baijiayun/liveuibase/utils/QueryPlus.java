/*
 * Chains view lookups and updates on one root. id finds a view under the root and remembers it,
 * and each following call acts on that remembered view until the next id. Every setter returns
 * this and does nothing when no view was found. The typed setters also do nothing when the view
 * lacks the type they need. A null root makes every lookup yield null.
 */
package com.baijiayun.liveuibase.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.liveuibase.widgets.SettingSwitch;
import com.baijiayun.liveuibase.widgets.switchCompat.MultiSwitchCompat;

/** Finds a view of a root by id and sets it in one line: $.id(R.id.x).visibility(View.GONE). */
public class QueryPlus {
    private final View root;
    /**
     * The view of the last id call; null before any id, after clearRefCache, or when the id was
     * not found.
     */
    private View view;

    public QueryPlus(View root) {
        this.root = root;
    }

    public static QueryPlus with(View root) {
        return new QueryPlus(root);
    }

    public QueryPlus id(int id) {
        // Each id replaces the current view, even with null, so a missed id turns the following
        // calls into no-ops instead of touching the previous view.
        view = root == null ? null : root.findViewById(id);
        return this;
    }

    public View view() {
        return view;
    }

    public QueryPlus visibility(int visibility) {
        if (view != null) view.setVisibility(visibility);
        return this;
    }

    public QueryPlus visible() {
        return visibility(View.VISIBLE);
    }

    public QueryPlus gone() {
        return visibility(View.GONE);
    }

    public QueryPlus enable(boolean enable) {
        if (view != null) view.setEnabled(enable);
        return this;
    }

    public QueryPlus setSelected(boolean selected) {
        if (view != null) view.setSelected(selected);
        return this;
    }

    /** Checks a check box, or puts a setting switch on its first (on) or second (off) option. */
    public QueryPlus check(boolean checked) {
        // SettingSwitch is tested first: true maps to position 0 and false to 1. Other
        // CompoundButtons get setChecked, and any other view is left alone.
        if (view instanceof SettingSwitch) {
            ((SettingSwitch) view).setCheckedPosition(checked ? 0 : 1);
        } else if (view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(checked);
        }
        return this;
    }

    public QueryPlus text(CharSequence text) {
        if (view instanceof TextView) ((TextView) view).setText(text);
        return this;
    }

    public QueryPlus image(int res) {
        if (view instanceof ImageView) ((ImageView) view).setImageResource(res);
        return this;
    }

    public QueryPlus background(Drawable drawable) {
        if (view != null) view.setBackground(drawable);
        return this;
    }

    public QueryPlus clicked(View.OnClickListener listener) {
        if (view != null) view.setOnClickListener(listener);
        return this;
    }

    public QueryPlus setOnCheckedChangeListener(MultiSwitchCompat.OnCheckedChangeListener listener) {
        if (view instanceof SettingSwitch) ((SettingSwitch) view).setOnCheckedChangeListener(listener);
        return this;
    }

    public void clearRefCache() {
        // Drops only the view reference; the root stays, so id can be called again.
        view = null;
    }
}
