/*
 * Shows a course introduction: title, profile text, rating, learner count, a paged teacher list
 * with a position indicator, and a three-column grid of playback videos. onCreateView inflates the
 * layout once and keeps it in rootView, then initViews looks up the views and attaches new
 * adapters and listeners. updateData fills them from a CourseDetail. Tapping a video asks the
 * hosting LiveDetailActivity's player to play that item's playback URL and marks the item as
 * current and read. onLazyLoad does nothing, so content appears only when a caller invokes
 * updateData.
 */
package com.dortemex.android.business.live.fragment2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.dortemex.easygo.base.BaseLazyFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dortemex.android.business.live.LiveDetailActivity;
import com.dortemex.android.business.live.R;
import com.dortemex.android.business.live.adapter.LiveVideoAdapter;
import com.dortemex.android.business.live.adapter.TeacherInfoAdapter;
import com.dortemex.android.business.live.model.CourseDetail;
import com.dortemex.android.lib.util.DimenUtils;
import com.dortemex.android.lib.util.NullCheckUtils;
import com.dortemex.android.lib.widget.group.recyelerview.decoration.GridSpacingItemDecoration;

/**
 * Description : 课程简介
 * <p>
 */
public class LiveIntroduceFragment extends BaseLazyFragment {

    /**
     * Kept across view recreation, so the layout is inflated at most once per fragment instance
     * and the same child views are reused.
     */
    private View rootView;
    private TextView titleView;
    private TextView introduceView;
    private LinearLayout courseInfoLayout;

    // 老师列表相关控件
    private ViewPager teacherPager;
    private TeacherInfoAdapter teacherAdapter;
    private AppCompatTextView teachPosView;
    private ProgressBar progressBar;

    private RatingBar rateBar;
    private AppCompatTextView scoreView;
    private AppCompatTextView learnNumView;

    private TextView videoTitleView;
    private RecyclerView videoListView;
    private LiveVideoAdapter videoAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // 第一次需要初始化rootview
        if (null == rootView) {
            // Inflated with a null parent, so the root element's layout_* attributes get no parent
            // to resolve against and the returned view is not attached here.
            rootView = inflater.inflate(R.layout.business_live_fragment_live_introduce, null);
        }

        // Runs on every onCreateView call, so adapters and listeners are created again each time.
        initViews();

