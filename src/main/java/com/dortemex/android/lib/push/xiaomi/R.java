package com.dortemex.android.lib.push.xiaomi;

public final class R {

    private R() {
    }
}
