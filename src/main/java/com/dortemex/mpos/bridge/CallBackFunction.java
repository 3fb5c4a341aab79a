package com.dortemex.mpos.bridge;

/** Receives an answer (from the page, or for the page). */
public interface CallBackFunction {
    void onCallBack(String data);
}
