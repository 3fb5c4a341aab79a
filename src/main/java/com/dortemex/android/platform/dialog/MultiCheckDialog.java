/*
 * Shows an optional title, an optional message and a vertical list of buttons, then reports which
 * list item was tapped. The setters only store values. bindData later creates the list adapter,
 * fills it with the stored buttons and shows or hides the title and message rows. A tap on a row's
 * btn child reaches MultiCheckSelectListener along with this dialog and the tapped item. The
 * dialog stays open unless the listener dismisses it.
 */
package com.dortemex.android.platform.dialog;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.dialog.base.ViewHolder;
import com.dortemex.android.lib.util.AppContextUtils;
import com.dortemex.android.lib.util.ScreenUtils2;
import com.dortemex.android.platform.dialog.adapter.MultiCheckDialogButtonAdapter;
import com.dortemex.android.platform.dialog.model.MultiCheckButtonModel;

import java.util.List;

/**
 * T is unbounded here, but every list item must be a MultiCheckButtonModel, because
 * onItemChildClick casts the tapped item to that type.
 */
public class MultiCheckDialog<T> extends BaseDialog {

    private TextView titleView;
    private TextView msgView;
    private MultiCheckDialogButtonAdapter adapter;

    private String title;
    private String msg;
    private List<T> buttons;
    private MultiCheckSelectListener listener;

    public static MultiCheckDialog newInstance() {
        MultiCheckDialog dialog = new MultiCheckDialog();
        // Width is 70% of the screen width, truncated to an int, so a 1080 px screen gives 756 px.
        // Height wraps the content and the dialog is centred.
        dialog.configs(-1,
                R.layout.platform_dialog_layout_multi_check_dialog,
                (int) (ScreenUtils2.getScreenWidth(AppContextUtils.getApplicationContext()) * 0.7),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                LayoutIndexs.Center,
                null);
        return dialog;
    }

    private void initViews(ViewHolder holder) {
        titleView = holder.getTextView(R.id.tv_dialog_title);
        msgView = holder.getTextView(R.id.tv_dialog_msg);
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.rv_buttons);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // A new adapter is created each time the views are bound, and it receives the stored
        // buttons list as is.
        adapter = new MultiCheckDialogButtonAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        adapter.setNewData(buttons);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.btn) {
            // Clicks are ignored when no listener is set or the position is negative, and null
            // items are skipped.
            if (listener != null && position >= 0) {
                Object item = this.adapter.getData().get(position);
                if (item != null) {
                    listener.onSelect(
                            MultiCheckDialog.this,
                            (MultiCheckButtonModel) item);
                }
            }
        }
    }

    public MultiCheckDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public MultiCheckDialog setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public MultiCheckDialog setButtons(List<T> buttons) {
        this.buttons = buttons;
        return this;
    }

    public MultiCheckDialog setCancel(boolean cancelable) {
        // Unlike ThDialog, the cancelable flag is applied at once instead of being held until
        // binding.
        setCancelable(cancelable);
        return this;
    }

    public MultiCheckDialog setButtonClickListener(MultiCheckSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void bindData(ViewHolder holder) {
        initViews(holder);

        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        if (TextUtils.isEmpty(msg)) {
            msgView.setVisibility(View.GONE);
        } else {
            msgView.setVisibility(View.VISIBLE);
            msgView.setText(msg);
        }
    }

    public interface MultiCheckSelectListener {
        <T extends MultiCheckButtonModel> void onSelect(BaseDialog dialog, T item);
    }
}
