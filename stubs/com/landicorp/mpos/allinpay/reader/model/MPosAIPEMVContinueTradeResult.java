// Stand-in for the Landi/AllinPay mPOS reader SDK (a device; not served): the card's decision after cardholder verification, with the online data-object list.
package com.landicorp.mpos.allinpay.reader.model;

public class MPosAIPEMVContinueTradeResult {
    public enum EMVContinueTradeOption { ONLINE_REQUEST, OFFLINE_APPROVE, OFFLINE_DENIAL }

    private final EMVContinueTradeOption option;
    private final byte[] dol;

    public MPosAIPEMVContinueTradeResult(EMVContinueTradeOption option, byte[] dol) {
        this.option = option;
        this.dol = dol;
    }

    public EMVContinueTradeOption getOption() { return option; }

    public byte[] getDol() { return dol; }
}
