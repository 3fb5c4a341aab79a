package cn.zenbedex.android.tuhu;

public final class R {
    private R() {
    }
}
