// Stand-in for the Landi/AllinPay mPOS reader SDK (a device; not served): the cardholder's signature image on a receipt.
package com.landicorp.mpos.allinpay.reader.model;

public class MPosAIPPrintElecSignCache extends MPosAIPPrintLine {
    public final byte[] jbig;

    public MPosAIPPrintElecSignCache(AlignPosition align, byte lineType, byte[] jbig) {
        super(align, lineType);
        this.jbig = jbig;
    }
}
