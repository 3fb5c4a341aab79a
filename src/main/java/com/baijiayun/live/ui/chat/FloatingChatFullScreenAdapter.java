/*
 * Adapts the shared floating chat adapter for the full-screen view: it supplies the row
 * background, inflates its own text and image row layouts, and answers the base class's setting
 * hooks with fixed values. The base adapter calls the create methods for new rows and reads views
 * back through the holders' getters, which look each view up by id in the inflated row.
 */
package com.baijiayun.live.ui.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.baijiayun.live.ui.R;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.widgets.chat.FloatChatMessageCommonAdapter;

import java.util.Objects;

public class FloatingChatFullScreenAdapter extends FloatChatMessageCommonAdapter {
    private Context context;
    private LiveRoom liveRoom;

    public FloatingChatFullScreenAdapter(Context context, LiveRoom liveRoom) {
        super(context, liveRoom);
        this.context = context;
        this.liveRoom = liveRoom;
    }

    @Override
    public Drawable setItemBackground() {
        // requireNonNull turns a null drawable into an immediate NullPointerException here rather
        // than a failure later when the row is drawn.
        return Objects.requireNonNull(ResourcesCompat.getDrawable(getContext().getResources(),
                R.drawable.bjy_bg_item_ppt_floating_recycler, null));
    }

    @Override
    public FloatingChatFullScreenAdapter.TextViewHolder createTextViewHolder(ViewGroup parent) {
        // Passing parent with false applies the parent's layout parameters to the row while
        // leaving the attaching to the caller.
        return new FloatingChatFullScreenAdapter.TextViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.bjy_item_tv_ppt_floating_recycler, parent, false));
    }

    @Override
    public FloatingChatFullScreenAdapter.ImageViewHolder createImageViewHolder(ViewGroup parent) {
        return new FloatingChatFullScreenAdapter.ImageViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.bjy_item_iv_ppt_floating_recycler, parent, false));
    }

    static class TextViewHolder extends FloatChatMessageCommonAdapter.TextViewHolder {

        public TextViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public TextView getTextView() {
            // Looked up on every call instead of cached; the paired setter is empty, so the row's
            // layout id is the only source of this view.
            return itemView.findViewById(R.id.float_chat_content_tv);
        }

        @Override
        public void setTextView(TextView textView) {
        }
    }

    static class ImageViewHolder extends FloatChatMessageCommonAdapter.ImageViewHolder {

        public ImageViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public TextView getTextView() {
            return itemView.findViewById(R.id.float_chat_user_tv);
        }

        @Override
        public void setTextView(TextView textView) {
        }

        @Override
        public ImageView getImageView() {
            return itemView.findViewById(R.id.float_img_msg_iv);
        }

        @Override
        public void setImageView(ImageView imageView) {
        }
    }

    @Override
    public boolean isLineBreakAfterName() {
        return true;
    }

    @Override
    public int maxChatCount() {
        // The limit of three is handed to the base adapter through this hook.
        return 3;
    }

    @Override
    public int setDisplayTime() {
        // The value 5000 goes to the base adapter, which decides its unit.
        return 5000;
    }
}
