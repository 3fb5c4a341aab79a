/*
 * Extends the picture preview so that items holding video can be played in place. Only the adapter
 * is replaced; reading the Intent, the header, deletion and results all come from
 * PreviewPicActivity. Each page starts with the still image and shows a play button when the item
 * looks like an MP4. Tapping play swaps in a VideoView with a media controller, and when playback
 * ends the page returns to the image and play button.
 */
package com.dortemex.android.platform.tool;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.PagerAdapter;

import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.photoview.PhotoView;
import com.dortemex.android.lib.widget.group.viewpager.ViewPagerFixed;
import com.dortemex.android.platform.tool.media.VideoMediaItem;

public class PreviewPicOrVideoActivity<T extends VideoMediaItem> extends PreviewPicActivity<T> {

    @Override
    protected PagerAdapter createAdapter() {
        return new VideoPagerAdapter();
    }

    private class VideoPagerAdapter extends PagerAdapter {

        /**
         * As in the parent adapter, POSITION_NONE makes every page rebuild after a deletion.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View view =
                    LayoutInflater.from(PreviewPicOrVideoActivity.this)
                            .inflate(R.layout.platform_tool_item_img_or_video_show, null);
            ImageView ivPlay = view.findViewById(R.id.iv_play);
            VideoView videoView = view.findViewById(R.id.videoView);
            PhotoView  imageView = view.findViewById(R.id.iv_ico);
            TextView tvTaps = view.findViewById(R.id.tv_tap);

            // Each page gets its own MediaController bound to its own VideoView, so the controls
            // act only on that page's video.
            MediaController mc = new MediaController(PreviewPicOrVideoActivity.this);
            mc.setMediaPlayer(videoView);
            videoView.setMediaController(mc);

            videoView.setOnCompletionListener(mp -> showImageOnComplete(imageView, ivPlay, videoView, mp));

            videoView.setOnPreparedListener(mp -> hideTextOnPrepared(tvTaps, mp));

            // 初始化的时候显示大图
            ivPlay.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            ivPlay.setOnClickListener(v -> playVideo(imageView, ivPlay, tvTaps, videoView, position, v));

            // The play button appears only when getUrl is non-empty and either it or a non-null
            // getVideoUrl contains ".mp4"; && binds tighter than ||. Example: url "a.jpg" with
            // video URL "b.mp4" shows the button, but an empty url hides it whatever the video URL
            // is.
            if (!TextUtils.isEmpty(items.get(position).getUrl())
                    && (items.get(position).getUrl().contains(".mp4")
                    || items.get(position).getVideoUrl() != null
                    && items.get(position).getVideoUrl().contains(".mp4"))) {
                // 显示播放按钮
                ivPlay.setVisibility(View.VISIBLE);
            }

            ImageLoaderUtils.INSTANCE.displayBanner(imageView, items.get(position).getShowImageUrl());
            ((ViewPagerFixed) container).addView(view, 0);
            return view;
        }

        /**
         * Runs when playback ends. It restores the still image and the play button and hides the
         * video, so the page can be played again.
         */
        private void showImageOnComplete(
                PhotoView imageView, ImageView ivPlay, VideoView videoView, MediaPlayer mp) {
            imageView.setVisibility(View.VISIBLE);
            ivPlay.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
        }

        /**
         * Hides the tap hint once the video is prepared; playVideo shows it while the video loads.
         */
        private void hideTextOnPrepared(TextView tvTaps, MediaPlayer mp) {
            tvTaps.setVisibility(View.GONE);
        }

        /**
         * Swaps the page from image to video, and the hint stays visible until onPrepared hides
         * it. getVideoUrl is preferred and getUrl is used only when it is null, so an item with
         * both plays the video URL.
         */
        private void playVideo(
                PhotoView imageView,
                ImageView ivPlay,
                TextView tvTaps,
                VideoView videoView,
                int position,
                View v) {
            imageView.setVisibility(View.GONE);
            ivPlay.setVisibility(View.GONE);
            tvTaps.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.VISIBLE);
            String videoUrl =
                    items.get(position).getVideoUrl() != null
                            ? items.get(position).getVideoUrl()
                            : items.get(position).getUrl();
            videoView.setVideoURI(Uri.parse(videoUrl));
            videoView.start();
        }
    }
}
