/*
 * Base panel that inflates its layout, finds the room's RouterViewModel once the view exists, and
 * then calls init and observeActions in that order, so both can use routerViewModel and
 * contextReference. Subscriptions in compositeDisposable end when the view is destroyed, while the
 * fragment may live on. The helpers read the live room through routerViewModel, so they need
 * onViewCreated to have run. Permission checks request whatever is missing and report only the
 * current state; the user's answer comes later under REQUEST_CODE_PERMISSION.
 */
package com.baijiayun.liveuibase.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import kotlin.Pair;

/**
 * A panel of the room screen: inflates getLayoutId(), takes the room's router from its Activity, then runs
 * init(view) and observeActions().
 */
public abstract class BasePadFragment extends Fragment {
    public static final int REQUEST_CODE_PERMISSION = 1;

    protected RouterViewModel routerViewModel;
    protected Context contextReference;
    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private long lastClickTime;

    protected abstract int getLayoutId();

    protected void init(@NonNull View view) {
    }

    protected void observeActions() {
    }

    public RouterViewModel getRouterViewModel() {
        return routerViewModel;
    }

    public void setRouterViewModel(RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contextReference = requireContext();
        if (getActivity() instanceof LiveRoomBaseActivity) {
            routerViewModel = ((LiveRoomBaseActivity) getActivity()).getRouterViewModel();
        } else {
            // Outside the room activity, a RouterViewModel scoped to the activity is made with the
            // no-argument constructor, so panels in the same activity share it.
            routerViewModel = new ViewModelProvider(requireActivity(), new BaseViewModelFactory<>(RouterViewModel::new)).get(RouterViewModel.class);
        }
        init(view);
        observeActions();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses clear rather than dispose, so the same container accepts new subscriptions when the
        // view is made again.
        compositeDisposable.clear();
    }

    protected void showDialogFragment(DialogFragment dialogFragment) {
        // Skips a dialog that is already added, so a repeated call does not show it twice.
        if (dialogFragment.isAdded()) return;
        dialogFragment.show(getChildFragmentManager(), dialogFragment.getClass().getSimpleName());
    }

    protected void showToastMessage(String message) {
        if (getContext() != null) Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    private boolean checkPermissions(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(contextReference, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        // Only the missing permissions are requested. The result reflects the state before the
        // request, so false means the caller should act again after the answer.
        if (!missing.isEmpty()) requestPermissions(missing.toArray(new String[0]), REQUEST_CODE_PERMISSION);
        return missing.isEmpty();
    }

    /** Whether the microphone may be used; asks for it when not. */
    protected boolean checkMicPermission() {
        return checkPermissions(Manifest.permission.RECORD_AUDIO);
    }

    protected boolean checkCameraAndMicPermission() {
        return checkPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** Publishes the current user's camera and microphone, as far as permitted. */
    protected void attachLocalAVideo() {
        LPRecorder recorder = routerViewModel.getLiveRoom().getRecorder();
        // Without both permissions nothing is attached or published on this call.
        if (checkCameraAndMicPermission()) {
            recorder.attachVideo();
            recorder.attachAudio();
            recorder.publish();
        }
    }

    protected boolean isFullScreen() {
        Pair<Boolean, ?> value = routerViewModel.switch2FullScreen.getValue();
        // Full screen only when the pair's first value is true; no value yet means not full
        // screen.
        return value != null && Boolean.TRUE.equals(value.getFirst());
    }

    protected boolean enableQaBtn() {
        return !isFullScreen();
    }

    /** Students' cameras are hidden from students when the room says so. */
    protected boolean liveHideStudentCamera() {
        LiveRoom liveRoom = routerViewModel.getLiveRoom();
        // For example, with the setting at 1 a student gets true and a teacher or assistant gets
        // false; any other setting gives false.
        return liveRoom.getPartnerConfig().liveHideStudentCamera == 1 && !liveRoom.isTeacherOrAssistant();
    }

    /** False for a second click within a second. */
    protected boolean clickableCheck() {
        long now = System.currentTimeMillis();
        // With clicks at 0, 600 and 1200 ms, the second is refused and the third accepted, because
        // only accepted clicks move lastClickTime.
        if (now - lastClickTime < 1000) return false;
        lastClickTime = now;
        return true;
    }

    protected boolean enableWarmingUpVideo() {
        return routerViewModel.getLiveRoom().getSpeakQueueVM().enableWarmingUpVideo();
    }

    protected boolean isMockOrPushLive() {
        LiveRoom liveRoom = routerViewModel.getLiveRoom();
        return liveRoom.isMockLive() || liveRoom.isPushLive();
    }
}
