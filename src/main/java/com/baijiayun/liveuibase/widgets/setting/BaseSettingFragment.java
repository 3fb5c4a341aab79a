/*
 * Base for the settings pages: it inflates the subclass layout, wraps the view in a QueryPlus,
 * then calls init, and calls dispose when the view is destroyed. Every room query and request goes
 * through the RouterViewModel's LiveRoom, so setRouterViewModel must be called before any of them.
 * A one-second throttle shared by all checkClickable callers guards rapid changes. The students'
 * PPT-turning ban is also remembered locally.
 */
package com.baijiayun.liveuibase.widgets.setting;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPMirrorModeModel;
import com.baijiayun.livecore.models.LPPartnerConfig;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.QueryPlus;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import java.util.List;
import java.util.Set;

/** A page of the settings window, working on the room through the router. */
public abstract class BaseSettingFragment extends Fragment {
    protected RouterViewModel routerViewModel;
    /**
     * Built in onViewCreated, so it is null before then, including during onCreateView.
     */
    protected QueryPlus $;
    /**
     * Time of the last accepted click; refused clicks leave it unchanged.
     */
    private long lastClickTime;
    /**
     * Set only by switchChangePPTEnable and false until then; it is not read back from the room.
     */
    private boolean studentSwitchPPTForbidden;

    protected abstract int getLayoutId();

    protected abstract void dispose();

