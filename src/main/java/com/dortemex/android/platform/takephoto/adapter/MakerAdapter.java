/*
 * Shows each marker model as a row whose label text and icon tint both take the marker's colour.
 * The base adapter calls convert for every item, and convert hands the row to an overridable
 * binder.
 */
package com.dortemex.android.platform.takephoto.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.platform.takephoto.R;
import com.dortemex.android.platform.takephoto.model.ImgMarkerModel;

/**
 *
 * @function: 标记Adapter
 */

public class MakerAdapter extends BaseQuickAdapter<ImgMarkerModel, BaseViewHolder> {

    public MakerAdapter() {
        super(R.layout.platform_take_photo_item_flaw_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImgMarkerModel item) {
        bindMarker(helper, item);
    }

    protected void bindMarker(BaseViewHolder viewholder, ImgMarkerModel markerModel) {
        viewholder.setText(R.id.tv_flaw, markerModel.getMarkerName());
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so every
        // marker needs a readable colour such as "#FF0000"; the same string is parsed again for
        // the icon tint.
        viewholder.setTextColor(R.id.tv_flaw, Color.parseColor(markerModel.getColor()));
        ((ImageView)viewholder.getView(R.id.iv_icon)).setColorFilter(Color.parseColor(markerModel.getColor()));
    }
}
