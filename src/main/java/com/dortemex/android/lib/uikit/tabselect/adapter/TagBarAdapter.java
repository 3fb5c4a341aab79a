/*
 * RecyclerView adapter that binds each tag model to an inflated chip TextView, with the same size
 * table and chosen styling as the horizontal tag view. It keeps no selection state: a click only
 * passes the position, view and model to the listener, and styles change only after the models are
 * updated and the adapter is notified. onCreateViewHolder records the context, and
 * onBindViewHolder uses it for resources.
 */
package com.dortemex.android.lib.uikit.tabselect.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.util.DrawableUtils;
import com.dortemex.android.lib.uikit.util.ObjectUtils;
import com.dortemex.android.lib.uikit.tabselect.THTagBar;
import com.dortemex.android.lib.uikit.tabselect.enumtype.THTagBarSizeType;
import com.dortemex.android.lib.uikit.tabselect.model.THTagBarModel;

import java.util.List;

/**
 * 数据适配器
 */
public class TagBarAdapter extends RecyclerView.Adapter<TagBarAdapter.TagViewHolder> {
    private List<THTagBarModel> tagModels;

    /**
     * Taken from the parent in onCreateViewHolder, which RecyclerView runs before any bind of the
     * created holder.
     */
    private Context context;

    private int chosenTextColor;

    private int chosenFillColor;

    private int chosenBorderColor;

    private THTagBarSizeType sizeType;

    private THTagBar.OnTagItemClickListener onItemClickListener;

    /**
     * The list is kept by reference; type must not be null, since onBindViewHolder switches on it.
     */
    public TagBarAdapter(List<THTagBarModel> tagModels, int chosenTextColor, int chosenFillColor,
                         int chosenBorderColor, THTagBarSizeType type) {
        this.tagModels = tagModels;
        this.chosenTextColor = chosenTextColor;
        this.chosenFillColor = chosenFillColor;
        this.chosenBorderColor = chosenBorderColor;
        this.sizeType = type;
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
		return new TagViewHolder(LayoutInflater.from(context).inflate(R.layout.uikit_tuhu_item_tag_bar, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull TagViewHolder holder, final int position) {
        // With a null list getItemCount returns 0, so this check only matters for direct calls.
        if (ObjectUtils.checkNotNull(this.tagModels)) {
            int horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());

            int verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());

            int textSize = 14;
            // Same table as the scroll view: HEIGHT_24 gives 8 by 3dp and size 13, HEIGHT_28 8 by
            // 4, HEIGHT_36 15 by 8, others 16 by 14 and size 14.
            switch (sizeType) {
                case HEIGHT_24:
                    horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                    verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
                    textSize = 13;
                    break;
                case HEIGHT_28:
                    horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                    verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
                    break;
                case HEIGHT_36:
                    horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
                    verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                    break;
                default:
                    break;
            }
            holder.tagTextView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            holder.tagTextView.setTextSize(textSize);
            holder.tagTextView.setText(tagModels.get(position).getItemName());

            boolean isChosen = tagModels.get(position).isChosen();

            int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
            // At least 1px, so the border is drawn at any density.
            int lineWidth = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5F, context.getResources().getDisplayMetrics()));
            int color = context.getResources().getColor(R.color.gray50);
            // Unchosen chips use gray50 for both fill and border, chosen ones the colors given to
            // the constructor.
            GradientDrawable gd = DrawableUtils.getDrawable(radius, isChosen ? chosenFillColor : color, lineWidth, isChosen ? chosenBorderColor : color);

            holder.tagTextView.setTextColor(isChosen ? chosenTextColor : context.getResources().getColor(R.color.gray600));
            holder.tagTextView.setTypeface(Typeface.defaultFromStyle(isChosen ? Typeface.BOLD : Typeface.NORMAL));
            holder.tagTextView.setBackground(gd);

            // The lambda captures the bound position, so the reported index is the one from this
            // holder's latest bind.
            holder.tagTextView.setOnClickListener(v -> dispatchItemClick(position, v));
        }
    }

    /**
     * Without a listener a click does nothing; the adapter never changes chosen flags itself.
     */
    private void dispatchItemClick(int position, View v){
        if(onItemClickListener != null){
            onItemClickListener.onItemClick(position, v, tagModels.get(position));
        }
    }

	@Override
	public int getItemCount() {
        return ObjectUtils.checkNotNull(tagModels) ? tagModels.size() : 0;
	}

	public static class TagViewHolder extends RecyclerView.ViewHolder {
        private TextView tagTextView;
		public TagViewHolder(View itemView) {
			super(itemView);
			// The inflated item layout must contain a TextView with this id.
			tagTextView = itemView.findViewById(R.id.tv_iuttb_tag_bar_item);
		}
    }

	public void setOnItemClickListener(THTagBar.OnTagItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Item ids equal positions, so an id follows the slot rather than the model in it.
     */
    @Override
	public long getItemId(int position) {
		return position;
	}
}
