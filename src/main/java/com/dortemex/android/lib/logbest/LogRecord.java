package com.dortemex.android.lib.logbest;

import android.text.TextUtils;

class LogRecord {
    String message;//消息文本
    int level;//级别
    String threadName = "";//线程名称
    long timestamp;//时间戳,ms
    boolean isMainThread;//是否主线程
    long threadId;//线程id
    int logType;//业务日志类型
    int pid;//进程id

    boolean hasMessage(){
        return !TextUtils.isEmpty(message);
    }
}
