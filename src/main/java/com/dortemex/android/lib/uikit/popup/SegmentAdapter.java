package com.dortemex.android.lib.uikit.popup;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.ColorPalette;
import com.dortemex.android.lib.uikit.color.THThemeColorManager;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-choice segmented control used as the CHOOSE title of the bottom popup.
 */
public class SegmentAdapter extends RecyclerView.Adapter<SegmentAdapter.SegmentViewHolder> {
    private List<String> items;
    private BottomPopupBuilder.ChooseListener listener;
    /**
     * Starts at 0, so the first item is highlighted until the user picks another.
     */
    private int selectPos = 0;
    private Context context;


    public SegmentAdapter(List<String> items, Context context) {
        this.context = context;
        // Only the first two entries are copied, so later changes to the caller's list are not
        // seen.
        if (items != null && items.size() > 1) {
            this.items = new ArrayList<>();
            this.items.add(items.get(0));
            this.items.add(items.get(1));
        }
    }

    @Override
    public SegmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SegmentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.uikit_tuhu_item_segment, parent, false));
    }

    @Override
    public void onBindViewHolder(SegmentViewHolder holder, int position) {
        int themeColor = THThemeColorManager.getInstance().themeColor;

        // Never null while getItemCount is above 0; this only matters if a bind happens for an
        // empty adapter.
        if (items == null) {
            return;
        }
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.uikit_th_corner_dp_4);
        GradientDrawable drawable = null;
        if(position == selectPos) {
            holder.textView.setTextColor(themeColor);
            holder.textView.setTypeface(Typeface.DEFAULT_BOLD);
            drawable = DrawableUtils.getDrawable(radius,
                    ColorPalette.getInstance().getWhite100(),0,0);

        } else {
            holder.textView.setTextColor(holder.textView.getContext().getResources().getColor(R.color.gray300));
            holder.textView.setTypeface(Typeface.DEFAULT);
            drawable = DrawableUtils.getDrawable(radius,
                    ColorPalette.getInstance().getTransparent(),0,0);
        }
        holder.itemLayout.setBackground(drawable);

        holder.textView.setText(items.get(position));

        // The position is captured at bind time. Any change triggers a full rebind, so the value
        // stays current.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position > -1 && position < items.size()) {
                    // A full refresh repaints both the old and the new selection.
                    if(getSelectPos() != position){
                        setSelectPos(position);
                        notifyDataSetChanged();
                    }
                }
                // Fires on every tap, even on the item that is already selected.
                if(listener != null) {
                    listener.onSelect(position);
                }

            }

        });
    }


    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setSelectPos(int pos) {
        selectPos = pos;
    }

    public int getSelectPos() {
        return selectPos;
    }


    public void setOnClickListener(BottomPopupBuilder.ChooseListener listener){
        this.listener = listener;
    }

    public  static class SegmentViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private THTextView textView;

        public SegmentViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_iuts_segment_item);
            textView = itemView.findViewById(R.id.tv_iuts_segment_text);
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
