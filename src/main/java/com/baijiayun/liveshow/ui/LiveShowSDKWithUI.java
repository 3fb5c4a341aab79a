/*
 * Entry point for opening a live show room with the bundled UI. Each enterRoom overload checks its
 * model, logs and returns on bad input, installs the default login-conflict dialog unless a custom
 * handler is set, then starts LiveShowActivity with the model as an extra. All other setters
 * forward their argument to static setters on LiveShowActivity, so no activity instance is needed
 * to call them. The nested interfaces define the callbacks callers may supply for exit, login
 * conflict, gifts and shop products.
 */
package com.baijiayun.liveshow.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baijia.bjydialog.MaterialDialog;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.baijiayun.livecore.models.LPLiveProductModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.liveuibase.listeners.share.LPShareListener;
import com.baijiayun.liveuibase.widgets.webview.ControllerWebView;

import java.util.List;

public class LiveShowSDKWithUI {

    /**
     * Receives the conflict type and a callback. The default handler below answers only by calling
     * exit on it.
     */
    public interface RoomEnterConflictListener {
        void onConflict(Context context, LPConstants.LPEndType conflictType, LPRoomExitCallback roomExitCallback);
    }

    /**
     * 直播间回调，可以结合 {@link LPRoomExitCallback} 防止退出直播间
     */
    public interface LPRoomExitListener {
        void onRoomExit(Context context, LPRoomExitCallback roomExitCallback);
    }

    public interface LPRoomExitCallback {
        /**
         * 取消退出操作
         */
        void cancel();

        /**
         * 确定退出操作
         */
        void exit();
    }

    /**
     * 直播间点击礼物的回调事件，可通过{@link #setOnGiftClickListener(LPRoomGiftClickListener)}设置
     */
    public interface LPRoomGiftClickListener {
        void onClick(View view, LiveRoom liveRoom, @Nullable LPError error, @Nullable LPLiveGiftModel selectedItem, int selectedPosition);
    }

    /**
     * 进入房间出错的回调接口
     */
    public interface LiveSDKEnterRoomListener {
        void onError(String error);
    }

    /**
     * 商品相关的回调，可以监听商品上下架等信息
     */
    public interface LPShopProductCallback {

        void onProductShelfStateChanged(Context context, LPLiveProductModel product, boolean isOnShelf);

        void onExplainProduct(Context context, ControllerWebView webView, LPLiveProductModel liveProduct);

        void onOpenProductDetail(Context context, ControllerWebView webView, LPLiveProductModel liveProduct);

        void onOpenBrowserToBuy(Context context, ControllerWebView webView, LPLiveProductModel liveProduct);
    }

    /**
     * 通过口令进入房间
     *
     * @param lpJoinCodeEnterRoomModel 请查看该类的注释
     */
    public static void enterRoom(Context context, LPJoinCodeEnterRoomModel lpJoinCodeEnterRoomModel) {
        // Each failed check only writes an error log and returns. Nothing is thrown, no listener
        // is called and no activity starts, so a caller cannot tell that nothing happened.
        if (lpJoinCodeEnterRoomModel == null) {
            LPLogger.e("lpJoinCodeEnterRoomModel is null");
            return;
        }
        // TextUtils.isEmpty treats both null and a zero-length name as empty. The name is checked
        // before the join code.
        if (TextUtils.isEmpty(lpJoinCodeEnterRoomModel.userName)) {
            LPLogger.e("name is empty");
            return;
        }
        if (TextUtils.isEmpty(lpJoinCodeEnterRoomModel.joinCode)) {
            LPLogger.e("code is empty");
            return;
        }
        // Runs on every enterRoom call. It installs the default dialog unless a listener was
        // given to setEnterRoomConflictListener.
        addDefaultLoginConflictCallback(context);
        Intent intent = new Intent(context, LiveShowActivity.class);
        // putExtra has overloads only for Parcelable, Serializable and basic types, so the model
        // must be Parcelable or Serializable. It is stored under the key code, and the signature
        // overload uses the key sign.
        intent.putExtra("code", lpJoinCodeEnterRoomModel);
        context.startActivity(intent);
    }

    /**
     * 通过signature进入房间
     *
     * @param lpSignEnterRoomModel 请查看该类的注释
     */
    public static void enterRoom(Context context, LPSignEnterRoomModel lpSignEnterRoomModel) {
        if (lpSignEnterRoomModel == null) {
            LPLogger.e("lpSignEnterRoomModel is null");
            return;
        }
        // Rejects zero and negative room ids, for example 0 or -1, before the signature is
        // checked.
        if (lpSignEnterRoomModel.roomId <= 0) {
            LPLogger.e("roomId is wrong");
            return;
        }
        if (TextUtils.isEmpty(lpSignEnterRoomModel.sign)) {
            LPLogger.e("sign is empty");
            return;
        }
        addDefaultLoginConflictCallback(context);
        Intent intent = new Intent(context, LiveShowActivity.class);
        intent.putExtra("sign", lpSignEnterRoomModel);
        context.startActivity(intent);
    }


