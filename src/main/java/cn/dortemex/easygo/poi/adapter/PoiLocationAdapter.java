/*
 * Binds Baidu map PoiInfo results into rows showing name and address, and marks at most one row as
 * selected. Callers set the selection by adapter position, and the adapter redraws only the rows
 * whose state changed.
 */
package cn.dortemex.easygo.poi.adapter;

import cn.dortemex.easygo.R;

import com.baidu.mapapi.search.core.PoiInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class PoiLocationAdapter extends BaseQuickAdapter {

    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindPoiInfo(helper, (PoiInfo) item);
    }

    public PoiLocationAdapter() {
        super(R.layout.business_web_item_poi_location);
    }

    protected void bindPoiInfo(BaseViewHolder helper, PoiInfo item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_address, item.getAddress());
        // Sets the selected indicator's visibility by comparing this row's adapter position with
        // the stored selection.
        helper.setGone(R.id.tv_selected, this.selectedPosition == helper.getAdapterPosition());
    }

    public void setSelectedPosition(int selectedPosition) {
        int oldPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;

        if (oldPosition != -1) {
            notifyItemChanged(oldPosition);
        }
        notifyItemChanged(this.selectedPosition);
    }
}
