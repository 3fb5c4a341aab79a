/*
 * Base for the current user's tile. The constructor takes the live room, its recorder and the
 * current user's id from the router view model, and it creates the camera view before any tile
 * exists. Subclasses fill container, videoContainer and speakerName and then call initView. A tap
 * registered by registerClickEvent builds an option dialog whose first entries depend on whether
 * the recorder has video attached. Choices go either to the recorder or to the router's
 * switch2FullScreen and switch2MaxScreen values. onStop and onResume work as a pair: the camera is
 * detached while stopped and attached again only if it was on.
 */
package com.baijiayun.liveuibase.speaklist.item;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.speaklist.Switchable;
import com.baijiayun.liveuibase.speaklist.SwitchableStatus;
import com.baijiayun.liveuibase.speaklist.SwitchableType;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * The current user's tile: the camera's picture while publishing, with the user's name. A tap offers to turn the
 * camera on or off or to switch the tile with the main area. Subclasses inflate the tile (container, videoContainer,
 * speakerName) and then call initView().
 */
public abstract class LocalItem implements Switchable {
    protected final RouterViewModel routerViewModel;
    protected final RouterViewModel routerListener;
    protected final Activity context;
    protected final LiveRoom liveRoom;
    protected final LPRecorder recorder;
    protected ViewGroup container;
    protected ViewGroup videoContainer;
    protected TextView speakerName;
    protected boolean shouldStreamVideo;
    protected boolean enableLocalCamera;
    protected String qrCodeUrl = "";
    protected DialogFragment qrCodeDialog;
    protected Dialog dialog;
    protected String identity;
    protected View cameraView;
    protected boolean attachVideoOnResume;
    protected boolean isInFullScreen;
    protected SwitchableStatus status = SwitchableStatus.SpeakList;

    public LocalItem(ViewGroup rootView, RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
        this.routerListener = routerViewModel;
        // The cast requires the root view to be hosted in an Activity; any other context throws
        // ClassCastException here.
        this.context = (Activity) rootView.getContext();
        this.liveRoom = routerViewModel.getLiveRoom();
        this.recorder = liveRoom.getRecorder();
        this.identity = liveRoom.getCurrentUser().getUserId();
        // Created before the tile's views exist; subclasses decide where it is attached.
        this.cameraView = new LPVideoView(context);
    }

    /** Subscribes to the recorder; called once the tile is built. */
    public abstract void initView();

    public void refreshNameTable() {
        // Does nothing until a subclass has set speakerName.
        if (speakerName == null) return;
        String name = CommonUtils.getEncodePhoneNumber(liveRoom.getCurrentUser().getName());
        // The name goes through getEncodePhoneNumber before it is shown, and teachers get the
        // teacher hint appended.
        if (liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Teacher) name += context.getString(R.string.live_teacher_hint);
        speakerName.setText(name);
    }

    public void registerClickEvent(View view) {
        view.setOnClickListener(v -> showOptions());
    }

    private void showOptions() {
        List<String> options = new ArrayList<>();
        // Only one camera entry appears. It is close when the recorder has video attached, and
        // otherwise whatever addOpenVideoOpts adds, which is nothing in this class.
        if (recorder.isVideoAttached()) options.add(context.getString(R.string.live_close_video));
        else addOpenVideoOpts(options);
        options.add(context.getString(R.string.live_full_screen));
        options.add(context.getString(R.string.live_max_screen));
        // The picked index maps back through the same list, so the dialog shows exactly the
        // entries compared below. An entry that matches none of the first three strings falls
        // through to the main area. Example: camera off, no subclass options, list is [full
        // screen, max screen], so index 1 reaches switchPPTVideoSync.
        dialog = new AlertDialog.Builder(context).setItems(options.toArray(new String[0]), (d, which) -> {
            String option = options.get(which);
            if (option.equals(context.getString(R.string.live_close_video))) {
                recorder.detachVideo();
            } else if (option.equals(context.getString(R.string.live_open_video))) {
                recorder.attachVideo();
            } else if (option.equals(context.getString(R.string.live_full_screen))) {
                // Full screen is requested as presenter, then the local flag and nickname follow.
                switchToFullScreen(true);
                onSwitchFullScreen(true);
            } else {
                switchPPTVideoSync();
            }
        }).show();
    }

    /** The options that turn the camera on (subclasses add theirs). */
    protected void addOpenVideoOpts(List<String> options) {
    }

    /** Moves the tile to the main area (the PPT goes where the tile was). */
    public void switchPPTVideoSync() {
        routerViewModel.switch2MaxScreen.setValue(this);
    }

    @Override
    public void switchToFullScreen(boolean isPresenter) {
        // The flag mirrors the argument, which is also sent as a Pair with this tile to the
        // router.
        isInFullScreen = isPresenter;
        routerViewModel.switch2FullScreen.setValue(new Pair<>(isPresenter, this));
    }

    protected void onSwitchFullScreen(boolean full) {
        isInFullScreen = full;
        hideNickName(full);
    }

    protected void hideNickName(boolean hide) {
    }

    protected void showVideoOpen() {
        // Detaches the camera view from its current parent so a subclass can add it elsewhere; a
        // view with a parent cannot be added to another.
        if (cameraView.getParent() instanceof ViewGroup) ((ViewGroup) cameraView.getParent()).removeView(cameraView);
    }

    protected void showVideoClose() {
        if (videoContainer != null) videoContainer.removeAllViews();
    }

    /** The camera's picture is gone (another tile took the main area): shows the camera as closed. */
    public void invalidVideo() {
        // Records that this tile no longer streams before its container is emptied.
        shouldStreamVideo = false;
        showVideoClose();
    }

    public void notifyAwardChange(int count) {
    }

    public void onStop() {
        // The camera is released while stopped, and the flag remembers to attach it again. If
        // video was off, nothing is flagged and onResume leaves it off.
        if (recorder.isVideoAttached()) {
            recorder.detachVideo();
            attachVideoOnResume = true;
        }
    }

    public void onResume() {
        // Reset so that a later resume without a stop does not attach again.
        if (attachVideoOnResume) {
            recorder.attachVideo();
            attachVideoOnResume = false;
        }
    }

    public void onDestroy() {
        // Dismisses only a dialog still on screen so its window is not left behind when the
        // activity goes.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    /** Whether the tile hides its controls when the screen is cleared. */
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
        // Returns -1 when there is no view or it is not inside a ViewGroup; otherwise returns its
        // index among the parent's children.
        View view = getView();
        return view != null && view.getParent() instanceof ViewGroup ? ((ViewGroup) view.getParent()).indexOfChild(view) : -1;
    }
}