    /**
     * Masks out the screen size bits and compares them to SCREENLAYOUT_SIZE_LARGE, so it is true
     * for large and xlarge screens.
     */
    private static boolean isPad(Context context) {
        return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);

    }

    /**
     * 设置退出直播间时的回调
     */
    public static void setRoomExitListener(LPRoomExitListener lpRoomExitListener) {
        LiveShowActivity.setRoomExitListener(lpRoomExitListener);
    }

    /**
     * 设置在其他设备登录的回调
     * 默认情况下当有多个终端进入同一个房间时会弹窗提示用户
     */
    public static void setEnterRoomConflictListener(RoomEnterConflictListener enterRoomConflictListener) {
        // The flag records whether the last listener given here was non-null. Passing null clears
        // it, so the next enterRoom installs the default dialog again.
        hasCustomConflictListener = enterRoomConflictListener != null;
        LiveShowActivity.setEnterRoomConflictListener(enterRoomConflictListener);
    }

    /**
     * Static and shared by both enterRoom overloads, so it lasts for the life of the process.
     */
    private static boolean hasCustomConflictListener;

    public static void setShopFragment(Fragment fragment) {
        LiveShowActivity.setLiveShowShopFragment(fragment);
    }

    public static void setGiftSendTimeOut(long timeout) {
        // Values below 10 are dropped with no log, and the previous timeout stays in effect. For
        // example, 5 is ignored and 10 is forwarded.
        if (timeout >= 10) {
            LiveShowActivity.setGiftSendTimeOut(timeout);
        }
    }

    public static void addGiftItems(List<LPLiveGiftModel> giftModels) {
        LiveShowActivity.addGiftModels(giftModels);
    }

    public static void setGiftItems(List<LPLiveGiftModel> giftModels) {
        LiveShowActivity.setGiftModels(giftModels);
    }

    public static void setOnShareClickListener(LPShareListener shareClickListener) {
        LiveShowActivity.setShareListener(shareClickListener);
    }

    public static void setOnGiftClickListener(LPRoomGiftClickListener giftClickListener) {
        LiveShowActivity.setLPRoomGiftClickListener(giftClickListener);
    }

    public static void setShopProductCallback(LPShopProductCallback shopProductCallback) {
        LiveShowActivity.setLPShopProductCallback(shopProductCallback);
    }

    /**
     * 设置直播间底部的滚动通知
     */
    public static void setLiveRoomMarqueeTape(String text){
        LiveShowActivity.setLiveRoomMarqueeTape(text);
    }

    /**
     * 设置直播间底部的滚动通知
     */
    public static void setLiveRoomMarqueeTape(String text, int index){
        LiveShowActivity.setLiveRoomMarqueeTape(text, index);
    }

    private static void addDefaultLoginConflictCallback(Context context) {
        // When the caller supplied a handler, returning here keeps enterRoom from overwriting it.
        if (hasCustomConflictListener) {
            return;
        }
        // Replaces any listener set on LiveShowActivity, including an earlier default, each time a
        // room is entered without a custom handler.
        LiveShowActivity.setEnterRoomConflictListener((context1, type, roomExitCallback) -> {
            String typeStr;
            // A null type would make this switch throw NullPointerException. PC_H5 and PC_HTML
            // both show PC网页, and a type not listed shows its enum constant name.
            switch (type) {
                case Android:
                    typeStr = "Android";
                    break;
                case iOS:
                    typeStr = "iOS";
                    break;
                case PC_Client:
                    typeStr = "PC客户";
                    break;
                case PC_H5:
                    typeStr = "PC网页";
                    break;
                case PC_HTML:
                    typeStr = "PC网页";
                    break;
                case PC_MAC_Client:
                    typeStr = "MAC客户";
                    break;
                default:
                    typeStr = type.name();
                    break;
            }
            // Fills the device label into the localized tip. Touching outside does not dismiss the
            // dialog, and its only button calls exit on the room callback.
            new MaterialDialog.Builder(context1).content(String.format(context.getString(R.string.live_show_login_conflict_tip), typeStr))
                    .positiveText(R.string.live_confirm)
                    .canceledOnTouchOutside(false)
                    .onPositive((dialog, which) -> roomExitCallback.exit())
                    .show();
        });
    }
}
