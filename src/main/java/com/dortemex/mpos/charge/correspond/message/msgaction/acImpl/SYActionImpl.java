/*
 * Hands each follow-up the cashier page asks for to the shared Shangying pay helper. Each call
 * fetches the helper again through getInstance, passing the held activity as both arguments.
 */
package com.dortemex.mpos.charge.correspond.message.msgaction.acImpl;

import android.app.Activity;

import com.dortemex.mpos.charge.correspond.message.msgaction.Iac.BAction;
import com.dortemex.mpos.charge.pos.mpos.shangying.SYPayUtil;

/** The Shangying reader's follow-ups that the cashier page asks for. */
public class SYActionImpl implements BAction {
    /**
     * Passed to getInstance on every call, and held for this object's whole lifetime.
     */
    private final Activity h5;

    public SYActionImpl(Activity h5) {
        this.h5 = h5;
    }

    @Override
    public void finish() {
        SYPayUtil.getInstance(h5, h5).dismissDialog();
    }

    @Override
    public void signature() {
        SYPayUtil.getInstance(h5, h5).resumeSignature();
    }

    @Override
    public void doVoid() {
        SYPayUtil.getInstance(h5, h5).doVoid();
    }

    @Override
    public void settle() {
        SYPayUtil.getInstance(h5, h5).settle();
    }
}
