/*
 * Compound view for one check item. It inflates its layout into itself and caches the project name
 * label, a state tag, a location icon and three status labels. initCheckProject fills all of them
 * in one call, and the update methods can refresh single parts later. The tag's look follows the
 * CheckState value, while the status labels depend on a recheck flag string, an isIn flag and
 * whether an error message is present.
 */
package com.dortemex.android.business.monitor.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.dortemex.android.business.monitor.R;
import com.dortemex.android.lib.uikit.tag.THTagView;
import com.dortemex.android.lib.uikit.textview.THTextView;

public class CheckProjectStateItemView extends ConstraintLayout {

    private Context context;

    private THTextView projectNameView;
    private THTextView recheckView;
    private THTextView checkErrorView;
    private THTextView checkIngView;
    private THTagView tagView;
    private ImageView locationIconView;

    public CheckProjectStateItemView(Context context) {
        this(context, null);
    }

    public CheckProjectStateItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Passes -1 as the default style attribute and resource, so every constructor ends in the
     * four-argument one.
     */
    public CheckProjectStateItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
    }

    public CheckProjectStateItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Stored before initViews, which needs it to inflate the layout and later to resolve
        // colors.
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.business_monitor_layout_check_project_and_state, this, true);
        projectNameView = findViewById(R.id.tv_project_name);
        recheckView = findViewById(R.id.tv_recheck);
        checkErrorView = findViewById(R.id.tv_check_error);
        checkIngView = findViewById(R.id.tv_check_ing);
        tagView = findViewById(R.id.tag_project_check_state);
        locationIconView = findViewById(R.id.iv_monitor_location);
    }

    public void initCheckProject(String projectName, CheckState checkState, String errorMsg, String isRecheckDeadly, boolean isIn) {
        updateCheckProjectName(projectName);
        updateCheckState(checkState);
        updateCheckError(checkState, errorMsg, isRecheckDeadly, isIn);
    }

    public void updateCheckProjectName(String projectName) {
        // A null or empty name keeps whatever text the label already has.
        if (projectNameView != null && !TextUtils.isEmpty(projectName)) {
            projectNameView.setText(projectName);
        }
    }

    public void updateCheckState(CheckState checkState) {
        // A null state leaves the tag as it was; any state other than CHECK_ERROR and CHECK_RIGHT,
        // that is WAIT_CHECK, takes the gray default branch.
        if (tagView != null && checkState != null) {
            switch (checkState) {
                case CHECK_ERROR:
                    tagView.setBorderColor(ContextCompat.getColor(context, R.color.red50));
                    tagView.setLeftIcon(getResources().getString(R.string.icon_check_error));
                    tagView.setFillColor(ContextCompat.getColor(context, R.color.red50));
                    tagView.setTagText("\u5f02\u5e38");
                    tagView.setTagTextColor(ContextCompat.getColor(context, R.color.red500));
                    break;
                case CHECK_RIGHT:
                    tagView.setBorderColor(ContextCompat.getColor(context, R.color.green50));
                    tagView.setLeftIcon(getResources().getString(R.string.icon_check_right));
                    tagView.setFillColor(ContextCompat.getColor(context, R.color.green50));
                    tagView.setTagText("\u6b63\u5e38");
                    tagView.setTagTextColor(ContextCompat.getColor(context, R.color.green500));
                    break;
                default:
                    tagView.setBorderColor(ContextCompat.getColor(context, R.color.gray50));
                    tagView.setLeftIcon(getResources().getString(R.string.icon_check_wait));
                    tagView.setFillColor(ContextCompat.getColor(context, R.color.gray50));
                    tagView.setTagText("\u5f85\u68c0\u6d4b");
                    tagView.setTagTextColor(ContextCompat.getColor(context, R.color.gray500));
                    break;
            }
        }
    }

    public void updateCheckError(CheckState checkState, String errorMsg, String isRecheckDeadly, boolean isIn) {
        if (recheckView == null || checkIngView == null || locationIconView == null || checkErrorView == null) {
            return;
        }
        // All four views are hidden first, so each call starts clean and no view stays visible
        // from an earlier call.
        recheckView.setVisibility(View.GONE);
        checkErrorView.setVisibility(View.GONE);
        locationIconView.setVisibility(View.GONE);
        checkIngView.setVisibility(View.GONE);
        // Only the exact string "1" takes this branch; null or any other value goes to the else
        // part. Here isIn shows only the in-progress label; otherwise the recheck label appears
        // only with a non-empty message, e.g. ("1", "timeout", false) shows just the recheck
        // label.
        if (TextUtils.equals("1", isRecheckDeadly)) {
            if (isIn) {
                checkIngView.setVisibility(View.VISIBLE);
            } else {
                recheckView.setVisibility(TextUtils.isEmpty(errorMsg) ? View.GONE : View.VISIBLE);
            }
        } else {
            if (!TextUtils.isEmpty(errorMsg)) {

                checkErrorView.setVisibility(View.VISIBLE);
            }
            // Set even when empty, so an old message is cleared although the label stays hidden.
            checkErrorView.setText(errorMsg);
            // A null state is not WAIT_CHECK, so it also shows the location icon.
            if (checkState == CheckState.WAIT_CHECK) {//待检测
                locationIconView.setVisibility(View.GONE);
            } else {
                locationIconView.setVisibility(View.VISIBLE);
            }
        }

    }

    public enum CheckState {
        WAIT_CHECK,//待检测
        CHECK_RIGHT,//正常
        CHECK_ERROR//异常
    }

}
