/*
 * Callback interface whose single no-argument method, onPageFinish, implementers supply.
 */
package cn.DorteMex.bridge.container;

public interface PageFinishCallback {
    void onPageFinish();
}
