// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.ppt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;

/**
 * The room's courseware and whiteboard. The engine that draws documents and shapes is not in this program: the view
 * keeps the document, page and display settings the UI sets and shows the background colour.
 */
public class PPTView extends FrameLayout {
    private LiveRoom liveRoom;
    private OnDoubleTapListener onDoubleTapListener;
    private boolean animPPTEnable;
    private boolean remarksEnable;
    private boolean pageViewShown = true;
    private int currentPage;
    private LPConstants.LPPPTShowWay pptShowWay = LPConstants.LPPPTShowWay.SHOW_COVERED;
    private LPConstants.PPTEditMode editMode = LPConstants.PPTEditMode.Normal;

    public PPTView(Context context) {
        super(context);
    }

    public PPTView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    public void setPPTBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setOnDoubleTapListener(OnDoubleTapListener listener) {
        onDoubleTapListener = listener;
    }

    public OnDoubleTapListener getOnDoubleTapListener() {
        return onDoubleTapListener;
    }

    public boolean isHavePPT() {
        return liveRoom != null && !liveRoom.getDocListVM().getDocList().isEmpty();
    }

    public boolean didRoomContainsAnimPPT() {
        return false;
    }

    public boolean didRoomContainsH5PPT() {
        return false;
    }

    public boolean isAnimPPTEnable() {
        return animPPTEnable;
    }

    /** Switches between animated and static pages; refused (false) when the room has no animated document. */
    public boolean setAnimPPTEnable(boolean enable) {
        if (enable && !didRoomContainsAnimPPT()) return false;
        animPPTEnable = enable;
        return true;
    }

    public boolean isRemarksEnable() {
        return remarksEnable;
    }

    public void setRemarksEnable(boolean enable) {
        remarksEnable = enable;
    }

    public LPConstants.LPPPTShowWay getPptShowWay() {
        return pptShowWay;
    }

    public void setPPTShowWay(LPConstants.LPPPTShowWay way) {
        pptShowWay = way;
    }

    public void hidePageView() {
        pageViewShown = false;
    }

    public boolean isPageViewShown() {
        return pageViewShown;
    }

    public int getCurrentPageIndex() {
        return currentPage;
    }

    public void updatePage(int page) {
        currentPage = page;
    }

    public LPConstants.PPTEditMode getPPTEditMode() {
        return editMode;
    }

    public void setPPTEditMode(LPConstants.PPTEditMode mode) {
        editMode = mode;
    }

    /** Erases every shape drawn on the whiteboard; the shapes are drawn by the engine, not here. */
    public void eraseAllShapes() {
    }
}
