/*
 * Starts UnionPay payments and queries a device's secure-element pay info through the com.unionpay
 * classes. The pay overloads pass payInfo.orderInfo with "00", choosing startSEPay when an seName
 * is given and startPay otherwise. getSupportPayInfo wraps the asynchronous getSEPayInfo query in
 * a ToExcute timeout runner: excute issues the query and emits one UnionEntiry marked state 1 on a
 * result or 0 on an error. The Action's callback then routes that state to PayInfoCallback's
 * onSuccess or onFailure, and its timeOut forwards to onError.
 */
package com.dortemex.mpos.pay.unionpay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dortemex.mpos.model.BaseToModel;
import com.dortemex.mpos.model.PayInfo;
import com.dortemex.mpos.pay.PayImpl;
import com.dortemex.mpos.support.Action;
import com.dortemex.mpos.support.timeout.ToExcute;
import com.dortemex.mpos.support.timeout.ToFactory;
import com.dortemex.mpos.utils.WLStrUtil;
import com.unionpay.a_2;
import com.unionpay.b_2;

import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;

public class UnionPay extends PayImpl {
    @Override
    public void pay(Activity context, PayInfo payInfo, boolean isReUse) {
        super.pay(context, payInfo, isReUse);
        // Both middle arguments are null; the order string is taken unchanged from payInfo, so a
        // null payInfo fails here after super.pay has run.
        a_2.startPay(context, null, null, payInfo.orderInfo, "00");
    }

    @Override
    public void pay(Activity context, PayInfo payInfo, String seName, boolean isReUse) {
        super.pay(context, payInfo, seName, isReUse);
        // A null activity returns only after super.pay has already received it, so no payment is
        // started but the parent call still happens.
        if (context == null) return;
        // The context parameter still holds the activity strongly, so act.get() returns it for the
        // rest of this method.
        WeakReference<Activity> act = new WeakReference<Activity>(context);
        if (WLStrUtil.isNotBlank(seName)) {
            a_2.startSEPay((Context) act.get(), null, null, payInfo.orderInfo, "00", seName);
        } else {
            // A blank or null seName falls back to the three-argument pay, which calls its own
            // super.pay before startPay, so both parent overloads run on this path.
            pay(act.get(), payInfo, isReUse);
        }

    }

    public static void getSupportPayInfo(Activity context, final PayInfoCallback whatPayCallBack) {
        if (context == null) return;
        // The anonymous Action captures only this weak reference, so excute and the SDK call read
        // the activity through act.get() when they run.
        WeakReference<Activity> act = new WeakReference<Activity>(context);
        // The ToExcute named "timeoutExcute" is set up with the context and this Action, then run
        // with 5 and the main-thread scheduler for both scheduler arguments.
        ToFactory.getInstance().creatService(ToExcute.class, "timeoutExcute").
                init((Context) act.get(), new Action<UnionEntiry>() {
                    @Override
                    public void callback(int result, UnionEntiry data) {
                        // state 0 = failure, 1 = success
                        if (result == 0) {
                            // Any result other than 0 or 1 matches neither branch and is dropped,
                            // and a null callback silently ignores both outcomes.
                            if (whatPayCallBack != null)
                                whatPayCallBack.onFailure(data.seName, data.setype, data.errorCode, data.errorDesc);
                        } else if (1 == result) {
                            if (whatPayCallBack != null)
                                whatPayCallBack.onSuccess(data.seName, data.setype, data.cardNum, data.reserved);
                        }
                    }

                    @Override
                    public void timeOut(Throwable e) {
                        if (whatPayCallBack != null) whatPayCallBack.onError(e);
                    }

                    @Override
                    public void excute(final ObservableEmitter<UnionEntiry> emitter) {
                        // Each SDK answer emits one entity and then completes the emitter, so one
                        // query yields one value.
                        a_2.getSEPayInfo((Context) act.get(), new b_2() {
                            @Override
                            public void onResult(String seName, String setype, int cardNums, Bundle reserved) {
                                UnionEntiry entiry = new UnionEntiry();
                                entiry.seName = seName;
                                entiry.setype = setype;
                                entiry.reserved = reserved;
                                entiry.cardNum = cardNums;
                                // Success sets state 1 and fills cardNum and reserved, the fields
                                // onSuccess reads.
                                entiry.setState(1);
                                emitter.onNext(entiry);
                                emitter.onComplete();
                            }

                            @Override
                            public void onError(String seName, String setype, String errorCode, String msgDesc) {
                                UnionEntiry entiry = new UnionEntiry();
                                entiry.seName = seName;
                                entiry.setype = setype;
                                entiry.errorCode = errorCode;
                                entiry.errorDesc = msgDesc;
                                // Failure sets state 0 and fills errorCode and errorDesc, the
                                // fields onFailure reads.
                                entiry.setState(0);
                                emitter.onNext(entiry);
                                emitter.onComplete();
                            }
                        });
                    }
                }).run(5, AndroidSchedulers.mainThread(), AndroidSchedulers.mainThread());

    }

    /**
     * One type carries both outcomes; fields an outcome does not set stay at their defaults, null
     * for the references and 0 for cardNum.
     */
    public static class UnionEntiry extends BaseToModel {
        String seName;
        String setype;
        Bundle reserved;
        int cardNum;
        String errorCode;
        String errorDesc;
    }

    /**
     * Receives getSupportPayInfo's outcome; onError is reached only from the runner's timeOut,
     * with its Throwable.
     */
    public interface PayInfoCallback {
        void onSuccess(String seName, String setype, int cardNum, Bundle reserved);

        void onFailure(String seName, String setype, String errorCode, String errorDesc);

        void onError(Throwable e);
    }
}
