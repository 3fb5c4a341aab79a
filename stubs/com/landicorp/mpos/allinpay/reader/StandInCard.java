// Stand-in for the Landi/AllinPay mPOS reader SDK (a device; not served): a bank card presented to the simulated
// reader (swiped, inserted or waved), with the PIN its holder types on the reader's keypad.
package com.landicorp.mpos.allinpay.reader;

public class StandInCard {
    public final AIPReaderListeners.CardType type;
    public final String pan;
    public final String expiry;
    public final String holderName;
    public final String pin;

    /** expiry as YYMM. */
    public StandInCard(AIPReaderListeners.CardType type, String pan, String expiry, String holderName, String pin) {
        this.type = type;
        this.pan = pan;
        this.expiry = expiry;
        this.holderName = holderName;
        this.pin = pin;
    }

    /** Track 2 as the magnetic stripe holds it: PAN=YYMM, service code 201 (chip card) or 101. */
    public String track2() {
        return pan + "=" + expiry + (type == AIPReaderListeners.CardType.MAGNETIC_CARD ? "101" : "201") + "0000000";
    }
}
