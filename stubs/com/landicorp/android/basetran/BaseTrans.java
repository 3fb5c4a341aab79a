// Stand-in for the Landi "Shangying" reader SDK (a device; not served): the app's link to the acquirer's server.
package com.landicorp.android.basetran;

public class BaseTrans {
    public interface Commnunication {
        /** Sends one packet (2-byte length and body) and returns the server's reply packet. */
        byte[] exchangeDataWithService(byte[] in) throws Exception;
    }
}
