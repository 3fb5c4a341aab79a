// Stand-in for the Landi/AllinPay mPOS reader SDK (a device; not served): result of application selection on an IC card.
package com.landicorp.mpos.allinpay.reader.model;

public class MPosAIPSelectApplicationResult {
    public enum SelectApplication { SELECT_COMPLETE, SELECT_MANUAL, IC_CARD_FALLBACK }

    private final SelectApplication result;

    public MPosAIPSelectApplicationResult(SelectApplication result) { this.result = result; }

    public SelectApplication getResult() { return result; }
}
