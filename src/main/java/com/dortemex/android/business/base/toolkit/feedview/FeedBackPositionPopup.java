/*
 * Adds a show overload that places the popup's top-left corner at given window coordinates;
 * FeedBackFloatView passes the button's last attach position.
 */
package com.dortemex.android.business.base.toolkit.feedview;

import android.app.Activity;
import android.view.Gravity;

import com.dortemex.android.business.base.toolkit.feedview.model.OperationModel;

import java.util.List;

/**
 * 相较于FeedBackPopup，以手动计算结果作为popup显示位置
 */
class FeedBackPositionPopup extends FeedBackPopup{

    /**
     * Building and click handling are inherited unchanged; only placement differs.
     */
    public FeedBackPositionPopup(Activity activity, List<OperationModel> operations, String feedbackType) {
        super(activity, operations, feedbackType);
    }

    /**
     * 展示Popup
     * @param x     显示位置X坐标
     * @param y     显示位置Y坐标
     */
    public void showOperationPopup(int x, int y) {
        try {
            if(popup == null){
                initView();
            }
            // Uses the same guards as the parent's show: already-showing popups and finishing
            // activities are skipped.
            if(popup.isShowing() || activityRef.get().isFinishing()){
                return;
            }
            //popup以传入坐标为左上角显示
            popup.showAtLocation(contentView, Gravity.LEFT|Gravity.TOP, x, y);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
