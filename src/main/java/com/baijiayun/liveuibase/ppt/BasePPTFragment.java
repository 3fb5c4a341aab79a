/*
 * Holds the whiteboard tool views that a subclass supplies through setters in initView, and
 * connects them to PPTViewModel and the room. observeActions runs the setup in order: initView,
 * attach the room to the PPT view, enable drawing for teachers and assistants, show or hide the
 * brush area, then set up the pen board. Each wired tool button checks itself alone and sends a
 * ShapeChangeData through pptViewModel, which applies it to the PPT view only while drawing is
 * enabled. The pen board wrapper lives from initZXYBSDK until onDestroyView.
 */
package com.baijiayun.liveuibase.ppt;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.toolbox.zxyb.WritingBoardWrapper;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.liveuibase.base.BasePadFragment;
import com.baijiayun.liveuibase.ppt.popupwindow.DrawGraphPopupWindow;
import com.baijiayun.liveuibase.ppt.popupwindow.DrawWidthPopupWindow;
import com.baijiayun.liveuibase.ppt.popupwindow.DrawWordPopupWindow;
import com.baijiayun.liveuibase.widgets.common.CheckImageView;
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;
import com.baijiayun.liveuibase.widgets.toolbar.ShapeChangeData;

/**
 * The PPT and whiteboard panel: the PPT view of the room and its brush menu (pen, marker, shapes, text, select,
 * eraser, clear all, laser), whose pop-ups pass colour, width and shape to the router. Subclasses set the views in
 * initView() and then call initBrushMenu().
 */
public abstract class BasePPTFragment extends BasePadFragment {
    /**
     * Created with the fragment rather than taken from a ViewModelProvider, so each new fragment
     * instance starts with its own model, with drawing disabled.
     */
    protected PPTViewModel pptViewModel = new PPTViewModel();
    private PPTView pptView;
    private View pptMenuLayout;
    private View brushDragLayout;
    private ViewGroup laserViewGroup;
    private ViewGroup textEditViewGroup;
    private CheckImageView eraserCheckImageView;
    private CheckImageView doodleBrushCheckImageView;
    private CheckImageView markBrushCheckImageView;
    private CheckImageView graphBrushCheckImageView;
    private CheckImageView selectBrushCheckImageView;
    private CheckImageView wordBrushCheckImageView;
    private CheckImageView laserBrushCheckImageView;
    private View eraserAllImageView;

    /**
     * Must set the views through the setters below. observeActions calls it before reading
     * pptView, and any view left null is skipped everywhere.
     */
    protected abstract void initView();

    /** The hand-writing pen board: the panel's board icon shows and drives its connection. */
    @Nullable
    protected WritingBoardWrapper writingBoardWrapper;

    protected void initZXYBSDK() {
        ImageView icon = getBleIcon();
        // There is no pen board when the panel has no board icon, the activity is not an
        // AppCompatActivity, or the room is not ready; in that case the icon keeps its own
        // visibility.
        if (icon == null || !(getActivity() instanceof AppCompatActivity) || routerViewModel.getLiveRoom() == null) return;
        // Destroys any wrapper from an earlier call, so a repeated observeActions keeps just one.
        if (writingBoardWrapper != null) writingBoardWrapper.onDestroy();
        writingBoardWrapper = new WritingBoardWrapper((AppCompatActivity) getActivity(), routerViewModel.getLiveRoom(), icon);
        WritingBoardWrapper.Config config = new WritingBoardWrapper.Config();
        config.setBleConnectResId(R.drawable.base_ic_writing_board_ble_connect);
        config.setBleDisconnectResId(R.drawable.base_ic_writing_board_ble_disconnect);
        config.setBleSleepResId(R.drawable.base_ic_writing_board_ble_sleep);
        config.setUsbConnectResId(R.drawable.base_ic_writing_board_usb_connect);
        config.setUsbDisconnectResId(R.drawable.base_ic_writing_board_usb_disconnect);
        config.setUsbSleepResId(R.drawable.base_ic_writing_board_usb_sleep);
        writingBoardWrapper.setConfig(config);
        // A wired board (USB or serial port) is looked for at once; a Bluetooth one when the user scans for it.
        if (routerViewModel.getLiveRoom().getZxybvm().getConnectType() != LPConstants.ZXYBConnectType.TYPE_BLE) {
            routerViewModel.getLiveRoom().getZxybvm().initZXYB(getActivity());
        }
        // The icon appears only once the wrapper and its config are in place.
        icon.setVisibility(View.VISIBLE);
    }

