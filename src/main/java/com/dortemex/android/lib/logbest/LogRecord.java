package com.dortemex.android.lib.logbest;

import android.text.TextUtils;

class LogRecord {
    String message;//消息文本
    int level;//级别
    String threadName = "";//线程名称
    long timestamp;//时间戳,ms
    boolean isMainThread;//是否主线程
    long threadId;//线程id
    /**
     * Filled from writeInternal's third argument, not from the process id.
     */
    int pid;

    boolean hasMessage(){
        return !TextUtils.isEmpty(message);
    }
}
