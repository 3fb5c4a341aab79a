package com.dortemex.android.business.live.helper;

/**
 * Description : 日志打印工具类
 * <p>
 */
public interface LogPrinter {

    /**
     * Where the text goes is left to the implementer.
     */
    void printLog(String text);
}
