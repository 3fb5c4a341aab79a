/*
 * Pager adapter that builds one card per teacher, with name, profile, role and follower count,
 * avatar, verified badge and a follow button. Tapping the button posts the toggled follow state to
 * the server. On success the model is updated, and the card is redrawn only if its holder still
 * shows that same model. Views are reused through the recycling base class, with a
 * TeacherInfoHolder kept in each view's tag.
 */
package com.dortemex.android.business.live.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.dortemex.android.business.live.R;
import com.dortemex.android.business.live.model.LiveTeacherInfoModel;
import com.dortemex.android.lib.banner.infiniteviewpager.RecyclingPagerAdapter;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.widget.CircleImageView;
import com.dortemex.android.platform.HttpRequest2;
import com.dortemex.android.platform.RequestCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.dortemex.easygo.basicinfo.AppConfig;

public class TeacherInfoAdapter extends RecyclingPagerAdapter {

    private final Context context;
    /**
     * Replaced wholesale by setData; null is treated as empty by getCount.
     */
    private       List<LiveTeacherInfoModel> teachers;

    public TeacherInfoAdapter(Context context) {
        this.context = context;
        this.teachers = new ArrayList<>();
    }

    @Override
    public int getCount() {
        if (teachers == null) {
            return 0;
        }

        return teachers.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TeacherInfoHolder holder;
        // A recycled view already carries its holder in its tag.
        if (view != null) {
            holder = (TeacherInfoHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.business_live_item_teach_info, viewGroup, false);
            holder = new TeacherInfoHolder(view);
            view.setTag(holder);
        }
        LiveTeacherInfoModel teacherInfoModel = teachers.get(position);
        // Records which position this holder now shows, so the follow callback can tell whether
        // the view has been reused.
        holder.position = position;
        // A null model leaves whatever the recycled view showed before.
        if (teacherInfoModel != null) {
            //设置教师名称
            holder.name.setText(teacherInfoModel.getName());
            //设置教师简介
            holder.profile.setText(TextUtils.isEmpty(teacherInfoModel.getProfile()) ? "这个讲师很懒，什么都没留下~~" : teacherInfoModel.getProfile());
            //设置教师身份与关注人数
            String namePrefix = "";
            // postType 0 is shown as the main lecturer; any other value is shown as the assistant.
            if (teacherInfoModel.getPostType() == 0) {
                namePrefix = "主讲";
            } else {
                namePrefix = "助教";
            }

            // For example, a main lecturer with 3 followers reads "主讲  3人关注", with two spaces
            // between the parts.
            String followCount = formatFollowCount(teacherInfoModel.getFollowCount());
            holder.fansCount.setText(String.format("%s  %s人关注", namePrefix, followCount));
            //设置教师头像
            if (!TextUtils.isEmpty(teacherInfoModel.getAvatar())) {
                ImageLoaderUtils.INSTANCE.displayIcon(holder.avatar, teacherInfoModel.getAvatar());
            } else {
                holder.avatar.setImageResource(R.drawable.business_live_icon_teacher_default);
            }
            //设置是否已认证
            holder.vipBadge.setVisibility(teacherInfoModel.isAuthenticated() ? View.VISIBLE : View.GONE);
            holder.vipTag.setVisibility(teacherInfoModel.isAuthenticated() ? View.VISIBLE : View.GONE);
            //设置关注按钮点击事件
            holder.followButton.setText(teacherInfoModel.isFollowed() ? "已关注" : "+ 关注");
            updateFollowButton(holder.followButton, teacherInfoModel.isFollowed());
            // The listener is set again on every bind so it captures the current model and holder.
            holder.followButton.setOnClickListener(v -> onFollowClick(teacherInfoModel, holder, v));
        }
        return view;
    }

