/*
 * Supplies the three callback objects that the MessageGrasp providers wrap, each built around the
 * same H5ResponseActivity. Each call builds a new callback; reuse comes from the cached
 * MessageGrasp providers in DaggerH5Component.
 */
package com.dortemex.mpos.pay.h5.di;

import com.dortemex.mpos.charge.correspond.SYCallBack;
import com.dortemex.mpos.charge.correspond.TongLianCallBack;
import com.dortemex.mpos.charge.correspond.YiCallBack;
import com.dortemex.mpos.pay.h5.H5ResponseActivity;

public class H5CallBackModule {

    H5ResponseActivity activity;

    public H5CallBackModule(H5ResponseActivity activity) {
        this.activity = activity;
    }

    public SYCallBack provideSYCallBack(){
        return new SYCallBack(activity);
    }

    public YiCallBack provideYiCallBack(){
        return new YiCallBack(activity);
    }

    public TongLianCallBack provideTongLianCallBack(){
        return new TongLianCallBack(activity);
    }
}
