package com.dortemex.android.lib.logbest;

/**
 * SendLogCallback under the name the callers of LogUploader.upload use.
 */
public interface LogSendCallback extends SendLogCallback {
}
