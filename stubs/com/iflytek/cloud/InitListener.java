// Stand-in for the iFlytek MSC speech SDK (not served): told whether the synthesizer started (0 = yes).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
