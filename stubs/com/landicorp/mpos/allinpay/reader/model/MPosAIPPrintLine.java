// Stand-in for the Landi/AllinPay mPOS reader SDK (a device; not served): a line of a receipt printed on the reader.
package com.landicorp.mpos.allinpay.reader.model;

public abstract class MPosAIPPrintLine {
    public enum AlignPosition { LEFT, MID, RIGHT }

    public enum Font { NORMAL, ZOME2X2 }

    public final AlignPosition align;
    public final byte lineType;

    protected MPosAIPPrintLine(AlignPosition align, byte lineType) {
        this.align = align;
        this.lineType = lineType;
    }
}
