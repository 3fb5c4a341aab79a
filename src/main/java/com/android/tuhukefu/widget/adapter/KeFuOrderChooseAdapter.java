/*
 * Shows a list of order entries in a RecyclerView, optionally followed by one footer row carrying
 * a tips string. Item count and view type both depend on tipsInfo, so the footer exists only while
 * that text is non-empty. Each order row binds through its own view holder. Tapping the row or its
 * image area passes that entry's hot URL to the KeFuManager singleton together with the hosting
 * activity.
 */
package com.android.tuhukefu.widget.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.bean.DynamicOrderDataRegionBean;
import com.android.tuhukefu.callback.OnItemClickListener;
import com.android.tuhukefu.widget.viewholder.KeFuOrderChooseFootViewHolder;
import com.android.tuhukefu.widget.viewholder.KeFuOrderChooseViewHolder;
import com.dortemex.kefu.R;

import java.util.List;

public class KeFuOrderChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final FragmentActivity mContext;
    private final LayoutInflater mInflater;
    private final List<DynamicOrderDataRegionBean> mDynamicOrderDataRegionBeans;
    /**
     * View type of the footer; order rows use the superclass default type.
     */
    private final int FOOT_VIEW_TYPE = 1;
    /**
     * Footer text; setTipsInfo does not notify the adapter, yet a change alters the item count.
     */
    private String tipsInfo;
    private OnItemClickListener<DynamicOrderDataRegionBean> onItemClickListener;

    public KeFuOrderChooseAdapter(FragmentActivity context, List<DynamicOrderDataRegionBean> dynamicOrderDataRegionBeans) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDynamicOrderDataRegionBeans = dynamicOrderDataRegionBeans;
    }

    public void setTipsInfo(String tipsInfo) {
        this.tipsInfo = tipsInfo;
    }

    public void setOnItemClickListener(OnItemClickListener<DynamicOrderDataRegionBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOT_VIEW_TYPE) {
            return new KeFuOrderChooseFootViewHolder(mInflater.inflate(R.layout.kefu_view_holder_order_choose_foot_view, parent, false));
        }
        View view = mInflater.inflate(R.layout.kefu_view_holder_order_choose, parent, false);
        // The holder is handed the same list this adapter counts from.
        return new KeFuOrderChooseViewHolder(view, mDynamicOrderDataRegionBeans);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof KeFuOrderChooseViewHolder) {
            ((KeFuOrderChooseViewHolder) viewHolder).onBindViewHolder(position, onItemClickListener);
            ((KeFuOrderChooseViewHolder) viewHolder).llImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, so the
                    // entry matches the row's current place even after items shift.
                    DynamicOrderDataRegionBean bean = mDynamicOrderDataRegionBeans.get(viewHolder.getBindingAdapterPosition());
                    if (bean == null) {
                        return;
                    }
                    String hotUrl = bean.getHotUrl();
                    // A null or empty URL is ignored, so rows without a link do nothing on tap.
                    if (!TextUtils.isEmpty(hotUrl)) {
                        KeFuManager.getInstance().urlMessageClickCallback(hotUrl, mContext);
                    }
                }
            });
            ((KeFuOrderChooseViewHolder) viewHolder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DynamicOrderDataRegionBean bean = mDynamicOrderDataRegionBeans.get(viewHolder.getBindingAdapterPosition());
                    if (bean == null) {
                        return;
                    }
                    String hotUrl = bean.getHotUrl();
                    if (!TextUtils.isEmpty(hotUrl)) {
                        KeFuManager.getInstance().urlMessageClickCallback(hotUrl, mContext);
                    }
                }
            });
        } else if (viewHolder instanceof KeFuOrderChooseFootViewHolder) {
            // The footer's text is taken from tipsInfo as it is at bind time.
            TextView tvTips = (TextView) ((KeFuOrderChooseFootViewHolder) viewHolder).itemView.findViewById(R.id.tv_tips);
            tvTips.setText(tipsInfo);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 orders and a non-empty tipsInfo give 4 items, positions 0 to 2 being orders
        // and 3 the footer.
        if (!TextUtils.isEmpty(tipsInfo)) {
            return getDataListSize() + 1;
        }
        return getDataListSize();
    }

    // The footer with the tips text is shown as the last item
    @Override
    public int getItemViewType(int position) {
        // position + 1 == size + 1 reduces to position == size, the slot just past the last order;
        // with 3 orders that is position 3.
        if (!TextUtils.isEmpty(tipsInfo) && position + 1 == getDataListSize() + 1) {
            return FOOT_VIEW_TYPE;
        }
        return super.getItemViewType(position);
    }

    /**
     * A null list counts as empty, so only the footer, or nothing, is shown.
     */
    private int getDataListSize() {
        return mDynamicOrderDataRegionBeans != null ? mDynamicOrderDataRegionBeans.size() : 0;
    }
}
