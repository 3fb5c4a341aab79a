/*
 * Mediates between the H5 payment screen and card readers. sendData reports a native-to-JS call
 * and then hands it to the view. The inform methods turn reader results into messages, make sure
 * the activity's matching MessageGrasp exists, and start that channel's retry helper. The send
 * methods post those messages to a handler. getDevices and checkBlueDevices either search for a
 * saved default reader or open the chooser dialog. The activity is kept in a static WeakReference
 * shared by every instance, so the static dialog helpers can reach it. A newer presenter replaces
 * it, and clear empties it for all of them.
 */
package com.dortemex.mpos.pay.h5;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norvedex.core.model.TradeResult;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.charge.correspond.MessageGrasp;
import com.dortemex.mpos.charge.correspond.SYCallBack;
import com.dortemex.mpos.charge.correspond.TongLianCallBack;
import com.dortemex.mpos.charge.correspond.YiCallBack;
import com.dortemex.mpos.charge.correspond.message.SYMessage;
import com.dortemex.mpos.charge.correspond.message.TLMessage;
import com.dortemex.mpos.charge.correspond.message.YIMessage;
import com.dortemex.mpos.charge.correspond.message.msgaction.Iac.BAction;
import com.dortemex.mpos.charge.pos.mpos.shangying.SYResultData;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.exceptions.CustomException;
import com.dortemex.mpos.monitor.AccountSender;
import com.dortemex.mpos.pay.unionpay.UnionPay;
import com.dortemex.mpos.utils.WLLog;
import com.dortemex.mpos.utils.WLSharedPreferencesMgr;
import com.dortemex.mpos.utils.WLStrUtil;

import java.lang.ref.WeakReference;

/**
 * Static state means the activity reference belongs to whichever presenter was constructed last.
 */
public class PayPresenter implements PayContract.Presenter {
    private PayContract.View view;
    private static WeakReference<H5ResponseActivity> instance;

    /**
     * The view must be an H5ResponseActivity; any other PayContract.View makes the cast throw
     * ClassCastException here.
     */
    public PayPresenter(PayContract.View view) {
        this.view = view;
        instance = new WeakReference<>((H5ResponseActivity) view);
    }


