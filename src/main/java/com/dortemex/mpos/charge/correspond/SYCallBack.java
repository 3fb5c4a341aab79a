/*
 * For an SYMessage, converts the payment result to JSON tagged posType shangying and sends it to
 * the activity's page as thp_posInfo. It also keeps the latest action, which getSyAction returns.
 */
package com.dortemex.mpos.charge.correspond;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.mpos.charge.correspond.message.SYMessage;
import com.dortemex.mpos.charge.correspond.message.msgaction.Iac.BAction;
import com.dortemex.mpos.charge.correspond.message.msgaction.acImpl.SYActionImpl;
import com.dortemex.mpos.pay.h5.H5ResponseActivity;

import java.lang.ref.WeakReference;

/**
 * Hands a Shangying card payment to the cashier page (thp_posInfo) and keeps the action the page may ask for next
 * (signature, void, settlement).
 */
public class SYCallBack implements Handler.Callback {
    /**
     * Weak, so a queued message does not keep a finished activity alive; once cleared,
     * handleMessage returns false.
     */
    private final WeakReference<H5ResponseActivity> activity;
    private BAction syAction;

    public SYCallBack(H5ResponseActivity activity) {
        this.activity = new WeakReference<>(activity);
        // Starts with an SYActionImpl for the activity until a message brings another action.
        this.syAction = new SYActionImpl(activity);
    }

    public BAction getSyAction() {
        return syAction;
    }

    @Override
    public boolean handleMessage(Message msg) {
        H5ResponseActivity h5 = activity.get();
        // Returning false lets the Handler fall back to its own handleMessage.
        if (h5 == null || !(msg.obj instanceof SYMessage)) return false;
        SYMessage m = (SYMessage) msg.obj;
        // A message without an action keeps the previous one.
        if (m.action != null) syAction = m.action;
        // A null result still sends an object holding only posType.
        JSONObject json = m.syResultData == null ? new JSONObject() : (JSONObject) JSON.toJSON(m.syResultData);
        json.put("posType", "shangying");
        h5.sendData("thp_posInfo", json);
        return true;
    }
}
