// Stand-in for the native library landijbig (Landi's JBIG codec, not served and not loadable on the JVM): the same
// three calls, with DEFLATE in place of the JBIG arithmetic coder. What it packs it unpacks to the same BMP bytes.
package com.landicorp.android.mposcomm.bitmap;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

final class LandiJbig {
    private LandiJbig() {
    }

    static byte[] jbgCompress(byte[] image) {
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(image);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) out.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        return out.toByteArray();
    }

    static byte[] jbgDecompress(byte[] bits) {
        Inflater inflater = new Inflater();
        inflater.setInput(bits);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
                out.write(buf, 0, n);
            }
        } catch (DataFormatException e) {
            return new byte[0];
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    /** The packed image is already bottom-up, as the BMP rows are. */
    static byte[] jbgDecompressReverse(byte[] bits) {
        return jbgDecompress(bits);
    }
}
