/*
 * Static helpers for the feedback views. They turn server feature entries into enabled
 * OperationModels with icons, detect an enabled investor channel, check a list for technical
 * support, and route a tapped operation code to the matching page.
 */
package com.dortemex.android.business.base.toolkit.feedview;

import android.app.Activity;
import android.text.TextUtils;

import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.toolkit.JumpHelper;
import com.dortemex.android.business.base.toolkit.feedview.model.FeedBackFeatureModel;
import com.dortemex.android.business.base.toolkit.feedview.model.OperationModel;
import com.dortemex.android.business.base.toolkit.kefu.manager.KeFuChatManager;
import com.dortemex.android.platform.sensor.bury.SensorBury;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈相关工具类
 */
public class FeedBackUtils {

    /**
     * 将列表数据从 FeedBackFeatureModel 转 OperationModel。并剔除未使能项
     */
    public static List<OperationModel> changeList(List<FeedBackFeatureModel> models){
        // An empty input gives an empty list; disabled entries are dropped.
        List<OperationModel> operations = new ArrayList<>();
        for(FeedBackFeatureModel model : models){
            if(model.isEnable()){
                // Example: an enabled entry with feature FEEDBACK becomes an OperationModel
                // carrying icon_feedback_question.
                operations.add(new OperationModel(model.getFeature(), model.getFeatureName(), iconForFeature(model.getFeature())));
            }
        }
        return operations;
    }



    /**
     * A matching entry counts only when it is enabled; a disabled INVESTOR_FEEDBACK_CHANNEL entry
     * gives false.
     */
    public static boolean isInvestor(List<FeedBackFeatureModel> models){
        for(FeedBackFeatureModel model : models){
            if(model.isEnable() && TextUtils.equals("INVESTOR_FEEDBACK_CHANNEL",model.getFeature())){
                return true;
            }
        }
        return false;
    }


    /**
     * 根据Feature值取操作图标
     */
    private static int iconForFeature(String feature){
        // Unknown features keep the default icon, and so does SCREEN_CAPTURE, which has an empty
        // case.
        int imgId = R.drawable.business_base_icon_default;
        // Switching on a null String throws NullPointerException, so a null feature fails here.
        switch (feature){
            case "FEEDBACK":
                imgId = R.drawable.icon_feedback_question;
                break;
            case "MANUAL_SERVICE":
                imgId = R.drawable.icon_feedback_service;
                break;
            case "TECHNICAL_SUPPORT":
                imgId = R.drawable.icon_feedback_support;
                break;
            case "SCREEN_CAPTURE":
                break;
            default:
                break;

        }

        return imgId;
    }

    /**
     * 点击反馈悬浮窗时具体操作
     * @param supportId                 技术支持记录Id
     */
    public static void doAction(Activity context, String code, String feedbackType,String supportId,String detailId,String detailType,String title) {

        //sensor埋点
        SensorBury.trackClickElement("click_tools_pop_btn","/app/toolsPop",title,"");

        // The click is tracked before this switch for every code, including SCREEN_CAPTURE and
        // unknown codes that do nothing.
        switch (code) {
            case "FEEDBACK":
                JumpHelper.jumpSuggestV2(context, feedbackType, true,"");
                break;
            case "TECHNICAL_SUPPORT":
                // Order of precedence: both detail ids set opens the detail page; otherwise a
                // supportId opens the edit page; otherwise the new-support page opens. Example:
                // detailId "7" with an empty detailType skips the detail page.
                if(!TextUtils.isEmpty(detailId) && !TextUtils.isEmpty(detailType)){
                    JumpHelper.jumpTechSupportDetail(context, detailId, detailType);
                }else{
                    if(TextUtils.isEmpty(supportId))
                        JumpHelper.jumpTechSupport(context, feedbackType);
                    else
                        JumpHelper.jumpEditSupport(context, supportId);
                }
                break;
            case "SCREEN_CAPTURE":
                break;
            case "MANUAL_SERVICE":
                KeFuChatManager.getInstance().startCommonChart(context,"商户APP客服","/shop/customerService");
                break;
            default:
                break;
        }
    }

    /**
     * 是否包含["TECHNICAL_SUPPORT"]
     */
    public static boolean isContainsTechSupport(List<OperationModel> operations){
        // A null list makes the for-each throw, and the catch turns that into false.
        try {
            for(OperationModel model : operations){
                if(TextUtils.equals(model.getCode(), "TECHNICAL_SUPPORT"))
                    return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

}
