// Stand-in for the Landi mPOS SDK utilities (not served): BER-TLV parsing and building (EMV tags of one or two
// bytes, lengths in short or 0x81/0x82 long form).
package com.landicorp.mpos.util;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

public class TlvUtils {
    public static Hashtable<String, BERTLV> parseTLV(byte[] data) {
        Hashtable<String, BERTLV> out = new Hashtable<>();
        int i = 0;
        while (i < data.length) {
            int start = i;
            if ((data[i++] & 0x1F) == 0x1F) {
                while ((data[i++] & 0x80) != 0) ;
            }
            String tag = StringUtil.bytesToHexString(Arrays.copyOfRange(data, start, i), i - start);
            int len = data[i++] & 0xFF;
            if (len > 0x80) {
                int n = len & 0x7F;
                len = 0;
                for (int k = 0; k < n; k++) len = (len << 8) | (data[i++] & 0xFF);
            }
            out.put(tag, new BERTLV(tag, Arrays.copyOfRange(data, i, i + len)));
            i += len;
        }
        return out;
    }

    public static byte[] makeTlvHex(Hashtable<String, BERTLV> tlvs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, BERTLV> e : tlvs.entrySet()) {
            byte[] tag = StringUtil.hexStringToBytes(e.getKey());
            byte[] v = e.getValue().getValueBytes();
            out.write(tag, 0, tag.length);
            if (v.length > 0xFF) {
                out.write(0x82);
                out.write(v.length >> 8);
            } else if (v.length > 0x7F) {
                out.write(0x81);
            }
            out.write(v.length & 0xFF);
            out.write(v, 0, v.length);
        }
        return out.toByteArray();
    }
}
