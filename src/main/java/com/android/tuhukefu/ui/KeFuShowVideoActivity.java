/*
 * Builds its only view in code, a VideoView with playback controls, and starts playing the
 * "videoUrl" extra at once after Uri.parse.
 */
package com.android.tuhukefu.ui;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

/**
 * Plays a video of the chat (extra "videoUrl": a link or a local path).
 */
public class KeFuShowVideoActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        videoView.setMediaController(new MediaController(this));
        setContentView(videoView);
        String url = getIntent().getStringExtra("videoUrl");
        // Without the extra the screen stays empty, and nothing in it closes it.
        if (url != null) {
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }
    }
}
