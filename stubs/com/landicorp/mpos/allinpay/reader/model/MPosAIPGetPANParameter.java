// Stand-in for the Landi/AllinPay mPOS reader SDK (a device; not served): parameter of a plain card-number read.
package com.landicorp.mpos.allinpay.reader.model;

public class MPosAIPGetPANParameter {
    private boolean forceSwipe;

    public void setForceSwipe(boolean forceSwipe) { this.forceSwipe = forceSwipe; }

    public boolean isForceSwipe() { return forceSwipe; }
}
