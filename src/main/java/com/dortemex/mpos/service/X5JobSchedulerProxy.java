package com.dortemex.mpos.service;

import android.content.Context;
import android.os.Bundle;

import com.tencent.smtt.sdk.QbSdk;

/** Starts loading the X5 web core in the background, so the cashier page opens fast. */
public class X5JobSchedulerProxy {
    public static void scheduleJob(Context context, Bundle extras) {
        QbSdk.initX5Environment(context.getApplicationContext(), null);
    }
}
