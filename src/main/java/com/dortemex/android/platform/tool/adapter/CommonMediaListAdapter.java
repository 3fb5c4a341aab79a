/*
 * Shows a grid of photo and video thumbnails that the user can add to up to a limit and delete
 * from. A trailing placeholder item with no URLs shows the take-photo view. The constructor
 * appends that placeholder, addImgItem and addVideoItem insert before it or overwrite it once the
 * grid is full, and deleteImg removes an item and restores the placeholder when room opens again.
 * After each add or delete the backing list goes to DataChangeListener. Tapping a thumbnail opens
 * PreviewPicOrVideoActivity with every item that has an image or video URL.
 */
package com.dortemex.android.platform.tool.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.util.DimenUtils;
import com.dortemex.android.platform.tool.PreviewPicOrVideoActivity;
import com.dortemex.android.platform.tool.R;
import com.dortemex.android.platform.tool.model.PicItemModel;
import com.dortemex.android.platform.tool.model.VideoModel;
import com.dortemex.android.platform.tool.model.ViewPicOrVideoCommonModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommonMediaListAdapter extends BaseQuickAdapter<PicItemModel, BaseViewHolder> {

    /**
     * Same list object the constructor passes to setNewData, so it is the list the adapter later
     * edits as mData.
     */
    private ArrayList<PicItemModel> mediaList;
    private Activity mContext;
    /**
     * Width and height in pixels of every cell, applied in bindItem.
     */
    private int itemSize;
    /**
     * Upper bound on the list size with the placeholder counted; -1 means no limit.
     */
    private int maxCount;
    /**
     * Controls the delete icon and, together with addEnabled, whether a placeholder cell exists at
     * all.
     */
    private boolean canDelete;
    private boolean addEnabled;
    private DataChangeListener changeListener;
    private DeleteImgListener deleteListener;

    public CommonMediaListAdapter(Activity context,
                                  ArrayList<PicItemModel> data,
                                  int itemSize,
                                  int maxCount,
                                  boolean canDelete,
                                  boolean addEnabled,
                                  DataChangeListener dataChangeListener) {
        super(R.layout.item_common_media_data);
        this.mContext = context;
        this.mediaList = data;
        this.itemSize = itemSize;
        this.maxCount = maxCount;
        this.canDelete = canDelete;
        this.addEnabled = addEnabled;
        this.changeListener = dataChangeListener;
        if (mediaList == null) {
            mediaList = new ArrayList<>();
        }
        // With maxCount 9 and 3 items the list grows to 4 with the placeholder last; with 9 items
        // nothing is added, so a full grid has no take-photo cell.
        if (canDelete && addEnabled && (maxCount == -1 || mediaList.size() < maxCount || mediaList.size() == 0)) {
            // The placeholder goes into the caller's own list, because data is stored without
            // copying.
            mediaList.add(new PicItemModel());
        }
        setNewData(mediaList);
    }

    @Override
    protected void convert(BaseViewHolder helper, final PicItemModel item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, PicItemModel item) {
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(itemSize, itemSize);
        rlp.setMargins(0, DimenUtils.dip2px(8.0F), DimenUtils.dip2px(8.0F), 0);
        helper.getView(R.id.ll_take_photo_inner).setLayoutParams(rlp);
        helper.getView(R.id.iv_img).setLayoutParams(rlp);
        // The delete icon needs only a non-null URL, while the branch below also treats an empty
        // URL as the take-photo cell.
        helper.setGone(R.id.iv_del_photo, canDelete && item != null && item.getUrl() != null);
        if (item != null && !TextUtils.isEmpty(item.getUrl())) {
            helper.setGone(R.id.ll_take_photo_inner, false);
            helper.setGone(R.id.iv_img, true);
            ImageLoaderUtils.INSTANCE.displayBanner(helper.getView(R.id.iv_img), item.getUrl());
        } else {
            helper.setGone(R.id.ll_take_photo_inner, true);
            helper.setGone(R.id.iv_img, false);
        }
        // Type 1 marks a video, which gets the play badge over its frame image.
        helper.setGone(R.id.iv_video, item != null && item.getType() == 1);
        // Taps on the take-photo view go to the adapter's item-child click listener, so the owning
        // screen decides how media is captured.
        helper.addOnClickListener(R.id.ll_take_photo_inner);
        // Listeners are set again on each bind because a recycled holder may now show another
        // item, and positions are read only at click time.
        helper.getView(R.id.iv_del_photo).setOnClickListener(v -> onDeleteClick(helper, v));
        helper.getView(R.id.iv_img).setOnClickListener(v -> onImageClick(helper, v));
    }

    /**
     * An external DeleteImgListener takes over deletion completely; without one the adapter
     * removes the row itself and updates its listeners.
     */
    private void onDeleteClick(BaseViewHolder helper, View v) {
        if (deleteListener != null) {
            deleteListener.deleteImg(helper.getAdapterPosition());
        } else {
            deleteImg(helper.getLayoutPosition());
        }
    }

    private void onImageClick(BaseViewHolder helper, View v) {
        previewAt(helper.getAdapterPosition());
    }

    /**
     * An out-of-range position removes nothing, but the placeholder check and the list callback
     * still run.
     */
    public void deleteImg(int position) {
        if (position >= 0 && position < mData.size()) {
            mData.remove(position);
        }
        // A size of maxCount - 1 means the list was full with no placeholder. With maxCount 9,
        // removing one of 9 photos leaves 8 and re-adds the placeholder. Later rows shift, so the
        // whole grid is refreshed.
        if (canDelete && addEnabled && !hasAddCell() && (maxCount == -1 || mData.size() == maxCount - 1 || (mData.size() == 0))) {
            mData.add(new PicItemModel());
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position);
        }

        // The reported list may end with the placeholder item, which callers must skip.
        changeListener.getNewList(mData);
    }

    /**
     * The last item counts as the placeholder when both its URL and video URL are null; an empty
     * list has none.
     */
    private boolean hasAddCell() {
        if (mData.isEmpty()) {
            return false;
        }
        PicItemModel last = mData.get(mData.size() - 1);
        return last.getUrl() == null && last.getVideoUrl() == null;
    }

    private void previewAt(int position) {
        ArrayList<ViewPicOrVideoCommonModel> pics = new ArrayList<>();
        Iterator<PicItemModel> iterator = mData.iterator();
        while (iterator.hasNext()) {
            PicItemModel imageItem = iterator.next();
            // Only the placeholder is skipped, and it is last, so the tapped adapter position is
            // also the item's index in pics.
            if (imageItem.getUrl() != null || imageItem.getVideoUrl() != null) {
                ViewPicOrVideoCommonModel picItemModel = new ViewPicOrVideoCommonModel(imageItem.getUrl(), imageItem.getVideoUrl());
                pics.add(picItemModel);
            }
        }
        Intent intent = new Intent(mContext,
                PreviewPicOrVideoActivity.class);
        intent.putExtra("defaultIndex", position);
        intent.putExtra("pics", pics);
        mContext.startActivity(intent);
    }

    /**
     * Inserts a photo just before the placeholder, or takes the placeholder's slot when the grid
     * reaches maxCount.
     */
    public void addImgItem(String path) {
        PicItemModel item = new PicItemModel();
        item.setUrl(path);
        item.setType(0);
        // With maxCount 9, 8 photos plus the placeholder make 9 items, so index 8 is overwritten
        // and the grid ends with 9 photos and no placeholder.
        if (maxCount != -1 && mData.size() == maxCount) {
            mData.set(maxCount - 1, item);
        } else {
            // Expects the last item to be the placeholder; the new item lands in front of it.
            mData.add(mData.size() - 1, item);
        }
        changeListener.getNewList(mData);
        notifyDataSetChanged();
    }

    /**
     * The video frame is stored as the URL so the grid and preview show a thumbnail, while the
     * video URL and type 1 mark it as a video.
     */
    public void addVideoItem(VideoModel videoModel) {
        PicItemModel item = new PicItemModel();
        item.setUrl(videoModel.getFrame());
        item.setVideoUrl(videoModel.getVideoUrl());
        item.setType(1);
        if (maxCount != -1 && mData.size() == maxCount) {
            mData.set(maxCount - 1, item);
        } else {
            mData.add(mData.size() - 1, item);
        }
        changeListener.getNewList(mData);
        notifyDataSetChanged();
    }

    /**
     * Setting this makes delete taps go to the listener instead of deleteImg.
     */
    public void setDeleteImg(DeleteImgListener deleteImg) {
        this.deleteListener = deleteImg;
    }

    /**
     * Receives the adapter's backing list itself after each add or delete.
     */
    public interface DataChangeListener {
        void getNewList(List<PicItemModel> ps);
    }

    public interface DeleteImgListener {
        void deleteImg(int position);
    }
}
