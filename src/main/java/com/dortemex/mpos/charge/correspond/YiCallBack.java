/*
 * Serializes a whole YIMessage with fastjson, tags it posType epos and sends it to the weakly held
 * activity's page as thp_posInfo.
 */
package com.dortemex.mpos.charge.correspond;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.mpos.charge.correspond.message.YIMessage;
import com.dortemex.mpos.pay.h5.H5ResponseActivity;

import java.lang.ref.WeakReference;

/** Hands a Yi POS card payment to the cashier page (thp_posInfo). */
public class YiCallBack implements Handler.Callback {
    private final WeakReference<H5ResponseActivity> activity;

    public YiCallBack(H5ResponseActivity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public boolean handleMessage(Message msg) {
        H5ResponseActivity h5 = activity.get();
        // A cleared activity or any other message type returns false.
        if (h5 == null || !(msg.obj instanceof YIMessage)) return false;
        // Every property fastjson finds on the message reaches the page; the cast expects it to
        // serialize as an object.
        JSONObject json = (JSONObject) JSON.toJSON(msg.obj);
        json.put("posType", "epos");
        h5.sendData("thp_posInfo", json);
        return true;
    }
}
