package com.dortemex.mpos.charge.correspond.message.msgaction.Iac;

/** What the cashier page asks of a reader after a card payment. */
public interface BAction {
    void finish();

    void signature();

    void doVoid();

    void settle();
}
