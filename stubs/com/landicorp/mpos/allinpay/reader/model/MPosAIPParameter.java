// Stand-in for the Landi/AllinPay mPOS reader SDK (a device; not served): the packed parameter of a reader call (MAC, key load, EMV start, PIN entry, track read).
package com.landicorp.mpos.allinpay.reader.model;

public class MPosAIPParameter {
    public final byte[] head;
    public final byte[] data;
    public final String text;

    public MPosAIPParameter(byte[] head, byte[] data, String text) {
        this.head = head;
        this.data = data;
        this.text = text;
    }
}
