/*
 * Floating panel that slides up from below the screen to show a list of defect points, and slides
 * back down when its back button is tapped. The animating and showed flags from the base class
 * gate OpenShow and CloseHide, so calls made during an animation, or in the wrong state, are
 * ignored. Hide jumps straight to the hidden state without animating. findView must run before
 * setIntentData, because it creates the list and adapter that setIntentData fills. Tapping back
 * clears every check-point selection before closing.
 */
package com.dortemex.android.platform.takephoto.view.flaw;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.lib.util.ScreenUtils2;
import com.dortemex.android.lib.widget.floating.BaseFloatingView;
import com.dortemex.android.platform.takephoto.R;
import com.dortemex.android.platform.takephoto.model.CheckPointDetailBean;
import com.dortemex.android.platform.takephoto.model.DefectPointDetailBean;
import com.dortemex.android.platform.takephoto.view.flaw.adapter.DefectPointAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FlawPanel extends BaseFloatingView implements View.OnClickListener {

    private DefectPointAdapter flawAdapter;
    private RecyclerView flawRecyclerView;

    private ImageView backButton;

    private List<DefectPointDetailBean> defectPoints;

    public FlawPanel(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void OpenShow() {
        // Returns early while an animation is running or the panel is already open, which keeps
        // animations from overlapping.
        if (animating || showed) return;
        animating = true;

        AnimatorSet animationSet = new AnimatorSet();
        // The view is made visible before the slide starts, so it is seen moving from one screen
        // height below into place at 0.
        contentView.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, ScreenUtils2.getScreenHeight(context), 0);
        // The shared animators list from the base class is cleared, so this set plays only the
        // single slide animator.
        animators.clear();
        Collections.addAll(animators, objectAnimator);
        animationSet.playTogether(animators);
        animationSet.setDuration(300);
        animationSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    callback.OpenStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) callback.OpenEnd();
                animating = false;
                showed = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (callback != null) callback.OpenEnd();
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animationSet.start();
    }

    @Override
    public void CloseHide() {
        if (animating || !showed) return;
        animating = true;
        // showed is cleared as closing starts rather than when it ends; a second CloseHide in the
        // meantime is blocked by animating.
        showed = false;
        AnimatorSet animationSet = new AnimatorSet();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, 0, ScreenUtils2.getScreenHeight(context));
        animators.clear();
        Collections.addAll(animators, objectAnimator);
        animationSet.playTogether(animators);
        animationSet.setDuration(300);
        animationSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) callback.CloseStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view goes GONE only after it has slid fully off screen.
                contentView.setVisibility(View.GONE);
                animating = false;
                if (callback != null) callback.CloseEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animationSet.start();
    }

    @Override
    public void findView(ViewGroup group) {
        backButton = group.findViewById(R.id.img_left);
        backButton.setOnClickListener(this);

        flawRecyclerView = group.findViewById(R.id.rv_flaw);
        LinearLayoutManager flawLayoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;//禁止rv自身滚动
            }
        };
        flawRecyclerView.setLayoutManager(flawLayoutManager);
        // This list instance is shared with the adapter; setIntentData changes it in place and
        // notifies, so it must never be replaced.
        defectPoints = new ArrayList<>();
        flawAdapter = new DefectPointAdapter(context, defectPoints, R.layout.platform_take_photo_item_flaw_group);
        flawRecyclerView.setAdapter(flawAdapter);
    }

    @Override
    public void Hide() {
        // Parks the content one screen height down, so the next OpenShow slides in from where this
        // leaves it, and resets both flags.
        contentView.setTranslationY(ScreenUtils2.getScreenHeight(context));
        contentView.setVisibility(View.GONE);
        animating = false;
        showed = false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_left) {
            resetData();
            CloseHide();
        }
    }

    /**
     * Walks every defect point's check-point list and clears each selected flag; null lists and
     * null entries are skipped, and the adapter is not notified.
     */
    public void resetData() {
        if (this.defectPoints != null) {
            for (int i = 0; i < this.defectPoints.size(); i++) {
                List<CheckPointDetailBean> checkPointDetail = this.defectPoints.get(i).getCheckPointDetail();
                if (checkPointDetail != null) {
                    for (int j = 0; j < checkPointDetail.size(); j++) {
                        CheckPointDetailBean checkPointDetailBean = checkPointDetail.get(j);
                        if (checkPointDetailBean != null && checkPointDetailBean.isIsSelected())
                            checkPointDetailBean.setIsSelected(false);
                    }
                }
            }
        }
    }

    @Override
    public void setIntentData(Intent intent) {
        this.defectPoints.clear();
        // Expects a serializable List of DefectPointDetailBean under the "flaw" extra; if the
        // extra is absent, addAll receives null and throws.
        List<DefectPointDetailBean> extra = (List<DefectPointDetailBean>) intent.getSerializableExtra("flaw");
        this.defectPoints.addAll(extra);
        this.flawAdapter.notifyDataSetChanged();
    }
}
