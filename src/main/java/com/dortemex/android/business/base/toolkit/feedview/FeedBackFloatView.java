/*
 * Builds a floating feedback button that opens an operations popup at its own spot on screen. The
 * superclass reports which side the button settled on through onAttachLeft and onAttachRight.
 * Those callbacks record the coordinates and flip the background and arrow glyph to match. A tap
 * or autoShowPop hides the button and shows the FeedBackPositionPopup. The popup's dismiss
 * listener brings the button back however the popup closes. updateSupportView and needSupport pass
 * support state to the popup and to FeedBackUtils.
 */
package com.dortemex.android.business.base.toolkit.feedview;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.toolkit.feedview.model.OperationModel;
import com.dortemex.android.lib.util.PreferenceStore;
import com.dortemex.android.lib.widget.view.FloatWindow;
import com.dortemex.android.platform.sensor.bury.SensorBury;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 反馈相关 操作小悬浮窗
 */
public class FeedBackFloatView extends FloatWindow {

    /**
     * Held weakly, and every use reads the activity through get(), so this view does not keep the
     * activity alive by itself.
     */
    private final WeakReference<Activity> activityRef;

    /**
     * The same list instance is handed to the popup, so needSupport checks exactly the operations
     * the popup lists.
     */
    private List<OperationModel> operations;
    /**
     * Created once in the constructor and never replaced, so the null checks below only guard
     * construction order.
     */
    private final FeedBackPositionPopup popup;
    private WindowManager windowManager;
    //记录当前悬浮球X坐标
    private int posX;
    //记录当前悬浮球Y坐标
    private int posY;

    /**
     * @param activity          Activity
     * @param operations        操作列表
     * @param feedbackFrom      意见反馈出发页
     */
    public FeedBackFloatView(Activity activity, List<OperationModel> operations, String feedbackFrom) {
        super(activity);
        this.activityRef = new WeakReference<>(activity);
        this.operations = operations;

        // The icon font makes the arrow text render as a glyph; onAttachLeft and onAttachRight
        // later swap which glyph string it shows.
        TextView tvIconArrow = findViewById(R.id.tvIconArrow);
        tvIconArrow.setTypeface(Typeface.createFromAsset(activityRef.get().getAssets(), "fonts/iconfont.ttf"));

        // feedbackFrom becomes the popup's feedbackType, which FeedBackUtils.doAction passes on
        // when an item is tapped.
        popup =  new FeedBackPositionPopup(activityRef.get(), operations, feedbackFrom);

        // Pairs with setVisibility(GONE) in onFloatClick and autoShowPop: item click, pack-up and
        // outside touch all dismiss the popup, and each dismissal makes the button visible again.
        popup.setOnDismissListener(() -> restoreView());
    }

    private void restoreView(){
        setVisibility(View.VISIBLE);
    }

    /**
     * 首次进入某些页面自动展开悬浮球弹层
     */
    public void autoShowPop(){
        boolean canAuto = PreferenceStore.getInstance(activityRef.get()).getBoolean("autoShowFeedPop", true);
        if(canAuto && popup != null){
            // The no-argument overload places the popup by FeedBackPopup's fixed bottom-right
            // offsets, not by the recorded posX/posY.
            popup.showOperationPopup();
            //隐藏悬浮按钮
            setVisibility(View.GONE);
            PreferenceStore.setBoolean(activityRef.get(), "autoShowFeedPop", false);
        }
    }

    public void showView(){
        setVisibility(View.VISIBLE);
    }

    public void hideView(){
        setVisibility(View.GONE);
        // Closes the popup along with the button; dismissOperationPop only acts when the popup is
        // showing.
        if(popup != null)
            popup.dismissOperationPop();
    }

    public void destroyFloatView(){
        if(windowManager != null)
            windowManager.removeViewImmediate(this);
        // Also closes the popup, so it does not stay on screen after the button is removed.
        if(popup != null)
            popup.dismissOperationPop();
    }

    /**
     * 是否有需要技术支持的功能
     * @return true：有
     */
    public boolean needSupport(){
        // True when any operation's code is TECHNICAL_SUPPORT; a null list yields false because
        // FeedBackUtils catches the exception.
        return FeedBackUtils.isContainsTechSupport(operations);
    }

    /**
     * 更新技术支持记录相关UI
     * @param supportId     技术支持记录Id
     * @param detailId      需要技术支持的详情ItemId
     * @param detailType    详情Id类型
     * @param hasRed        是否需要显示红点
     */
    public void updateSupportView(String supportId, String detailId, String detailType, boolean hasRed){
        // The popup keeps these ids for the next technical-support tap and sets the red dot on
        // that item.
        if(popup != null)
            popup.updateSupportView(supportId, detailId, detailType, hasRed);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_feed_back_float_view;
    }

    @Override
    protected void onAttachLeft(View view, int x, int y) {
        // Recorded so onFloatClick can open the popup with its top-left corner at the button's
        // last attach point.
        posX = x;
        posY = y;
        // A button on the left edge gets the left background and a right-pointing arrow, which
        // points into the screen.
        view.findViewById(R.id.flFloatBtn).setBackgroundResource(R.drawable.bg_feedback_float_view_left);

        TextView tvIconArrow = view.findViewById(R.id.tvIconArrow);
        tvIconArrow.setText(getResources().getString(R.string.icon_arrow_right));
    }

    @Override
    protected void onExpanded(View view) {

    }

    @Override
    protected void onAttachRight(View view, int x, int y) {
        posX = x;
        posY = y;

        // Mirror of onAttachLeft: right background and a left-pointing arrow.
        view.findViewById(R.id.flFloatBtn).setBackgroundResource(R.drawable.bg_feedback_float_view_right);

        TextView tvIconArrow = view.findViewById(R.id.tvIconArrow);
        tvIconArrow.setText(getResources().getString(R.string.icon_arrow_left));
    }

    @Override
    protected void onCollapsed(View view) {

    }

    @Override
    protected void onFloatClick(View view) {
        // Tracking is wrapped so that an exception, such as one from a cleared activity reference,
        // does not stop the popup from opening.
        try {
            SensorBury.trackClickElement("click_tools_pop","/app/toolsPop",activityRef.get().getClass().getSimpleName(),"");
        }catch (Exception e){
            e.printStackTrace();
        }
        //popup显示在悬浮球当前位置
        popup.showOperationPopup(posX,posY);
        //隐藏悬浮按钮
        setVisibility(View.GONE);
    }

    @Override
    protected Location getDefaultLocation() {
        // The button starts on the right edge until the superclass reports an attach side.
        return Location.RIGHT;
    }



}
