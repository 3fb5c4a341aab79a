/*
 * For a TLMessage, copies the order fields, and any trade result details, into JSON tagged posType
 * tonglian. It sends that to the weakly held activity's page as thp_posInfo.
 */
package com.dortemex.mpos.charge.correspond;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dortemex.mpos.charge.correspond.message.TLMessage;
import com.dortemex.mpos.pay.h5.H5ResponseActivity;
import com.norvedex.core.model.TradeResult;

import java.lang.ref.WeakReference;

/** Hands an AllinPay card payment to the cashier page (thp_posInfo). */
public class TongLianCallBack implements Handler.Callback {
    private final WeakReference<H5ResponseActivity> activity;

    public TongLianCallBack(H5ResponseActivity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public boolean handleMessage(Message msg) {
        H5ResponseActivity h5 = activity.get();
        // A cleared activity or any other message type returns false, so the Handler falls back to
        // its own handling.
        if (h5 == null || !(msg.obj instanceof TLMessage)) return false;
        TLMessage m = (TLMessage) msg.obj;
        // Fields are copied by hand, so a new TLMessage field reaches the page only if it is added
        // here.
        JSONObject json = new JSONObject();
        json.put("posType", "tonglian");
        json.put("payWay", m.payWay);
        json.put("orderNo", m.orderNo);
        json.put("orderId", m.orderId);
        json.put("amount", m.amount);
        json.put("payer", m.payer);
        json.put("stateCode", m.stateCode);
        json.put("type", m.type);
        json.put("voidSuccess", m.voidSuccess);
        json.put("totalTime", m.totalTime);
        TradeResult r = m.tradeResult;
        // Terminal details are added only when a trade result exists; otherwise the page gets just
        // the order fields.
        if (r != null) {
            json.put("serverReturnCode", r.getServerReturnCode());
            json.put("resultDescription", r.getResultDescription());
            json.put("payPan", r.getPayPan());
            json.put("retriRefNumber", r.getRetriRefNumber());
            // Getter names map to camelCase keys for the page, e.g. getMerchant_id becomes
            // merchantId and getTradedate becomes tradeDate.
            json.put("merchantId", r.getMerchant_id());
            json.put("terminalId", r.getTerminal_id());
            json.put("tradeDate", r.getTradedate());
            json.put("tradeTime", r.getTradetime());
            json.put("trace", r.getTrace());
        }
        h5.sendData("thp_posInfo", json);
        return true;
    }
}
