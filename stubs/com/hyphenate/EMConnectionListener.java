// Stand-in for the Easemob HuanXin IM SDK (not served): connection changes.
package com.hyphenate;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int errorCode);
}
