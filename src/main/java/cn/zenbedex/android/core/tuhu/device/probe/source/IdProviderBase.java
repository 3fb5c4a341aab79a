/*
 * Holds the string constants the service-based providers share: the id keys sent in queries, the
 * binder interface token, and the component and action used for binding, each decoded once by
 * decodeString when the class is first used.
 */
package cn.zenbedex.android.core.tuhu.device.probe.source;

public class IdProviderBase {
    /**
     * Static initialisers run in declaration order on first use of the class; a decoding failure
     * gives an empty string here instead of stopping class loading.
     */
    public static final String OAID_KEY = decodeString("", 32);
    public static final String VAID_KEY = decodeString("", 50);
    public static final String AAID_KEY = decodeString("", 40);
    public static final String SERVICE_PACKAGE = decodeString("", 111);
    public static final String SERVICE_CLASS = decodeString("", 125);
    public static final String SERVICE_ACTION = decodeString("", 63);
    public static final String UDID_KEY = decodeString("", 85);
    public static final String SIGNATURE_KEY = decodeString("", 99);

    // Decodes a hex-encoded, XOR-chained string
    public static String decodeString(String str, int key) {
        try {
            int len = str.length() / 2;
            char[] cs = str.toCharArray();
            byte[] b = new byte[len];
            for (int i = 0; i < len; i++) {
                b[i] = (byte) (("".indexOf(cs[i * 2]) << 4) | "".indexOf(cs[i * 2 + 1]));
            }
            // Same scheme as the other decoders but with its own constants; for key 32 the chain
            // key is 32 ^ 56 = 24.
            byte k = (byte) (key ^ 56);
            int l = b.length;
            b[0] ^= 25;
            byte tempi = b[0];

            for (int i = 1; i < l; i++) {
                byte temp = b[i];
                b[i] = (byte) (tempi ^ b[i] ^ k);
                tempi = temp;
            }
            return new String(b, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
