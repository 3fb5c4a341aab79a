/*
 * Single no-argument notification that some piece of work has finished.
 */
package cn.DorteMex.ew.manage;

public interface DoneCallback {
    void onFinish();

}