    private void onFollowClick(LiveTeacherInfoModel teacherInfoModel, TeacherInfoHolder holder, View view) {
        Map<String, String> map = new HashMap<>();
        // The request carries the opposite of the current state; the model itself changes only
        // after the server replies.
        final boolean follow = !teacherInfoModel.isFollowed();
        map.put("status", follow ? "true" : "false");
        map.put("id", String.valueOf(teacherInfoModel.getId()));
        // The URL is the shop host plus a path from string resources, sent as a POST body.
        HttpRequest2.builder(null, AppConfig.getShopHost() + context.getResources().getString(R.string.business_live_follow_teacher))
                .params(map)
                .response(new RequestCallback<String>() {
                    @Override
                    public void success(String s) {
                        // The model is updated even if its view has moved on, so a later bind
                        // shows the new state.
                        teacherInfoModel.setFollowed(follow);
                        // Skips the view update when the list was replaced or shrank, or when the
                        // holder now shows another teacher. The check compares by identity, not
                        // equals.
                        if (teachers == null || holder.position >= teachers.size() || teachers.get(holder.position) != teacherInfoModel) {
                            return;
                        }
                        holder.followButton.setText(teacherInfoModel.isFollowed() ? "已关注" : "+ 关注");
                        updateFollowButton(holder.followButton, teacherInfoModel.isFollowed());
                    }

                    @Override
                    public void failed(int code, String message, String requestId) {

                    }
                })
                .build().postBody();
    }

    /**
     * The two states differ only in fill and stroke color, with a stroke width of 1; the text
     * stays white in both.
     */
    private void updateFollowButton(QMUIRoundButton button, boolean isFollowed) {
        QMUIRoundButtonDrawable btnBg = (QMUIRoundButtonDrawable) button.getBackground();
        if (isFollowed) {
            btnBg.setBgData(ContextCompat.getColorStateList(context, R.color.business_live_color_C5CAD3));
            btnBg.setStrokeData(1, ContextCompat.getColorStateList(context, R.color.business_live_color_C5CAD3));
            button.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            btnBg.setBgData(ContextCompat.getColorStateList(context, R.color.business_live_share_dialog_time));
            btnBg.setStrokeData(1, ContextCompat.getColorStateList(context, R.color.business_live_share_dialog_time));
            button.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
    }


    /**
     * Keeps the caller's list itself, not a copy, then redraws every page.
     */
    public void setData(List<LiveTeacherInfoModel> teachers) {
        this.teachers = teachers;
        notifyDataSetChanged();
    }

    public List<LiveTeacherInfoModel> getDatas() {
        return this.teachers;
    }

    private static class TeacherInfoHolder {
        CircleImageView   avatar;
        TextView          name;
        ImageView         vipBadge;
        TextView          vipTag;
        QMUIRoundButton   followButton;
        AppCompatTextView profile;
        TextView          fansCount;

        public TeacherInfoHolder(View view) {
            this.avatar = (CircleImageView) view.findViewById(R.id.imv_head);
            this.vipBadge = (ImageView) view.findViewById(R.id.imv_head_vip);
            this.name = (TextView) view.findViewById(R.id.tv_name);
            this.vipTag = (TextView) view.findViewById(R.id.tv_vip);
            this.followButton = (QMUIRoundButton) view.findViewById(R.id.btFollowState);
            this.fansCount = (TextView) view.findViewById(R.id.tvTeacherFans);
            this.profile = (AppCompatTextView) view.findViewById(R.id.tvProfile);
        }

        /**
         * The position last bound to this holder, checked against the list in the follow callback.
         */
        public int position;

    }

    /**
     * Counts up to 9999 print as they are. Larger counts are divided by 10000, formatted with at
     * most two decimals and suffixed 万. For example, 12345 gives 1.2345, printed as 1.23万 with the
     * default locale's separator.
     */
    private String formatFollowCount(int count) {
        String followCount = "" + count;
        if (count > 9999) {
            double followCountTemp = count / 10000.0;
            DecimalFormat df = new DecimalFormat(".##");
            followCount = df.format(followCountTemp) + "万";
        }
        return followCount;
    }
}
