/*
 * Feeds a list of THPopoverListModel rows into a RecyclerView, inflating one menu item per entry
 * that shows an optional icon and a name. Each row's click goes to THPopoverView's
 * OnMenuItemClickListener with the row's position, item code and model.
 */
package com.dortemex.android.lib.uikit.popover;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.ObjectUtils;

import java.util.List;

/**
 * 菜单适配器
 */

public class PopoverMenuAdapter extends RecyclerView.Adapter<PopoverMenuAdapter.MenuViewHolder> {

    private List<THPopoverListModel> items;
    private THPopoverView.OnMenuItemClickListener listener;

    /**
     * The list and the listener are kept by reference, and either may be null; getItemCount and
     * the click handler both allow for that.
     */
    public PopoverMenuAdapter(List<THPopoverListModel> items, THPopoverView.OnMenuItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return new MenuViewHolder(LayoutInflater
                .from(parent.getContext()).inflate(R.layout.uikit_tuhu_layout_popover_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, final int position) {
        // When ObjectUtils.checkNotNull rejects the icon, the icon view is set to GONE rather than
        // left empty, so rows without an icon reserve no space for it.
        if (ObjectUtils.checkNotNull(items.get(position).getItemIcon())) {
            holder.iconView.setText(items.get(position).getItemIcon());
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }

        holder.textView.setText(items.get(position).getItemName());
        // A new listener is attached on every bind and captures this bind's position. The listener
        // field is checked at click time, so a null listener makes the row ignore clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuItemClick(position, items.get(position).getItemCode(), items.get(position));
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Ids are just adapter positions.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder, which indexes items without a null
        // check, is never reached for it.
        return items != null ? items.size() : 0;
    }

    public static class MenuViewHolder extends RecyclerView.ViewHolder {
        /**
         * icon
         */
        private THTextView iconView;

        /**
         * 文本
         */
        private THTextView textView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            // Both ids must exist in the menu item layout, since onBindViewHolder uses the two
            // views without null checks.
            iconView = itemView.findViewById(R.id.tv_utlpmi_icon);
            textView = itemView.findViewById(R.id.tv_utlpmi_text);
        }
    }
}
