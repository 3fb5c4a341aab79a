/*
 * Displays the self-help menu attached to one chat message as a RecyclerView of icon-and-name
 * rows. The list arrives through setMenuList, which refreshes the whole adapter. Binding loads
 * each icon by URL, wires taps to the message click listener, and reports each bound entry to the
 * analytics tracker with the message id. Binding also clears the icon of an entry without an image
 * URL, and clears the icon, name and click listener of a null entry, so recycled rows don't show
 * another entry's state.
 */
package com.android.tuhukefu.widget.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.bean.SelfHelpMenuBean;
import com.android.tuhukefu.listener.KeFuMessageItemClickListener;
import com.android.tuhukefu.utils.ClickUtils;
import com.android.tuhukefu.utils.KeFuImageLoaderUtils;
import com.android.tuhukefu.utils.track.SensorUtil;
import com.dortemex.kefu.R;

import java.util.List;

public class SelfHelpMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private KeFuMessageItemClickListener itemClickListener;
    private KeFuMessage message;
    private Context context;

    /**
     * Null until setMenuList runs; getItemCount treats that as zero rows.
     */
    List<SelfHelpMenuBean> menuList;

    public SelfHelpMenuAdapter(KeFuMessage message, KeFuMessageItemClickListener itemClickListener, Context context) {
        this.message = message;
        this.itemClickListener = itemClickListener;
        this.context = context;
    }

    public void setMenuList(List<SelfHelpMenuBean> list) {
        menuList = list;
        // Full refresh, since the new list may differ from the old one in both size and content.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.kefu_item_help_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final SelfHelpMenuBean menu = menuList.get(position);
        // Null entries are cleared, but neither bound nor tracked.
        if (menu == null) {
            ((ImageView) viewHolder.itemView.findViewById(R.id.iv_menu_icon)).setImageDrawable(null);
            ((TextView) viewHolder.itemView.findViewById(R.id.tv_menu_name)).setText(null);
            // Clearing the listener stops a recycled row from firing the click of the entry it
            // showed before.
            viewHolder.itemView.findViewById(R.id.ll_content).setOnClickListener(null);
            return;
        }
        ImageView ivIcon = (ImageView) viewHolder.itemView.findViewById(R.id.iv_menu_icon);
        TextView tvName = (TextView) viewHolder.itemView.findViewById(R.id.tv_menu_name);
        ViewGroup viewContent = (ViewGroup) viewHolder.itemView.findViewById(R.id.ll_content);
        // Without an image URL the icon is cleared, otherwise a recycled row would keep another
        // entry's picture.
        if (!TextUtils.isEmpty(menu.getImageUrl())) {
            KeFuImageLoaderUtils.display(context, ivIcon, menu.getImageUrl());
        } else {
            ivIcon.setImageDrawable(null);
        }
        tvName.setText(menu.getName());
        if (itemClickListener != null) {
            viewContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps for which ClickUtils.isFastClick returns true are dropped before the
                    // listener runs.
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    // menu is captured at bind time, so the click reports the entry this row was
                    // bound with.
                    itemClickListener.onSelfHelpMenuClick(menu);
                }
            });
        }
        // Runs on every bind, so an entry scrolled out and back in is tracked again.
        SensorUtil.getInstance().trackMenuShowElement(context, SensorUtil.MENU_TYPE_HELP, message.getMsgId(), menu.getName());
    }

    /**
     * Holds no fields; rows look their views up with findViewById on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // Zero before setMenuList is called, so onBindViewHolder never reads a null list.
        return menuList == null ? 0 : menuList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share a single view type.
        return 0;
    }
}
