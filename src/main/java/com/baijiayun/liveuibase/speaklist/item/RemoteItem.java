/*
 * Base for a remote speaker's tile. It keeps the speaker's media model, whose media id is the
 * identity used in every player call, and refreshItemType turns that model into playback. While
 * video is on, it creates a single video view on first need, adds it to videoContainer if it has
 * no parent, and plays into it; otherwise it closes the stream. A tap opens a two-entry dialog
 * that sends the tile to full screen or to the main area through the router view model. Subclasses
 * build the views and fill the empty hooks for names, awards, loading and CDN resolution text.
 */
package com.baijiayun.liveuibase.speaklist.item;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.speaklist.Switchable;
import com.baijiayun.liveuibase.speaklist.SwitchableStatus;
import com.baijiayun.liveuibase.speaklist.SwitchableType;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import kotlin.Pair;

/**
 * A speaker's tile: plays the speaker's stream while their video is on, otherwise shows why not. A tap offers full
 * screen or the main area. Subclasses inflate the tile (container, videoContainer, loading views).
 */
public abstract class RemoteItem implements Switchable {
    protected final RouterViewModel routerViewModel;
    protected final RouterViewModel routerListener;
    protected final Context context;
    protected final LiveRoom liveRoom;
    protected final LPPlayer player;
    protected IMediaModel mediaModel;
    protected String identity;
    protected ViewGroup container;
    protected ViewGroup videoContainer;
    protected View loadingContainer;
    protected ImageView loadingImageView;
    protected LPPlayer.LPPlayerListener loadingListener;
    protected Dialog dialog;
    protected boolean isInFullScreen;
    protected SwitchableStatus status = SwitchableStatus.SpeakList;
    private LPVideoView videoView;
    private LPConstants.LPCDNResolution cdnResolution = LPConstants.LPCDNResolution.ORIGINAL;

    public RemoteItem(ViewGroup rootView, IMediaModel mediaModel, RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
        this.routerListener = routerViewModel;
        this.context = rootView.getContext();
        this.liveRoom = routerViewModel.getLiveRoom();
        this.player = liveRoom.getPlayer();
        this.mediaModel = mediaModel;
        // Taken from the first media model only; setMediaModel does not change it, so later models
        // are played under this media id.
        this.identity = mediaModel.getMediaId();
    }

    public abstract void initView();

    public void refreshNameTable() {
    }

    public void registerClickEvent(View view) {
        // A new dialog is built on every tap and kept in dialog.
        view.setOnClickListener(v -> {
            String full = context.getString(R.string.live_full_screen);
            String max = context.getString(R.string.live_max_screen);
            dialog = new AlertDialog.Builder(context).setItems(new String[]{full, max}, (d, which) -> {
                // The entries are fixed as [full, max], so index 0 is full screen and any other
                // index is the main area.
                if (which == 0) {
                    switchToFullScreen(true);
                    onSwitchFullScreen(true);
                } else {
                    switchPPTVideoSync();
                }
            }).show();
        });
    }

    protected String getString(int res) {
        return context.getString(res);
    }

    public IMediaModel getMediaModel() {
        return mediaModel;
    }

    /** The speaker's media changed: plays or stops the stream and updates the tile. */
    public void setMediaModel(IMediaModel mediaModel) {
        this.mediaModel = mediaModel;
        refreshItemType();
    }

    /** Plays the stream while video is on, else shows the tile closed. */
    protected void refreshItemType() {
        if (mediaModel.isVideoOn()) {
            // Created on the first video-on refresh and reused after that.
            if (videoView == null) videoView = new LPVideoView(context);
            // Added only when it has no parent, so repeated refreshes do not add it twice. If
            // videoContainer is not yet set, playback still starts on the unattached view.
            if (videoContainer != null && videoView.getParent() == null) videoContainer.addView(videoView);
            player.playVideo(identity, videoView);
            // The loading view is hidden as soon as play is requested.
            onReadyToPlay(identity);
            showVideoOpen();
        } else {
            // With video off, playAVClose is called for this identity and the closed look is
            // shown.
            player.playAVClose(identity);
            showVideoClose();
        }
    }

    public IUserModel getUser() {
        return mediaModel.getUser();
    }

    public boolean isPresenterVideo() {
        // True only when the media has a user whose id equals the speak queue's presenter; a null
        // user gives false.
        return mediaModel.getUser() != null && mediaModel.getUser().getUserId().equals(liveRoom.getSpeakQueueVM().getPresenter());
    }

    public void switchPPTVideoSync() {
        routerViewModel.switch2MaxScreen.setValue(this);
    }

    @Override
    public void switchToFullScreen(boolean fullScreen) {
        // Example: tapping full screen passes true, so isInFullScreen becomes true and the router
        // receives Pair(true, this).
        isInFullScreen = fullScreen;
        routerViewModel.switch2FullScreen.setValue(new Pair<>(fullScreen, this));
    }

    protected void onSwitchFullScreen(boolean full) {
        isInFullScreen = full;
        hideNickName(full);
    }

    protected void hideNickName(boolean hide) {
    }

    protected void showVideoOpen() {
    }

    protected void showVideoClose() {
    }

    public void notifyAwardChange(int count) {
    }

    protected void onReadyToPlay(String identity) {
        if (loadingContainer != null) loadingContainer.setVisibility(View.GONE);
    }

    protected void onPlayComplete(String identity) {
    }

    protected void onBufferingUpdate(String identity, int percent) {
    }

    /** The CDN resolution label shows on speakers' tiles when the room offers more than one CDN line. */
    protected boolean enableShowResolutionText() {
        // Example: with two CDN lines the count is 2 and the label shows; with one line it stays
        // hidden.
        return player.getCDNCountOfMixStream() > 1;
    }

    protected void setCDNResolution(LPConstants.LPCDNResolution resolution) {
        // Compared before the assignment, so switching is true only on a real change. Example: a
        // first call with ORIGINAL matches the initial value and gives false. Every resolution
        // other than ORIGINAL gets the high label.
        boolean switching = cdnResolution != resolution;
        cdnResolution = resolution;
        setCDNResolutionText(getString(resolution == LPConstants.LPCDNResolution.ORIGINAL ? R.string.bjy_live_cdn_resolution_original
                : R.string.bjy_live_cdn_resolution_high), switching);
    }

    protected void setCDNResolutionText(String resolutionText, boolean switching) {
    }

    public boolean enableClearScreen() {
        return false;
    }

    @NonNull
    @Override
    public View getView() {
        return container;
    }

    @Override
    public SwitchableType getSwitchableType() {
        return SwitchableType.SpeakItem;
    }

    @Override
    public SwitchableStatus getSwitchableStatus() {
        return status;
    }

    @Override
    public void setSwitchableStatus(SwitchableStatus status) {
        this.status = status;
    }

    @Override
    public int getPositionInParent() {
        View view = getView();
        // Returns -1 when there is no view or it is not inside a ViewGroup; otherwise returns its
        // index among the parent's children.
        return view != null && view.getParent() instanceof ViewGroup ? ((ViewGroup) view.getParent()).indexOfChild(view) : -1;
    }
}
