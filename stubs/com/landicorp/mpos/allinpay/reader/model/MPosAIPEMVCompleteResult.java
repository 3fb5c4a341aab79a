// Stand-in for the Landi/AllinPay mPOS reader SDK (a device; not served): the card's final decision, with the response data-object list.
package com.landicorp.mpos.allinpay.reader.model;

public class MPosAIPEMVCompleteResult {
    public enum AC { AC_APPROVE, AC_DENIAL }

    private final AC ac;
    private final byte[] responDOL;

    public MPosAIPEMVCompleteResult(AC ac, byte[] responDOL) {
        this.ac = ac;
        this.responDOL = responDOL;
    }

    public AC getAc() { return ac; }

    public byte[] getResponDOL() { return responDOL; }
}
