/*
 * Shows one ImageView per ViewPager page and loads that page's picture from the QualityImg at the
 * same index when the pager builds the page. The views and imgList are read in parallel by
 * position, and the page count comes from views alone, so imgList needs at least as many entries
 * as views. notifyDataSetChanged records the current count so that the next getItemPosition calls,
 * one per live page, return POSITION_NONE and make the pager rebuild every page instead of keeping
 * the old ones.
 */
package com.dortemex.android.business.web.sprayshop.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dortemex.android.business.web.main.h5.R;
import com.dortemex.android.business.web.sprayshop.model.QualityImg;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: banner图片adapter
 */

public class BannerPagerAdapter extends PagerAdapter {

    private List<ImageView> views;

    private ArrayList<QualityImg> imgList;
    private Context context;
    public BannerPagerAdapter(Context context, List<ImageView> views,ArrayList<QualityImg> imgList) {
        this.context = context;
        this.views = views;
        this.imgList = imgList;
    }

    @Override
    public void destroyItem( View container, int position, Object object) {
        // The bounds check keeps a pager that still holds an old page from removing past the end
        // after setViews has swapped in a shorter list.
        if(views !=null&&position<views.size()){
            ((ViewPager)container).removeView(views.get(position));
        }
    }

    @Override
    public int getCount() {
        if(views !=null){
            return views.size();
        }else{
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject( View view, Object object) {
        return view==object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves no pager state, and restoreState above ignores whatever it is
        // given.
        return null;
    }

    @Override
    public void startUpdate( View container) {

    }
    @Override
    public Object instantiateItem( View container, int position) {

        ((ViewPager)container).addView(views.get(position),0);
        // url takes priority over netUrl; when both are null, nothing is loaded and the view only
        // gets a transparent background.
        if(imgList.get(position).getUrl()!=null){
            ImageLoaderUtils.INSTANCE.displayBanner(views.get(position),imgList.get(position).getUrl());
        }else if(imgList.get(position).getNetUrl()!=null){
            ImageLoaderUtils.INSTANCE.displayBanner(views.get(position),imgList.get(position).getNetUrl());
        }else{
            views.get(position).setBackgroundColor(context.getResources().getColor(R.color.th_color_transparent));
        }

        // The page key is the ImageView itself, which is why isViewFromObject can compare by
        // identity.
        return views.get(position);
    }
    @Override
    public void finishUpdate( View container) {

    }

    @Override
    public void notifyDataSetChanged() {
        // Example: with 3 views, lastCount becomes 3; the pager then asks getItemPosition for its
        // 3 live pages, each gets POSITION_NONE and lastCount falls to 0, so later calls fall back
        // to the default answer.
        lastCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (lastCount > 0) {
            lastCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
    private int lastCount = 0;

    public List<ImageView> getViews() {
        return views;
    }

    public void setViews(List<ImageView> views) {
        this.views = views;
    }

    public ArrayList<QualityImg> getImgList() {
        return imgList;
    }

    public void setImgList(ArrayList<QualityImg> imgList) {
        this.imgList = imgList;
    }
}
