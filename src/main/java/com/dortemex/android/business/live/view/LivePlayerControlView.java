/*
 * Overlay of controls drawn over a live player: a full-screen toggle, a danmu toggle and, only in
 * full screen, a text field that opens an InputDialog and passes the typed text to sendDanmu.
 * Tapping the view shows the controls and queues a handler message that hides them again 2.5
 * seconds later, and each new tap restarts that countdown instead of adding another. setPlayer
 * also registers this view as the player's listener.
 */
package com.dortemex.android.business.live.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortemex.android.business.live.R;
import com.dortemex.android.business.live.dialog.InputDialog;
import com.dortemex.android.platform.video.player.api.PlayerListener;
import com.dortemex.android.platform.video.player.api.VideoPlayer;
import com.dortemex.android.platform.video.player.live.ThLiveBaseControlView;

import java.lang.ref.WeakReference;

/**
 * <pre>
 *      desc   : 直播播放页面的控制视图
 * </pre>
 */
public class LivePlayerControlView extends ThLiveBaseControlView implements PlayerListener {

    private ImageView fullScreenButton;
    private ImageView danmuButton;
    private TextView inputView;
    /**
     * Created lazily by scheduleHide on the first tap, so it stays null until the control area has
     * been clicked once.
     */
    private ControlHandler hideHandler;

    public LivePlayerControlView(Context context) {
        super(context);
        initViews(context);
    }

    public LivePlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LivePlayerControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Called from every constructor; the layout is inflated into this view first so that the
     * findViewById calls below find the children and the listeners can rely on non-null fields.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.business_live_view_live_control, this);
        fullScreenButton = findViewById(R.id.imv_fullscreen);
        danmuButton = findViewById(R.id.imv_danmu);
        inputView = findViewById(R.id.tv_input);

        danmuButton.setOnClickListener(this::onDanmuClick);
        fullScreenButton.setOnClickListener(this::onFullScreenClick);
        setOnClickListener(this::onControlAreaClick);
        // A new InputDialog is built on every tap, and its send callback routes the text through
        // the base class's sendDanmu.
        inputView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                InputDialog dialog = new InputDialog(getContext());
                dialog.setInputListener(new InputDialog.DanmuSendListener() {
                    @Override
                    public void onSendDanmu(String text) {
                        LivePlayerControlView.this.sendDanmu(text);
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * The current selected state is passed to controlDanmu before it is flipped: an unselected
     * button calls controlDanmu(false) and then becomes selected.
     */
    private void onDanmuClick(View view) {
        boolean on = danmuButton.isSelected();
        controlDanmu(on);
        danmuButton.setSelected(!on);
    }

    private void onFullScreenClick(View view) {
        // Reads the base class's fullScreen flag, so the icon and input visibility follow the
        // overridden setFullScreen below.
        setFullScreen(!this.fullScreen);
    }

    private void onControlAreaClick(View view) {
        if (fullScreenButton != null) {
            fullScreenButton.setVisibility(View.VISIBLE);
        }
        if (danmuButton != null) {
            danmuButton.setVisibility(View.VISIBLE);
        }
        // The input field is only revealed in full screen, matching setFullScreen, which hides it
        // otherwise.
        if (fullScreen && inputView != null) {
            inputView.setVisibility(View.VISIBLE);
        }
        // 100 is the message code ControlHandler reacts to, and 2500 is the delay in milliseconds
        // before hideControls runs.
        scheduleHide(100, 2500);
    }

    @Override
    public void setPlayer(VideoPlayer player) {
        super.setPlayer(player);
        // A null player is still handed to the base class but gets no listener.
        if (player != null) {
            player.setPlayerListener(this);
        }
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        super.setFullScreen(fullScreen);
        // Leaving full screen hides the input field but leaves the danmu button's visibility as it
        // was.
        if (fullScreen) {
            fullScreenButton.setImageResource(R.mipmap.live_control_no_full_screen);
            danmuButton.setVisibility(View.VISIBLE);
            inputView.setVisibility(View.VISIBLE);
        } else {
            fullScreenButton.setImageResource(R.mipmap.live_control_full_screen);
            inputView.setVisibility(View.GONE);
        }
    }

    private void scheduleHide(int what, long delay) {
        if (hideHandler == null) {
            hideHandler = new ControlHandler(this);
        }
        // Removing any pending message first means repeated taps reset the 2.5 second timer rather
        // than queueing several hides.
        hideHandler.removeMessages(what);
        hideHandler.sendEmptyMessageDelayed(what, delay);
    }

    private void hideControls() {
        if (fullScreenButton != null) {
            fullScreenButton.setVisibility(View.GONE);
        }
        if (danmuButton != null) {
            danmuButton.setVisibility(View.GONE);
        }
        if (inputView != null) {
            inputView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onError(String errorMsg) {

    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onProgress(long current, long duration, long duration1) {

    }

    @Override
    public void onLandscape(boolean fullScreen) {

    }

    @Override
    public void onShowDanmu(boolean show) {

    }

    @Override
    public void onSendDanmu(String text) {

    }

    @Override
    public long getCurrentPlayTime() {
        return 0;
    }

    /**
     * Static and holding only a weak reference, so a pending delayed message does not keep a
     * detached view alive; once the view is collected the message is ignored.
     */
    private static class ControlHandler extends Handler {

        private final WeakReference<LivePlayerControlView> viewRef;

        public ControlHandler(LivePlayerControlView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewRef != null) {
                LivePlayerControlView view = viewRef.get();
                // Any message code other than 100 is ignored.
                if (msg.what == 100 && view != null) {
                    view.hideControls();
                }
            }
        }
    }
}
