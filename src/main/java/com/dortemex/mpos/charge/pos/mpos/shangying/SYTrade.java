package com.dortemex.mpos.charge.pos.mpos.shangying;

import com.landicorp.android.basetran.shangying.LandiTrans;
import com.landicorp.android.basetran.shangying.LandiTransData;

import java.util.ArrayList;
import java.util.List;

/**
 * A Shangying reader trade of the cashier flavour: it hands the reader's answer on unless the cashier was closed
 * meanwhile (clearTreads), so no answer reaches a closed screen.
 */
public class SYTrade implements LandiTrans.LandiTransResult {
    private static final List<SYTrade> RUNNING = new ArrayList<>();
    private final LandiTrans.LandiTransResult result;

    SYTrade(LandiTrans.LandiTransResult result) {
        this.result = result;
        synchronized (RUNNING) {
            RUNNING.add(this);
        }
    }

    /** Drops the answers of every trade still running. */
    public static void clearTreads() {
        synchronized (RUNNING) {
            RUNNING.clear();
        }
    }

    private boolean live(boolean finish) {
        synchronized (RUNNING) {
            return finish ? RUNNING.remove(this) : RUNNING.contains(this);
        }
    }

    @Override
    public void onProgress(String title, String message, LandiTransData data) {
        if (live(false)) result.onProgress(title, message, data);
    }

    @Override
    public void onSucc(LandiTransData data) {
        if (live(true)) result.onSucc(data);
    }

    @Override
    public void onFail(String title, String message, LandiTransData data) {
        if (live(true)) result.onFail(title, message, data);
    }
}
