/*
 * Pager adapter that takes fragments, titles and red-dot flags from one list of
 * LivePageTitleModel. It also supplies the custom tab views for PagerSlidingTabStrip. Tab clicks
 * reported by the strip are passed on to an optional OnTabClickListener.
 */
package com.dortemex.android.business.live.adapter;

import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dortemex.android.business.live.R;
import com.dortemex.android.business.live.model.LivePageTitleModel;
import com.dortemex.android.lib.util.app.ContextHolder;
import com.dortemex.android.lib.widget.PagerSlidingTabStrip;
import com.dortemex.android.lib.widget.textview.ButtonBgUi;

import java.util.ArrayList;
import java.util.List;

public class LiveTabPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TabViewProvider {

    private List<LivePageTitleModel> pageModels;
    private OnTabClickListener       tabClickListener;

    public LiveTabPagerAdapter(FragmentManager fm) {
        super(fm);
        // Starts empty so getCount returns 0 before any data is set.
        pageModels = new ArrayList<>();
    }

    /**
     * Stores the caller's list itself and does not notify, so the caller triggers the refresh. The
     * list must not be null, since getCount calls size on it.
     */
    public void setFragmentsAndTitles(List<LivePageTitleModel> pageModels) {
        this.pageModels = pageModels;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageModels.get(position).getTitle();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when the manager holds no fragment for that
        // position yet, so a model replaced later may not change the fragment already shown.
        return pageModels.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return pageModels.size();
    }

    @Override
    public View getTabView(int position) {
        // Inflates a new view on each call, with no parent, through ContextHolder's context.
        View tabView = LayoutInflater.from(ContextHolder.getContext()).inflate(R.layout.business_live_layout_tab_title_with_red_dot,
                null);
        ButtonBgUi redDot = tabView.findViewById(R.id.bt_tab_red_dot);
        // The red dot reflects the flag only at the moment of inflation.
        if (pageModels.get(position).isShowRedDot()) {
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.GONE);
        }

        return tabView;
    }

    @Override
    public void onTabViewClickListener(int position) {
        // Clicks are ignored until a listener is set.
        if (tabClickListener != null) {
            tabClickListener.onTabClick(position);
        }
    }

    public void setOnTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }
}
