/*
 * Contract for the log storage engine: one init call sets the path, name prefix, file limit, and
 * encryption key and iv, followed by open, write, flush and debug calls.
 */
package com.dortemex.android.lib.logbest;

/**
 * 日志写入协议
 */
public interface ZiyaProtocol {
    /**
     * flush到文件
     */
    void logan_flush();

    /**
     * 日志写入
     */
    void logan_write(int priority, int handleId, String tag, long time,
                     String msg, long threadId, boolean isMain);

    void logan_open(String fileName);

    /**
     * 初始化加密
     */
    void logan_init(String path, String namePrefix, final int maxFile, String key16, String iv16);

    /**
     * debug模式
     */
    void logan_debug(boolean isDebug);

    void setOnLoganProtocolStatus(ProtocolStatusListener listener);
}
