/*
 * Samples received bytes once a second on a Timer thread and posts the throughput as text, with
 * what = 100, to the supplied Handler. startShowNetSpeed records a baseline sample and replaces
 * any earlier timer. Each tick computes the rate against the previous sample, then makes the
 * current sample the new baseline.
 */
package com.dortemex.mpos.utils;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 计算网络连接速度
 */

public class NetWorkSpeedUtil {
    private Context context;
    // 上次更新时间的字节数
    private long lastTotalRxBytes = 0;
    // 上次更新的时间
    private long lastTimeStamp = 0;
    private Handler mHandler;
    public NetWorkSpeedUtil(Context context, Handler handler) {
        this.context = context;
        this.mHandler = handler;
    }

    public void startShowNetSpeed() {
        lastTotalRxBytes = getTotalRxBytes();
        lastTimeStamp = System.currentTimeMillis();
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                showNetSpeed();
            }
        };
        timer.schedule(task, 1000, 1000);// 1S后启动task，每1s执行一次task(timertask)
    }

    private Timer timer;

    private TimerTask task;

    // 获取手机接收的总字节数（KB），当前应用的UID不支持流量统计时返回0
    private long getTotalRxBytes() {
        return TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);
        // 转为KB
    }

    // 计算网速并通知界面
    private void showNetSpeed() {
        long nowTotalRxBytes = getTotalRxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        // The rate is in KB/s with one decimal place: the integer part comes from this line and
        // the tenths digit from the remainder on the next line. For example, 7 KB over 2000 ms
        // gives 7000/2000 = 3 and (7000 % 2000) * 10 / 2000 = 5, shown as "3.5 kb/s".
        long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));// 毫秒转换
        long speed1 = ((nowTotalRxBytes - lastTotalRxBytes)* 1000 % (nowTimeStamp - lastTimeStamp)) * 10 / (nowTimeStamp - lastTimeStamp);// 毫秒转换
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;
        // This runs on the Timer thread; the Handler delivers the message on its own Looper, so
        // the screen update happens there.
        Message msg = mHandler.obtainMessage();
        msg.what= 100;
        msg.obj = String.valueOf(speed) + "." + String.valueOf(speed1) + " kb/s";
        mHandler.sendMessage(msg);// 更新界面
    }
}
