package com.dortemex.android.lib.push.oppo;

public final class R {

    private R() {
    }
}