    /**
     * Stack element 0 is getStackTrace and 1 is sendData itself, so element 2 is the caller,
     * reported as its file name plus ":" and its line number followed by "行".
     */
    public void sendData(String functionName, JSONObject jsonObject) {
        try {
            // 上报原生调用JS的数据及调用位置
            AccountSender.postNativeInvokeJs(jsonObject.toString(),
                    functionName,
                    Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
        } catch (Exception e) {
            // Only the exception message is logged, and it may be null.
            WLLog.e("mpos", e.getMessage());
        }
        try {
            // This runs whether or not the report threw.
            view.sendData(functionName, jsonObject);
        } catch (Exception e) {
            WLLog.e("mpos", e.getMessage());
        }
    }


    /**
     * 选择刷卡器
     */
    @Override
    public synchronized void chooseSwipetor() {
        // Synchronized on this presenter, as are getDevices and checkBlueDevices; checkBlueDevices
        // calls getDevices while already holding the lock, which works because the lock is
        // reentrant.
        view.showBlueToothDialog();
    }


    /**
     * 获取刷卡器的序列号
     *
     * @param deviceName
     * @return
     */
    public String getSN(String deviceName) {
        // The first matching pattern decides, and an unmatched name yields the empty string;
        // unlike getDeviceType, only pattern_yipos is checked, so a name matching just
        // pattern_yipos2 returns empty here.
        String SN = "";
        if (MposConfig.pattern_tonglian.matcher(deviceName).matches()) {
            SN = "50768798";
        }else if (MposConfig.pattern_shangying.matcher(deviceName).matches()) {
            SN = "99024793";
        }else if (MposConfig.pattern_yipos.matcher(deviceName).matches()){
            SN = "02536571";
        }
        return SN;
    }


    /**
     * 通联支付信息提交
     *
     * @param amount
     * @param orderId
     * @param orderNo
     * @param payer
     * @param totalTime
     * @param tradeResult
     * @param voidSuccess
     * @param stateCode
     */
    public final void informTL(double amount, String orderId, String orderNo,
                               String payer, long totalTime, TradeResult tradeResult,
                               boolean voidSuccess, String stateCode) throws Exception {
        // Every argument is copied into the message before the activity is touched, so a
        // CustomException below leaves nothing started.
        TLMessage msg = new TLMessage();
        msg.setAmount(amount);
        msg.setStateCode(stateCode);
        msg.setOrderId(orderId);
        msg.setOrderNo(orderNo);
        msg.setTotalTime(totalTime);
        msg.setPayer(payer);
        // 查询订单状态
        msg.setType(2);
        msg.setVoidSuccess(voidSuccess);
        msg.setTradeResult(tradeResult);
        // Same value as PayType.TL_SWIPE.
        msg.setPayWay("TL_POS");

        // Only a cleared reference, set to null by clear, throws; the CustomException carries code
        // 0.
        if (instance == null) {
            throw new CustomException("H5ReponseActivity instance is null!", 0);
        } else {
            // The flag is raised before the retry starts; the static hideDialog lowers it again.
            instance.get().setShouldShow(true);
            // 判断控制类的引用是否为空
            if (instance.get().TongLianMsgHandle == null) {
                // The handler is created lazily so that the retry helper and sendTLMsg have a
                // target even if injection left it null.
                instance.get().TongLianMsgHandle = new MessageGrasp(new TongLianCallBack(instance.get()));
            }
            // Amount becomes text through string concatenation, so 12.5 gives "12.5" and 10 gives
            // "10.0".
            instance.get().retryUtilsTl.start(instance.get(), orderNo, amount + "", msg, H5ResponseActivity.retryActionTl, null);
        }
    }

    /**
     * 易宝支付信息提交
     *
     * @param orderNo
     * @param bundle
     */
    public final void informYI(String orderNo, Bundle bundle) throws Exception {
        // A null bundle is ignored silently: no message is built and no retry starts.
        if (bundle != null) {
            YIMessage msg = new YIMessage();
            msg.amount = bundle.getString("cost");
            msg.orderNo = orderNo;
            // orderState takes precedence, then respInfo, and an empty string when both are
            // missing or blank.
            if (bundle.containsKey("orderState") && WLStrUtil.isNotBlank(bundle.getString("orderState"))) {
                msg.orderState = bundle.getString("orderState");
            } else if (bundle.containsKey("respInfo") && WLStrUtil.isNotBlank(bundle.getString("respInfo"))) {
                msg.orderState = bundle.getString("respInfo");
            } else {
                msg.orderState = "";
            }

            // refId takes precedence over refno; if both are missing or blank, refNo is left
            // untouched.
            if (bundle.containsKey("refId") && WLStrUtil.isNotBlank(bundle.getString("refId"))) {
                msg.refNo = bundle.getString("refId");
            } else if (bundle.containsKey("refno") && WLStrUtil.isNotBlank(bundle.getString("refno"))) {
                msg.refNo = bundle.getString("refno");
            }

            if (bundle.containsKey("payStatus") && WLStrUtil.isNotBlank(bundle.getString("payStatus"))) {
                msg.payStatus = bundle.getString("payStatus");
            }

            if (bundle.containsKey("pAccount") && WLStrUtil.isNotBlank(bundle.getString("pAccount"))) {
                msg.card_id = bundle.getString("pAccount");
            }

            if (bundle.containsKey("merchantId") && WLStrUtil.isNotBlank(bundle.getString("merchantId"))) {
                msg.merchantId = bundle.getString("merchantId");
            }

            if (bundle.containsKey("termId") && WLStrUtil.isNotBlank(bundle.getString("termId"))) {
                msg.termId = bundle.getString("termId");
            }

            if (bundle.containsKey("dealDate") && WLStrUtil.isNotBlank(bundle.getString("dealDate"))) {
                msg.trans_date = bundle.getString("dealDate");
                if (msg.trans_date != null) {
                    // Keeps the first ten characters and drops hyphens, so "YYYY-MM-DD hh:mm"
                    // becomes "YYYYMMDD"; a value shorter than ten characters throws
                    // StringIndexOutOfBoundsException out of this method.
                    msg.trans_date = msg.trans_date.substring(0, 10).replace("-", "");
                }
            }

            if (bundle.containsKey("Amount") && WLStrUtil.isNotBlank(bundle.getString("Amount"))) {
                msg.Amount = bundle.getString("Amount");
            }

            if (instance == null) {
                throw new CustomException("H5ReponseActivity instance is null!", 0);
            } else {
                instance.get().setShouldShow(true);
                if (instance.get().YiMsgHandle == null) {
                    instance.get().YiMsgHandle = new MessageGrasp(new YiCallBack(instance.get()));
                }
                // The retry gets the amount from the "cost" key, not from the "Amount" key read
                // above.
                instance.get().retryUtilsYi.start(instance.get(), orderNo, msg.amount, msg, H5ResponseActivity.retryActionYi, null);
            }
        }
    }

    /**
     * 商迎支付信息提交
     *
     * @param syResultData
     * @param action
     */
    public final void informSY(SYResultData syResultData, BAction action) throws Exception {
        // A null result is ignored; otherwise the given action is handed to the retry helper,
        // which differs from the one-argument overload.
        if (syResultData != null) {
            SYMessage msg = new SYMessage();
            msg.setSyResultData(syResultData);
            if (instance == null) {
                throw new CustomException("H5ReponseActivity instance is null!", 0);
            } else {
                instance.get().setShouldShow(true);
                if (instance.get().SYMsgHandle == null) {
                    instance.get().SYMsgHandle = new MessageGrasp(new SYCallBack(instance.get()));
                }
                // Order number and amount come straight from the result data.
                instance.get().retryUtilsSy.start(instance.get(), syResultData.getOrderNo(), syResultData.getAmount(), msg, H5ResponseActivity.retryActionSY, action);
            }
        }
    }

    /**
     * 商迎支付信息提交
     *
     * @param syResultData
     */
    public final void informSY(SYResultData syResultData) throws Exception {
        // Same as the two-argument overload but passes a null action to the retry helper.
        if (syResultData != null) {
            SYMessage msg = new SYMessage();
            msg.setSyResultData(syResultData);
            if (instance == null) {
                throw new CustomException("H5ReponseActivity instance is null!", 0);
            } else {
                instance.get().setShouldShow(true);
                if (instance.get().SYMsgHandle == null) {
                    instance.get().SYMsgHandle = new MessageGrasp(new SYCallBack(instance.get()));
                }
                instance.get().retryUtilsSy.start(instance.get(), syResultData.getOrderNo(), syResultData.getAmount(), msg, H5ResponseActivity.retryActionSY, null);
            }
        }
    }

    /**
     * 通联-发送数据
     *
     * @param handle
     * @param TLMsg
     */
    final void sendTLMsg(MessageGrasp handle, TLMessage TLMsg) {
        // Posts with what 0 and the message as obj; if either argument is null, nothing is sent.
        if (handle != null && TLMsg != null) {
            Message.obtain(handle, 0, TLMsg).sendToTarget();
        }
    }

    /**
     * 易宝-发送数据
     *
     * @param handle
     * @param YIMsg
     */
    final void sendYIMsg(MessageGrasp handle, YIMessage YIMsg) {
        // Same posting rule as sendTLMsg: what 0, and nothing sent when the handler or message is
        // null.
        if (handle != null && YIMsg != null) {
            Message.obtain(handle, 0, YIMsg).sendToTarget();
        }
    }

    /**
     * 商迎-发送数据
     *
     * @param handle
     * @param SYMsg
     */
    final void sendSYMsg(MessageGrasp handle, SYMessage SYMsg, BAction action) {
        if (SYMsg != null && handle != null) {
            // A null action leaves whatever action the message already carries.
            if (action != null) {
                SYMsg.setAction(action);
            }
            Message.obtain(handle, 0, SYMsg).sendToTarget();
        }
    }

    /**
     *  获取银联支持的支付方式
     * @param callback
     */
    public void getUnionSupportPay(UnionPay.PayInfoCallback callback) {
        // After clear, the callback is never invoked.
        if (view == null) return;
        // The view is cast to Activity, so a view that is not an Activity throws
        // ClassCastException here.
        WeakReference<Activity> activity = new WeakReference<>((Activity) view);
        UnionPay.getSupportPayInfo(activity.get(), callback);
    }


    /**
     * 搜索默认刷卡器，没有则让用户选择
     * @param handler
     */
    synchronized void getDevices(Handler handler) {
        // Views that are not an H5ResponseActivity make this a no-op.
        if(view instanceof H5ResponseActivity) {
            H5ResponseActivity activity = (H5ResponseActivity)view;
            // Reads the saved default reader name, with empty meaning none is stored.
            activity.default_device = PreferenceUtil.getInstance().getString("default_device", "");
            if (WLStrUtil.isNotBlank(activity.default_device)) {
                // A missing flag counts as true; when it is false, the chooser is shown instead
                // and the flag is reset to true, so the next call searches for the default reader
                // again.
                boolean yi_success = WLSharedPreferencesMgr.getBoolean("yi_success", true);
                if (yi_success) {
                    ((H5ResponseActivity)view).default_pos_type = WLSharedPreferencesMgr.getString("default_pos_type", "");
                    ((H5ResponseActivity)view).getPayUtil().doSearchDevices(activity.default_device, handler);
                } else {
                    ((H5ResponseActivity)view).runOnUiThread(new Runnable() {
                        // runOnUiThread makes the dialog open on the main thread whichever thread
                        // called getDevices.
                        @Override
                        public void run() {
                            WLSharedPreferencesMgr.setBoolean("yi_success", true);
                            chooseSwipetor();
                        }
                    });
                }
            } else {
                ((H5ResponseActivity)view).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chooseSwipetor();
                    }
                });
            }
        }
    }

    /**
     * 检查蓝牙设备
     * @param handler
     */
    public synchronized void checkBlueDevices(Handler handler) {
        try {
            // When Bluetooth is off, it is only asked to open; no device search follows in this
            // call, so the caller has to call again once it is on.
            if (PayInit.getBluetToothClient().isBluetoothOpened()) {
                getDevices(handler);
            } else {
                // A fast repeated tap skips the open request entirely.
                if (!(((H5ResponseActivity)view).isFastDoubleClick())) {
                    PayInit.getBluetToothClient().openBluetooth();
                }
            }
        } catch (Exception e) {
            // Any exception, including a failed cast of the view, is only logged and not rethrown.
            WLLog.e("mpos", e.getMessage());
        }
    }

    /**
     * 检查是哪家公司的pos机
     * @param deviceName
     * @return
     */
    public final String getDeviceType(String deviceName) {
        // Patterns are tried in this order and the first match wins; pattern_yipos and
        // pattern_yipos2 both map to "epos", and no match gives the empty string.
        if (MposConfig.pattern_tonglian.matcher(deviceName).matches()) {
            return "tonglian";
        } else if (MposConfig.pattern_shangying.matcher(deviceName).matches()) {
            return "shangying";
        } else if (MposConfig.pattern_yipos.matcher(deviceName).matches() || MposConfig.pattern_yipos2.matcher(deviceName).matches()) {
            return "epos";
        } else {
            return "";
        }
    }

    /**
     * 清除引用
     */
    public final void clear() {
        // Because instance is static, this clears the activity for every presenter: the static
        // dialog helpers become no-ops and the inform methods throw CustomException.
        if (instance != null) {
            instance = null;
        }
        if (view != null) {
            // After this, sendData's call on the view throws NullPointerException, which its catch
            // block logs.
            view = null;
        }
    }

    /**
     * 隐藏进度条
     */
    public final static void hideDialog() {
        // Reads the shared reference, so it works without a presenter and does nothing once clear
        // has run or the activity has been collected.
        H5ResponseActivity activity = instance != null ? instance.get() : null;
        if (activity != null) {
            // Lowers the flag that the inform methods raised before closing the dialog.
            activity.setShouldShow(false);
            activity.hideDialog();
        }
    }

    /**
     * 弹出进度条
     *
     * @param waiting
     */
    public final static void alertDialog(String waiting) {
        // Unlike hideDialog, this leaves the shouldShow flag unchanged.
        H5ResponseActivity activity = instance != null ? instance.get() : null;
        if (activity != null) {
            activity.showDialog(waiting);
        }
    }
}
