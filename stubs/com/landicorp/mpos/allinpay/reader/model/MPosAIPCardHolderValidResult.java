// Stand-in for the Landi/AllinPay mPOS reader SDK (a device; not served): how the cardholder was verified, handed back to the card.
package com.landicorp.mpos.allinpay.reader.model;

public class MPosAIPCardHolderValidResult {
    public enum CardHolderValidationStep { COMPLETE, CANCEL }

    private CardHolderValidationStep step;
    private MPosAIPEMVProcessResult.CardHolderAuthentication way;

    public void setStep(CardHolderValidationStep step) { this.step = step; }

    public CardHolderValidationStep getStep() { return step; }

    public void setWay(MPosAIPEMVProcessResult.CardHolderAuthentication way) { this.way = way; }

    public MPosAIPEMVProcessResult.CardHolderAuthentication getWay() { return way; }
}
