/*
 * Shows the list of feedback operations in a popup and dispatches a tapped item to
 * FeedBackUtils.doAction. initView runs from the constructor and builds the content view, the
 * non-scrolling list, the pack-up row and the outside-touch handling. The show methods rebuild the
 * popup if it is null and skip showing while it is already up or the activity is finishing.
 * updateSupportView stores the technical-support ids that later item taps forward, and toggles
 * that item's red dot.
 */
package com.dortemex.android.business.base.toolkit.feedview;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.toolkit.feedview.adapter.FeedBackOperationAdapter;
import com.dortemex.android.business.base.toolkit.feedview.model.OperationModel;
import com.dortemex.android.lib.util.DimenUtils;
import com.dortemex.android.lib.util.NullCheckUtils;
import com.dortemex.android.lib.widget.popup.CompatPopupWindow;

import java.lang.ref.WeakReference;
import java.util.List;

public class FeedBackPopup {

    /**
     * Protected so FeedBackPositionPopup can check isFinishing before showing.
     */
    protected final WeakReference<Activity> activityRef;

    /**
     * Both are set in initView and used by the subclass's positioned show method.
     */
    protected CompatPopupWindow popup;
    protected View contentView;

    private final String feedbackType;
    private FeedBackOperationAdapter adapter;
    private final List<OperationModel> operations;
    /**
     * Offsets for the bottom-right placement in showOperationPopup(), measured from the END and
     * BOTTOM edges.
     */
    private int popupOffsetX;
    private int popupOffsetY;

    /**
     * These are null until updateSupportView runs. doAction treats null like empty, so with no ids
     * a support tap opens the new-support page.
     */
    private String supportId;
    private String detailId;
    private String detailType;

    public FeedBackPopup(Activity activity, List<OperationModel> operations, String feedbackType) {
        this.activityRef = new WeakReference<>(activity);
        this.operations = operations;
        this.feedbackType = feedbackType;

        initView();
    }

    protected void initView(){
        contentView = activityRef.get().getLayoutInflater().inflate(R.layout.layout_pop_feed_back_operation, null);
        popup = new CompatPopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView tvIconArrow = contentView.findViewById(R.id.tvIconArrow);
        tvIconArrow.setTypeface(Typeface.createFromAsset(activityRef.get().getAssets(), "fonts/iconfont.ttf"));

        RecyclerView rvOperation = contentView.findViewById(R.id.rvOperation);
        // Vertical scrolling is disabled, so the list shows every item within the popup's
        // wrap-content height.
        rvOperation.setLayoutManager(new LinearLayoutManager(activityRef.get()) {
            @Override
            public boolean canScrollVertically() {
                //禁止列表垂直滑动
                return false;
            }
        });
        // The adapter wraps the caller's list, so updateSupportView's setHasRed changes the same
        // OperationModel objects.
        adapter = new FeedBackOperationAdapter(operations);
        adapter.setOnItemClickListener((adapter, view, position) -> onOperationClicked(adapter, view, position));
        rvOperation.setAdapter(adapter);

        LinearLayout llPackUp = (LinearLayout)contentView.findViewById(R.id.llPackUp);
        llPackUp.setOnClickListener(v -> onPackUpClicked(v));

        //使popup可以响应outside事件
        ColorDrawable dw = new ColorDrawable(0);
        // A transparent (color 0) background drawable is set together with
        // setOutsideTouchable(true).
        popup.setBackgroundDrawable(dw);
        popup.setOutsideTouchable(true);

        popupOffsetX = DimenUtils.dip2px(8);
        // The vertical offset is 200dp plus the content view's measured height at this point plus
        // 50dp, with both dp values converted by dip2px.
        popupOffsetY = DimenUtils.dip2px(200) + contentView.getMeasuredHeight() + DimenUtils.dip2px(50);
    }

    /**
     * 操作列表项点击事件监听
     */
    private void onOperationClicked(BaseQuickAdapter adapter, View view, int position) {
        // The position is checked against this.adapter's data, which the lambda parameter of the
        // same name hides, so stale or negative positions are ignored.
        if(NullCheckUtils.checkNotNull(this.adapter) && position >= 0 && position < this.adapter.getData().size()){//非空判断
            // Dismissing first runs the dismiss listener, so the float button reappears before the
            // target page opens.
            popup.dismiss();
            // Any exception from tracking or navigation is printed instead of escaping the click
            // handler.
            try {
                FeedBackUtils.doAction(activityRef.get(), this.adapter.getData().get(position).getCode(), feedbackType,supportId,detailId,detailType,this.adapter.getData().get(position).getName());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 收起提示点击事件监听
     */
    private void onPackUpClicked(View view) {
        if(popup != null)
            popup.dismiss();
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener){
        // initView runs in the constructor, so popup is normally set here; the listener is lost
        // only if popup is null.
        if(popup != null)
            popup.setOnDismissListener(onDismissListener);
    }

    /**
     * 展示Popup
     */
    public void showOperationPopup() {
        try {
            // Rebuilds the view, adapter and offsets if the popup is missing.
            if(popup == null){
                initView();
            }
            // Does not show twice or attach to an activity that is closing.
            if(popup.isShowing() || activityRef.get().isFinishing()){
                return;
            }
            //popup显示在屏幕右下方
            popup.showAtLocation(contentView, Gravity.END|Gravity.BOTTOM, popupOffsetX, popupOffsetY);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void dismissOperationPop(){
        try {
            // Only dismisses a popup that is showing, so repeated calls are harmless.
            if(popup != null && popup.isShowing())
                popup.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void updateSupportView(String supportId, String detailId, String detailType, boolean hasRed){
        // The ids are stored before the adapter check, so later taps use them even if the list
        // cannot be refreshed.
        this.detailId = detailId;
        this.detailType = detailType;
        this.supportId = supportId;
        try {
            if(adapter != null){
                for(OperationModel model : adapter.getData()){
                    // Only the first TECHNICAL_SUPPORT item gets the red-dot flag; the loop stops
                    // there.
                    if(TextUtils.equals(model.getCode(), "TECHNICAL_SUPPORT")){
                        model.setHasRed(hasRed);
                        break;
                    }
                }
                // The whole list is redrawn so the red-dot change appears while the popup is open.
                adapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
