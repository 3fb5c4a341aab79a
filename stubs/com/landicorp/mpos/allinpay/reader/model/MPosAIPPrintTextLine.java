// Stand-in for the Landi/AllinPay mPOS reader SDK (a device; not served): a text line of a receipt.
package com.landicorp.mpos.allinpay.reader.model;

public class MPosAIPPrintTextLine extends MPosAIPPrintLine {
    public final Font font;
    public final String text;

    public MPosAIPPrintTextLine(AlignPosition align, Font font, byte lineType, String text) {
        super(align, lineType);
        this.font = font;
        this.text = text;
    }
}
