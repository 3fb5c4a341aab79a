/*
 * Builds a titled dialog frame around the subclass layout and gives subclasses a QueryPlus over
 * the whole frame. onCreateView inflates the frame, adds the content, applies any title set
 * earlier and then calls init; onStart applies window settings each time the dialog starts.
 * title() is stored and applied later if called early, but hideTitleBar, contentBackgroundColor
 * and hideBackground do nothing until the view or dialog exists. A presenter set through
 * setBasePresenter is destroyed with the view.
 */
package com.baijiayun.liveuibase.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.QueryPlus;

/**
 * A dialog of the room: a title bar above the content of getLayoutId(). Subclasses set up the content in init()
 * and the window (size, gravity, animation) in setWindowParams().
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected View contentView;
    protected Context contextReference;
    protected QueryPlus $;
    private View baseView;
    private BasePresenter basePresenter;
    private String titleText;

    protected abstract int getLayoutId();

    protected abstract void init(@Nullable Bundle savedInstanceState, @Nullable Bundle arguments);

    protected void setWindowParams(WindowManager.LayoutParams windowParams) {
    }

    protected boolean hasWindowAnim() {
        return true;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the platform title, since the frame layout supplies its own title bar.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contextReference = requireContext();
        baseView = inflater.inflate(R.layout.bjy_base_dialog_base, container, false);
        FrameLayout content = baseView.findViewById(R.id.dialog_base_content);
        // The content frame is passed as parent only for layout params; the view is attached by
        // hand on the next line.
        contentView = inflater.inflate(getLayoutId(), content, false);
        content.addView(contentView);
        $ = QueryPlus.with(baseView);
        // Applies a title given through title() before the view existed.
        if (titleText != null) $.id(R.id.dialog_base_title).text(titleText);
        baseView.findViewById(R.id.dialog_close).setOnClickListener(v -> dismissAllowingStateLoss());
        init(savedInstanceState, getArguments());
        return baseView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) return;
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Zero clears the window animation style when a subclass turns animation off.
        if (!hasWindowAnim()) params.windowAnimations = 0;
        setWindowParams(params);
        // Written back after setWindowParams, so a subclass's size or gravity takes effect. The
        // transparent background leaves only the frame's own background visible.
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public BaseDialogFragment hideBackground() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) dialog.getWindow().setDimAmount(0f);
        return this;
    }

    public BaseDialogFragment contentBackgroundColor(int color) {
        if (baseView != null) baseView.setBackgroundColor(color);
        return this;
    }

    public BaseDialogFragment hideTitleBar() {
        if (baseView != null) baseView.findViewById(R.id.dialog_base_title_container).setVisibility(View.GONE);
        return this;
    }

    public BaseDialogFragment title(String title) {
        titleText = title;
        if ($ != null) $.id(R.id.dialog_base_title).text(title);
        return this;
    }

    protected void setBasePresenter(BasePresenter presenter) {
        basePresenter = presenter;
    }

    protected void showToast(String message) {
        if (getContext() != null) Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is destroyed and forgotten here, so a new one must be set when the view is
        // made again.
        if (basePresenter != null) basePresenter.destroy();
        basePresenter = null;
    }
}