    /** The teacher invites this user to speak; the panels that answer it override this. */
    protected void showSpeakInviteDlg(int invite) {
    }

    @Override
    public void onDestroyView() {
        // Releases the board before the view goes, and clears the field so a later initZXYBSDK
        // starts fresh.
        if (writingBoardWrapper != null) writingBoardWrapper.onDestroy();
        writingBoardWrapper = null;
        super.onDestroyView();
    }

    @Override
    protected void observeActions() {
        super.observeActions();
        // The views must exist before the next lines read pptView and brushDragLayout.
        initView();
        if (pptView != null && routerViewModel.getLiveRoom() != null) pptView.attachLiveRoom(routerViewModel.getLiveRoom());
        pptViewModel.setPptView(pptView);
        // With no room, drawing stays off, so pptViewModel drops every mode except Normal.
        pptViewModel.setEnableDrawing(routerViewModel.getLiveRoom() != null && routerViewModel.getLiveRoom().isTeacherOrAssistant());
        if (pptViewModel.isEnableDrawing()) showPPTDrawBtn(); else hidePPTDrawBtn();
        // Runs after initView, so a subclass's getBleIcon can return a view it has already set up.
        initZXYBSDK();
    }

    /** Wires the brush buttons: each checks itself alone and sets the whiteboard's mode. */
    protected void initBrushMenu() {
        bind(doodleBrushCheckImageView, LPConstants.PPTEditMode.ShapeMode, "pen", () -> new DrawWidthPopupWindow(false, requireContext(), routerViewModel));
        bind(markBrushCheckImageView, LPConstants.PPTEditMode.ShapeMode, "marker", () -> new DrawWidthPopupWindow(true, requireContext(), routerViewModel));
        bind(graphBrushCheckImageView, LPConstants.PPTEditMode.ShapeMode, "graph", () -> new DrawGraphPopupWindow(requireContext(), routerViewModel));
        bind(wordBrushCheckImageView, LPConstants.PPTEditMode.ShapeMode, "text", () -> new DrawWordPopupWindow(requireContext(), routerViewModel));
        // Select and eraser carry no shape name and open no pop-up.
        bind(selectBrushCheckImageView, LPConstants.PPTEditMode.SelectMode, null, null);
        bind(eraserCheckImageView, LPConstants.PPTEditMode.EraserMode, null, null);
        // Laser draws in ShapeMode with the shape name laser and opens no pop-up.
        bind(laserBrushCheckImageView, LPConstants.PPTEditMode.ShapeMode, "laser", null);
        // Clear-all sets the PPT view to Normal directly, not through pptViewModel, so
        // drawingStatus keeps its last value while every tool button is unchecked.
        if (eraserAllImageView != null) {
            eraserAllImageView.setOnClickListener(v -> {
                if (pptView != null) pptView.eraseAllShapes();
                if (pptView != null) pptView.setPPTEditMode(LPConstants.PPTEditMode.Normal);
                uncheckAll();
            });
        }
    }

    private interface PopupMaker {
        android.widget.PopupWindow make();
    }

    /**
     * Null buttons are skipped, so a tool the subclass did not supply stays unwired. Example: with
     * the pen off, a click makes check true; all buttons uncheck, the pen checks, ShapeMode with
     * "pen" goes to pptViewModel, and a new width pop-up drops below the pen. Clicking the pen
     * again makes check false; all buttons stay unchecked and Normal with no shape is sent.
     */
    private void bind(CheckImageView button, LPConstants.PPTEditMode mode, String shape, PopupMaker popup) {
        if (button == null) return;
        button.setOnClickListener(v -> {
            // Read before uncheckAll, which would clear this button's own state.
            boolean check = !button.isChecked();
            uncheckAll();
            button.setChecked(check);
            pptViewModel.changeDrawingStatus(new ShapeChangeData(check ? mode : LPConstants.PPTEditMode.Normal, check ? shape : null));
            // A new pop-up is built on every check; none is shown when unchecking.
            if (check && popup != null) popup.make().showAsDropDown(button);
        });
    }

    /**
     * Covers the seven tool buttons but not the clear-all view, which is not a CheckImageView.
     */
    private void uncheckAll() {
        for (CheckImageView b : new CheckImageView[]{eraserCheckImageView, doodleBrushCheckImageView, markBrushCheckImageView,
                graphBrushCheckImageView, selectBrushCheckImageView, wordBrushCheckImageView, laserBrushCheckImageView}) {
            if (b != null) b.setChecked(false);
        }
    }

