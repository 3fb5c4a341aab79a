package com.dortemex.mpos.bridge;

/** Handles a call the page makes by name; the answer goes back through the function. */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
