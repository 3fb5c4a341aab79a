/*
 * Hosts a TxVideoPlayerView and turns its playback callbacks into a result. The first listed video
 * starts at once, and picking a definition restarts playback with the matching URL. Completion
 * sets the complete flag and shows the next button. Next and back both finish through answer with
 * RESULT_OK, differing only in clickNext.
 */
package com.dortemex.android.platform.video.player;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.platform.video.player.api.PlaybackEventListener;
import com.dortemex.android.platform.video.player.model.VideoPlayerModel;
import com.dortemex.android.platform.video.player.view.TxVideoPlayerView;

import java.util.ArrayList;

/**
 * Plays a page's training video (extras "title", "videos": one VideoPlayerModel per definition, "isPass": the
 * viewer may move on before the end) and answers the page with "isComplete" (played to the end) and "clickNext"
 * (the viewer asked for the next step).
 */
public class VideoPlayerActivity extends FragmentActivity implements PlaybackEventListener {
    private TxVideoPlayerView playerView;
    private ArrayList<VideoPlayerModel> videos;
    /**
     * Set only by onCompletion and never cleared, so it stays true after a later definition
     * switch.
     */
    private boolean complete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerView = new TxVideoPlayerView(this);
        setContentView(playerView);
        videos = getIntent().getParcelableArrayListExtra("videos");
        boolean pass = getIntent().getBooleanExtra("isPass", false);
        playerView.setTitle(getIntent().getStringExtra("title"));
        // The activity registers itself for both callbacks through its PlaybackEventListener
        // implementation.
        playerView.setOnScreenOrientationChange(this);
        playerView.setOnFullScreenClickListener(this);
        // With isPass the next button shows from the start; otherwise onCompletion reveals it.
        playerView.isShowNextBtn(pass);
        // With no videos nothing is loaded or started.
        if (videos != null && !videos.isEmpty()) {
            playerView.setDefinitionBtn(videos);
            playerView.setPlayerPath(videos.get(0).getUrl());
            playerView.start();
        }
    }

    @Override
    public void onSwitchClarity(String definition) {
        // Each entry whose definition equals the chosen one restarts the player, so with
        // duplicates the last match plays. A null definition matches none.
        for (VideoPlayerModel video : videos) {
            if (definition != null && definition.equals(video.getDefinition())) {
                playerView.setPlayerPath(video.getUrl());
                playerView.start();
            }
        }
    }

    @Override
    public void onScreenOrientationChange(boolean isLandscape) {
    }

    @Override
    public void onCompletion() {
        complete = true;
        playerView.isShowNextBtn(true);
    }

    @Override
    public void onNextStep() {
        answer(true);
    }

    @Override
    public void onBackPressed() {
        // Back skips super, so the screen closes only through answer, with clickNext false and the
        // current complete flag.
        answer(false);
    }

    private void answer(boolean clickNext) {
        setResult(RESULT_OK, new Intent().putExtra("isComplete", complete).putExtra("clickNext", clickNext));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerView.onResume();
    }

    @Override
    protected void onPause() {
        // The player is paused before super.onPause and released before super.onDestroy.
        playerView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        playerView.onDestroy();
        super.onDestroy();
    }
}