    /** The pen board's connect progress, when the panel shows it. */
    @Nullable
    protected ProgressCircleView getBleProgress() {
        return null;
    }

    @Nullable
    protected ImageView getBleIcon() {
        return null;
    }

    protected void hidePPTDrawBtn() {
        if (brushDragLayout != null) brushDragLayout.setVisibility(View.GONE);
    }

    protected void showPPTDrawBtn() {
        if (brushDragLayout != null) brushDragLayout.setVisibility(View.VISIBLE);
    }

    protected void enableAllToolbarItem(boolean enable) {
        // Eight views: the seven tools plus clear-all.
        for (View b : new View[]{eraserCheckImageView, doodleBrushCheckImageView, markBrushCheckImageView, graphBrushCheckImageView,
                selectBrushCheckImageView, wordBrushCheckImageView, laserBrushCheckImageView, eraserAllImageView}) {
            if (b != null) b.setEnabled(enable);
        }
    }

    protected void showBottomMenu() {
        if (pptMenuLayout != null) pptMenuLayout.setVisibility(View.VISIBLE);
    }

    protected void hideBottomMenu() {
        if (pptMenuLayout != null) pptMenuLayout.setVisibility(View.GONE);
    }

    /** The teacher gave (true) or took back drawing on the H5 courseware. */
    protected void showH5PPTAuth(@Nullable Boolean authorize) {
        // A null authorize counts as false. When it turns false, the current mode and the checked
        // buttons stay as they are, but later tool changes other than Normal are dropped.
        pptViewModel.setEnableDrawing(Boolean.TRUE.equals(authorize));
    }

    @NonNull
    public PPTView getPptView() {
        return pptView;
    }

    public void setPptView(@NonNull PPTView pptView) {
        this.pptView = pptView;
    }

    public View getPptMenuLayout() {
        return pptMenuLayout;
    }

    public void setPptMenuLayout(View pptMenuLayout) {
        this.pptMenuLayout = pptMenuLayout;
    }

    public View getBrushDragLayout() {
        return brushDragLayout;
    }

    public void setBrushDragLayout(View brushDragLayout) {
        this.brushDragLayout = brushDragLayout;
    }

    public ViewGroup getLaserViewGroup() {
        return laserViewGroup;
    }

    public void setLaserViewGroup(ViewGroup laserViewGroup) {
        this.laserViewGroup = laserViewGroup;
    }

    public ViewGroup getTextEditViewGroup() {
        return textEditViewGroup;
    }

    public void setTextEditViewGroup(ViewGroup textEditViewGroup) {
        this.textEditViewGroup = textEditViewGroup;
    }

    public CheckImageView getEraserCheckImageView() {
        return eraserCheckImageView;
    }

    /**
     * Tool setters must run before initBrushMenu, because bind captures the button passed at that
     * time and a view set later gets no click handler. uncheckAll and enableAllToolbarItem, by
     * contrast, read the fields on each call.
     */
    public void setEraserCheckImageView(CheckImageView view) {
        eraserCheckImageView = view;
    }

    public CheckImageView getDoodleBrushCheckImageView() {
        return doodleBrushCheckImageView;
    }

    public void setDoodleBrushCheckImageView(CheckImageView view) {
        doodleBrushCheckImageView = view;
    }

    public CheckImageView getMarkBrushCheckImageView() {
        return markBrushCheckImageView;
    }

    public void setMarkBrushCheckImageView(CheckImageView view) {
        markBrushCheckImageView = view;
    }

    public CheckImageView getGraphBrushCheckImageView() {
        return graphBrushCheckImageView;
    }

    public void setGraphBrushCheckImageView(CheckImageView view) {
        graphBrushCheckImageView = view;
    }

    public CheckImageView getSelectBrushCheckImageView() {
        return selectBrushCheckImageView;
    }

    public void setSelectBrushCheckImageView(CheckImageView view) {
        selectBrushCheckImageView = view;
    }

    public CheckImageView getWordBrushCheckImageView() {
        return wordBrushCheckImageView;
    }

    public void setWordBrushCheckImageView(CheckImageView view) {
        wordBrushCheckImageView = view;
    }

    public CheckImageView getLaserBrushCheckImageView() {
        return laserBrushCheckImageView;
    }

    public void setLaserBrushCheckImageView(CheckImageView view) {
        laserBrushCheckImageView = view;
    }

    public View getEraserAllImageView() {
        return eraserAllImageView;
    }

    public void setEraserAllImageView(View view) {
        eraserAllImageView = view;
    }
}
