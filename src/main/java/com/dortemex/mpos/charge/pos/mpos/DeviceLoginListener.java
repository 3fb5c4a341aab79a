package com.dortemex.mpos.charge.pos.mpos;

/** Outcome of opening the reader, of the terminal's sign-in and of an automatic void. */
public interface DeviceLoginListener {
    void onloginSuccess(String msg);

    void onloginFailure();

    void openSucc();

    void openFail();

    void voidInfo(boolean success, String info);
}
