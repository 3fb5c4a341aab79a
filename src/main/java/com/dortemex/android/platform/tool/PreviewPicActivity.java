/*
 * Shows a full-screen pager of media items passed in the launching Intent, with an optional delete
 * mode. onCreate reads the extras first because initViews needs the delete flag, then builds the
 * header and the pager; deletion later updates the counter and name views that initViewPager
 * finds. In delete mode, leaving by the back button or the back key, or deleting the last item,
 * returns the remaining list under "pics" with RESULT_OK. Subclasses change how pages are drawn by
 * overriding createAdapter.
 */
package com.dortemex.android.platform.tool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dortemex.android.lib.imageloader.ImageLoader;
import com.dortemex.android.lib.photoview.PhotoView;
import com.dortemex.android.lib.util.BatteryUtils;
import com.dortemex.android.lib.util.app.ActivityHooks;
import com.dortemex.android.lib.util.app.UiUtils;
import com.dortemex.android.lib.util.storage.statusbar.StatusBarUtils;
import com.dortemex.android.lib.widget.group.viewpager.ViewPagerFixed;
import com.dortemex.android.platform.tool.media.MediaItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Description: 图片预览
 */
public class PreviewPicActivity<T extends MediaItem> extends FragmentActivity {

    private ViewPagerFixed viewPager;
    /**
     * Shared with subclass adapters. It stays null when the Intent has no extras, which is why the
     * page callback and getCount check for null.
     */
    protected ArrayList<T> items;
    private TextView pageText;
    private TextView titleView;
    private TextView nameView;
    private PagerAdapter pagerAdapter;
    private boolean needDelete;
    /**
     * currentIndex follows the selected page and feeds the header. defaultIndex is the page opened
     * first. totalCount is the number shown after the slash and is decremented on each delete.
     */
    private int currentIndex;
    private int defaultIndex;
    private int totalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHooks.hookOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.platform_tool_activity_pic_view_common);
        readIntent();
        initViews();
        initViewPager();

        BatteryUtils.fitNavigationBarColor(this, R.color.platform_tool_th_color_white);
    }

    private void initViews() {
        ImageView backView = (ImageView) findViewById(R.id.back);
        backView.setOnClickListener(this::onBackClicked);
        titleView = (TextView) findViewById(R.id.title);
        View deleteView = findViewById(R.id.iv_delete);
        deleteView.setVisibility(needDelete ? View.VISIBLE : View.GONE);
        if (needDelete) {
            deleteView.setOnClickListener(this::onDeleteClicked);
        }

        StatusBarUtils.setTitleBarColor(
                this,
                findViewById(R.id.status_bar),
                R.color.platform_tool_transparent,
                false);
    }

    /**
     * 返回按钮点击事件
     *
     * @param view
     */
    private void onBackClicked(View view) {
        // Only delete mode sets a result, so a plain preview finishes without returning data.
        if (needDelete) {
            // 删除后做相应的通知
            Intent intent = new Intent();
            intent.putExtra("pics", items);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
        UiUtils.finishTransparent(this);
    }

    /**
     * 删除按钮点击事件
     *
     * @param view
     */
    private void onDeleteClicked(View view) {
        new AlertDialogBuilder(this)
                .builder()
                .setTitle("真的要删除吗?")
                .setCancelable(true)
                .setNegativeButton("取消")
                .setPositiveButton("确定", this::removeCurrentPic)
                .show();
    }

    /**
     * 删除当前图片
     *
     * @param view
     */
    private void removeCurrentPic(View view) {
        // Deleting the only remaining item closes the screen at once and returns an empty list.
        if (items.size() == 1) {
            items.clear();
            viewPager.removeAllViews();
            pagerAdapter.notifyDataSetChanged();
            // 删除后做相应的通知
            Intent intent = new Intent();
            intent.putExtra("pics", items);
            setResult(Activity.RESULT_OK, intent);

            finish();
            UiUtils.finishTransparent(this);
        } else {
            // 删除图片
            int currentItem = viewPager.getCurrentItem();

            // Each step is guarded separately, so a failure deleting the file at the item's getUrl
            // path still lets the item leave the list.
            try {
                // 删除备份图片
                File file = new File(items.get(currentItem).getUrl());
                if (file.exists()) file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                items.remove(currentItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Removing all views and notifying the adapter, whose getItemPosition returns
            // POSITION_NONE, rebuilds every page from the shorter list. Example: with three items
            // and index 1 showing, deleting leaves two, the counter reads 2/2, and the item that
            // was third now shows at index 1.
            viewPager.removeAllViews();
            totalCount--;
            pageText.setText((currentIndex + 1) + "/" + totalCount);
            pagerAdapter.notifyDataSetChanged();
            titleView.setText(items.get(currentIndex).getTitle());
            nameView.setText(items.get(currentIndex).getDisplayName());
        }
    }

    private void initViewPager() {
        viewPager = (ViewPagerFixed) findViewById(R.id.viewpager_watch_picture);
        pageText = (TextView) findViewById(R.id.txt_page);
        nameView = (TextView) findViewById(R.id.tv_name);
        pagerAdapter = createAdapter();
        viewPager.setAdapter(pagerAdapter);
        // The page listener is added after setCurrentItem, so the header for the opening page is
        // filled in by the calls at the end of this method rather than by onPageSelected.
        viewPager.setCurrentItem(defaultIndex);
        viewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(
                            int position, float positionOffset, int positionOffsetPixels) {}

                    @Override
                    public void onPageSelected(int position) {
                        // Example: selecting position 2 of 5 items sets the counter to 3/5.
                        currentIndex = position;
                        titleView.setText(
                                items == null ? "查看图片" : items.get(currentIndex).getTitle());
                        nameView.setText(
                                items == null ? "" : items.get(currentIndex).getDisplayName());
                        pageText.setText((currentIndex + 1) + "/" + totalCount);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });

        titleView.setText(items == null || items.isEmpty() ? "查看图片" : items.get(currentIndex).getTitle());
        nameView.setText(items == null || items.isEmpty() ? "" : items.get(currentIndex).getDisplayName());
        pageText.setText((currentIndex + 1) + "/" + totalCount);
    }

    @SuppressWarnings("unchecked")
    private void readIntent() {
        Bundle data = this.getIntent().getExtras();
        if (data != null) {
            // A defaultIndex past the end falls back to 0, so with 3 items an index of 5 becomes
            // 0. A missing "pics" list becomes an empty one, but with no extras at all, items
            // stays null and totalCount stays 0.
            defaultIndex = data.getInt("defaultIndex", 0);
            items = (ArrayList<T>) data.get("pics");
            if (items == null) {
                items = new ArrayList<>();
            }
            if (defaultIndex >= items.size()) {
                defaultIndex = 0;
            }
            currentIndex = defaultIndex;
            totalCount = items.size();
            needDelete = data.getBoolean("isNeedDel", false);
        }
    }

    /** 创建不同图片类型的适配器 */
    protected PagerAdapter createAdapter() {
        // Called once from initViewPager; PreviewPicOrVideoActivity overrides it to add video
        // playback.
        return new PicPagerAdapter();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of the back key is handled here. It returns the list in delete mode
        // and finishes, and the event still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (needDelete) {
                // 删除后做相应的通知
                Intent intent = new Intent();
                intent.putExtra("pics", items);
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
            UiUtils.finishTransparent(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pages are recreated rather than reused: getItemPosition returns POSITION_NONE so each
     * notifyDataSetChanged rebuilds them, and isViewFromObject compares identity because
     * instantiateItem returns the page view itself.
     */
    private class PicPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Each page inflates its own layout and loads getShowImageUrl into a PhotoView. Adding
            // it at index 0 places it in the pager, and destroyItem removes the same view.
            View view = LayoutInflater.from(PreviewPicActivity.this).inflate(R.layout.platform_tool_item_pic_view, null);
            PhotoView imageView = view.findViewById(R.id.iv_ico);
            String urlNew = items.get(position).getShowImageUrl();

            ImageLoader.getInstance(PreviewPicActivity.this).url(urlNew).into(imageView);
            ViewPager viewPager = (ViewPager) container;
            viewPager.addView(view, 0);
            return view;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