    protected void init(@Nullable Bundle savedInstanceState) {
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
        $ = QueryPlus.with(view);
        // Runs after $ is built, so subclasses can look up views in init.
        init(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Subclasses get dispose after every view destruction, paired with the init from
        // onViewCreated.
        dispose();
    }

    private LiveRoom liveRoom() {
        // Needs routerViewModel set; every room helper below goes through here.
        return routerViewModel.getLiveRoom();
    }

    public boolean isClassStart() {
        return liveRoom().isClassStarted();
    }

    public boolean isTeacherOrAssistant() {
        return liveRoom().isTeacherOrAssistant();
    }

    public boolean isGroup() {
        return liveRoom().isGroupTeacherOrAssistant();
    }

    public boolean isPortrait() {
        // Anything other than landscape, including an undefined orientation, counts as portrait.
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public LPPartnerConfig getPartnerConfig() {
        return liveRoom().getPartnerConfig();
    }

    public LPConstants.TemplateType getTemplateType() {
        return liveRoom().getTemplateType();
    }

    public LPConstants.LPRoomType getRoomType() {
        return liveRoom().getRoomInfo().roomType;
    }

    /** The room's WebRTC engine: 0 none (RTMP). */
    public int getWebrtcType() {
        return liveRoom().getWebrtcType();
    }

    public boolean isUseWebRTC() {
        // Any positive engine type counts as WebRTC.
        return liveRoom().getWebrtcType() > 0;
    }

    /** The teacher always may use the camera; a student once on stage. */
    public boolean isStudentSpeakApply() {
        // Otherwise a student counts only when the speak queue holds an entry whose user id equals
        // the current user's; entries with no user are skipped.
        if (liveRoom().isTeacherOrAssistant()) return true;
        String me = liveRoom().getCurrentUser().getUserId();
        for (IMediaModel media : liveRoom().getSpeakQueueVM().getSpeakQueueList()) {
            IUserModel user = media.getUser();
            if (user != null && me.equals(user.getUserId())) return true;
        }
        return false;
    }

    public boolean isReplaceCamera() {
        return liveRoom().getSpeakQueueVM().isReplacedUser();
    }

    public boolean isVideoAttached() {
        return liveRoom().recorder.isVideoAttached();
    }

    public LPConstants.LPResolutionType getVideoDefinition() {
        return liveRoom().recorder.getVideoDefinition();
    }

    public LPError setCaptureVideoDefinition(LPConstants.LPResolutionType definition) {
        return liveRoom().recorder.setCaptureVideoDefinition(definition);
    }

    public boolean getForbidRaiseHandStatus() {
        return liveRoom().getForbidRaiseHandStatus();
    }

    public boolean getForbidAllAudioStatus() {
        return liveRoom().getForbidAllAudioStatus();
    }

    public boolean getStudentSwitchPPTState() {
        return studentSwitchPPTForbidden;
    }

    /** All chat forbidden (TYPE_ALL) or forbidden in one's group (TYPE_GROUP; the room forbids all groups alike). */
    public boolean getForbidStatus(LPConstants.LPForbidChatType type) {
        return liveRoom().getForbidAllChatStatus();
    }

    /** Turns forbidding all chat over; false when refused. */
    public boolean switchForbidStatus() {
        // Shares the throttle with every other checkClickable caller; a refused toggle sends
        // nothing.
        if (!checkClickable(getString(R.string.bjy_base_frequent_error_forbid))) return false;
        // Requests the opposite of the state the room reports now.
        liveRoom().getChatVM().requestForbidAllChat(!liveRoom().getForbidAllChatStatus());
        return true;
    }

    public void switchForbidRaiseHand() {
        // Toggles the same way, with no throttle.
        liveRoom().requestForbidRaiseHand(!liveRoom().getForbidRaiseHandStatus());
    }

    public void switchForbidAllAudio(boolean forbid) {
        liveRoom().requestForbidAllAudio(forbid);
    }

    public Set<String> getHorizontalMirrorModeSet() {
        return liveRoom().getSpeakQueueVM().getHorizontalMirrorModeSet();
    }

    public Set<String> getVerticalMirrorModeSet() {
        return liveRoom().getSpeakQueueVM().getVerticalMirrorModeSet();
    }

    /**
     * Sends one mirror request per online user, setting the chosen axis to open and keeping the
     * other axis as given by whether the user's number is in its current set. For example, opening
     * horizontal for a user in the vertical set sends 1 and 1; for a user in neither set it sends
     * 1 and 0.
     */
    private void mirrorAll(boolean horizontal, boolean open) {
        for (IUserModel user : liveRoom().getOnlineUserVM().getUsers()) {
            LPMirrorModeModel model = new LPMirrorModeModel();
            model.isToAll = true;
            model.userNumber = user.getNumber();
            boolean h = horizontal ? open : getHorizontalMirrorModeSet().contains(user.getNumber());
            boolean v = horizontal ? getVerticalMirrorModeSet().contains(user.getNumber()) : open;
            model.horizonMirrorMode = h ? 1 : 0;
            model.verticalMirrorMode = v ? 1 : 0;
            liveRoom().getSpeakQueueVM().requestMirrorMode(model);
        }
    }

    public void switchAllHorizonMirrorMode(boolean open) {
        mirrorAll(true, open);
    }

    public void switchAllVerticalMirrorMode(boolean open) {
        mirrorAll(false, open);
    }

    /** The CDN lines of the mixed stream. */
    public int getCDNCount() {
        return liveRoom().getPlayer().getCDNCountOfMixStream();
    }

    /** The room's TCP CDN tags, by line. */
    public List<String> getTcpCdnTag() {
        return liveRoom().getTcpCdnTags();
    }

    public void showSwitchLinkTypeError() {
        showToastMessage(getString(R.string.bjy_base_setting_switch_link_fail));
    }

    public void setRemarksEnable(boolean enable) {
        Object ppt = routerViewModel.pptViewData.getValue();
        // Does nothing unless the router currently holds a PPTView.
        if (ppt instanceof PPTView) ((PPTView) ppt).setRemarksEnable(enable);
    }

    /** Allows (0) or forbids (1) students to turn the PPT pages themselves. */
    public void switchChangePPTEnable(int position) {
        // Any position other than 0 forbids, and the state is stored before the request is sent.
        studentSwitchPPTForbidden = position != 0;
        liveRoom().requestForbidStudentSwitchPPT(studentSwitchPPTForbidden);
    }

    /** Music mode is offered with WebRTC rooms. */
    public boolean enableMusicMode() {
        return isUseWebRTC();
    }

    /** False, with the message, for a second change within a second. */
    public boolean checkClickable(String message) {
        long now = System.currentTimeMillis();
        // For example, after a click accepted at 5000 ms, a click at 5600 is refused and one at
        // 6000 is accepted, since exactly 1000 ms is not under the limit.
        if (now - lastClickTime < 1000) {
            showToastMessage(message);
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public void showToastMessage(String message) {
        // Skipped when the fragment has no context.
        if (getContext() != null) Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