        return rootView;
    }

    private void initViews() {
        titleView = rootView.findViewById(R.id.tv_title);

        introduceView = rootView.findViewById(R.id.tv_introduce);

        courseInfoLayout = rootView.findViewById(R.id.llCourseInfo);

        // 老师列表
        teacherPager = rootView.findViewById(R.id.vpTeacherList);
        teacherAdapter = new TeacherInfoAdapter(getActivity());
        teacherPager.setAdapter(teacherAdapter);
        // initViews can run again on the same retained pager, so earlier listeners are removed
        // first; without this, each recreation would stack another listener.
        teacherPager.clearOnPageChangeListeners();
        teacherPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // position is zero-based while the label is one-based, so selecting position 1
                    // of 3 teachers shows "2/3" and sets progress to 2; any exception here is only
                    // printed.
                    teachPosView.setText(String.format("%s/%s", position + 1, teacherAdapter.getDatas().size()));
                    progressBar.setProgress(position + 1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Assigned after the listener is registered, but the listener reads these only when a page
        // is selected, by which time they are set.
        teachPosView = rootView.findViewById(R.id.tvTeachPos);
        progressBar = rootView.findViewById(R.id.pb_progress);

        rateBar = rootView.findViewById(R.id.rtCourseRate);
        scoreView = rootView.findViewById(R.id.tvCourseRate);
        learnNumView = rootView.findViewById(R.id.tvLearnNum);

        videoTitleView = rootView.findViewById(R.id.tv_video_title);
        videoListView = rootView.findViewById(R.id.rvVideoList);
        videoListView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The RecyclerView survives in rootView, so without this check each initViews call would
        // add another 12dp spacing decoration and widen the gaps.
        if (videoListView.getItemDecorationCount() == 0) {
            videoListView.addItemDecoration(new GridSpacingItemDecoration(3, DimenUtils.dip2px(12.0F), false));
        }
        videoAdapter = new LiveVideoAdapter();
        videoListView.setAdapter(videoAdapter);

        videoAdapter.setOnItemClickListener((adapter, view, position) -> onVideoItemClick(adapter, view, position));
    }

    /**
     * Returns early for a negative position, an item with an empty playback URL, or the item that
     * is already current; otherwise it switches playback and marks the item.
     */
    private void onVideoItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (position < 0) {
            return;
        }

        if (TextUtils.isEmpty(videoAdapter.getData().get(position).getPlaybackUrl())) {
            return;
        }

        if (videoAdapter.getCurrentPos() == position) {
            return;
        }

        // Playback starts only when the host is LiveDetailActivity, yet the item is still marked
        // current and read below for any other host.
        if (getActivity() instanceof LiveDetailActivity) {
            ((LiveDetailActivity) getActivity()).getPlayer().setPlayerType(false);

            ((LiveDetailActivity) getActivity()).getPlayer()
                    .play(videoAdapter.getData().get(position).getPlaybackUrl());
        }

        videoAdapter.setCurrentPos(position);
        videoAdapter.getData().get(position).setHasRead(true);
        // A full refresh redraws both the previously current item and the new one.
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Leaves every view unchanged when courseDetail is null; the null checks on the views skip
     * sections whose views are not yet looked up.
     */
    public void updateData(CourseDetail courseDetail) {
        if (null == courseDetail) {
            return;
        }

        if (null != titleView) {
            titleView.setText(courseDetail.getTitle());
        }

        if (null != introduceView) {
            introduceView.setText(courseDetail.getProfile());
        }

        if (null != rateBar) {
            rateBar.setRating(courseDetail.getCommentScore());
        }

        if (null != scoreView) {
            scoreView.setText(String.valueOf(courseDetail.getCommentScore()));
        }

        if (null != learnNumView) {
            // The count gets a fixed suffix, e.g. 120 learners shows "120人已学".
            learnNumView.setText(courseDetail.getLearningCount() + "人已学");
        }

        if (null != courseInfoLayout) {
            // The course info block is visible only when getAcademyRoomStatus returns 2.
            courseInfoLayout.setVisibility(courseDetail.getAcademyRoomStatus() == 2 ? View.VISIBLE : View.GONE);
        }

        if (null != teacherPager) {
            if (NullCheckUtils.checkNotNull(courseDetail.getLiveTeacherInfoList())) {
                teacherPager.setVisibility(View.VISIBLE);
                teacherAdapter.setData(courseDetail.getLiveTeacherInfoList());

                // The indicator is set by hand because moving to the item already selected may not
                // fire onPageSelected, so the label would keep stale text.
                teacherPager.setCurrentItem(0);

                teachPosView.setText(String.format("%s/%s", 1, teacherAdapter.getDatas().size()));

                progressBar.setProgress(1);

                // Indicator and progress appear only for more than one teacher; max equals the
                // teacher count, so with 4 teachers progress 1 fills a quarter.
                teachPosView.setVisibility(courseDetail.getLiveTeacherInfoList().size() > 1 ? View.VISIBLE : View.GONE);
                progressBar.setVisibility(
                        courseDetail.getLiveTeacherInfoList().size() > 1 ? View.VISIBLE : View.GONE);
                progressBar.setMax(courseDetail.getLiveTeacherInfoList().size());
            } else {
                teacherPager.setVisibility(View.GONE);
                teachPosView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }

        // The video grid needs at least two playbacks; a list of size 1 hides the title and grid
        // and leaves the adapter's old data in place.
        if (NullCheckUtils.checkNotNull(courseDetail.getPlayBackList()) && courseDetail.getPlayBackList().size() > 1) {
            videoAdapter.setNewData(courseDetail.getPlayBackList());
            videoTitleView.setVisibility(View.VISIBLE);
            videoListView.setVisibility(View.VISIBLE);
        } else {
            videoTitleView.setVisibility(View.GONE);
            videoListView.setVisibility(View.GONE);
        }
    }

    /**
     * Intentionally empty; data arrives only through updateData.
     */
    @Override
    public void onLazyLoad() {
    }
}
