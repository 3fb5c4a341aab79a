package org.jaltavia.sdk.utils;

public class ErrorCodeUtil {
    /**
     *
     * 将 SDK 内部错误码转换为对外统一错误码， 目前 failed 错误码仅转换 -3301错误码
     * @param errorCode failed 回调错误码
     * @return 转换后的错误码
     */
    public static int TranErrorCodeFromFailedCode(int errorCode) {
        //-3301 错误码
        if (errorCode == 22 ||
        errorCode == 3328) {
            // Only 22 and 3328 are mapped, both to -3301. Every other code is returned unchanged.
            return -3301;
        }
        return errorCode;
    }
}
