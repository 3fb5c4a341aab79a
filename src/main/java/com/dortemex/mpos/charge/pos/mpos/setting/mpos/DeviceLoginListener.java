package com.dortemex.mpos.charge.pos.mpos.setting.mpos;

/** Outcome of opening the reader and of the terminal's sign-in (settings screens). */
public interface DeviceLoginListener {
    void onloginSuccess(String msg);

    void onloginFailure();

    void openSucc();

    void openFail();
}
