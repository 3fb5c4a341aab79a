// Stand-in for the Landi/AllinPay mPOS reader SDK (a device; not served): result of the EMV card processing step.
package com.landicorp.mpos.allinpay.reader.model;

public class MPosAIPEMVProcessResult {
    public enum CardHolderAuthentication { ONLINE_PIN_AUTH, OFFLINE_PIN_AUTH, NO_AUTH }

    private final String pan;
    private final CardHolderAuthentication authentication;

    public MPosAIPEMVProcessResult(String pan, CardHolderAuthentication authentication) {
        this.pan = pan;
        this.authentication = authentication;
    }

    public String getPan() { return pan; }

    public CardHolderAuthentication getAuthentication() { return authentication; }
}
