/*
 * Rebuilds a new file from an old file and a BSDIFF40 patch: patch reads both files, apply decodes
 * the 32-byte header and three bzip2 blocks (control, diff, extra) and replays the control
 * triples, and the result is written and optionally checked by MD5.
 */
package com.dortemex.android.lib.util.diff;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Applies a bsdiff (BSDIFF40) patch to an old file, writing the new file (bspatch).
 */
public class BsDiff {

    /**
     * Builds newPath from oldPath and patchPath; true when it was written and, if md5 is given, its MD5 matches.
     */
    public boolean patch(String oldPath, String newPath, String patchPath, String md5) {
        try {
            byte[] oldBytes = Files.readAllBytes(new File(oldPath).toPath());
            byte[] patch = Files.readAllBytes(new File(patchPath).toPath());
            byte[] result = apply(oldBytes, patch);
            try (FileOutputStream out = new FileOutputStream(newPath)) {
                out.write(result);
            }
            // newPath is already written at this point, so an MD5 mismatch returns false but
            // leaves the file in place; a null or empty md5 skips the check.
            return md5 == null || md5.isEmpty() || md5.equalsIgnoreCase(md5Hex(result));
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    static byte[] apply(byte[] old, byte[] patch) throws IOException {
        // The header holds an 8-byte magic, then the control length, diff length and new size as
        // offtin numbers at offsets 8, 16 and 24.
        if (patch.length < 32 || !"BSDIFF40".equals(new String(patch, 0, 8, "US-ASCII"))) {
            throw new IOException("not a BSDIFF40 patch");
        }
        long ctrlLen = offtin(patch, 8);
        long diffLen = offtin(patch, 16);
        int newSize = (int) offtin(patch, 24);
        if (ctrlLen < 0 || diffLen < 0 || newSize < 0) {
            throw new IOException("corrupt patch");
        }
        // The blocks follow the header back to back, and the extra block takes whatever bytes
        // remain.
        InputStream ctrl = bz(patch, 32, ctrlLen);
        InputStream diff = bz(patch, 32 + ctrlLen, diffLen);
        InputStream extra = bz(patch, 32 + ctrlLen + diffLen, patch.length - 32 - ctrlLen - diffLen);
        byte[] out = new byte[newSize];
        byte[] buf = new byte[8];
        int oldPos = 0;
        int newPos = 0;
        while (newPos < newSize) {
            // Each triple is (add, copy, seek): for example, (3, 2, -1) adds 3 diff bytes to old
            // bytes, copies 2 extra bytes, and moves oldPos by 3 and then by -1.
            long[] c = new long[3];
            for (int i = 0; i < 3; i++) {
                readFully(ctrl, buf, 8);
                c[i] = offtin(buf, 0);
            }
            if (newPos + c[0] > newSize) {
                throw new IOException("corrupt patch");
            }
            readFully(diff, out, newPos, (int) c[0]);
            for (int i = 0; i < c[0]; i++) {
                // Old positions outside the old file add nothing, leaving the diff byte as read;
                // the byte sum wraps modulo 256.
                if (oldPos + i >= 0 && oldPos + i < old.length) {
                    out[newPos + i] += old[oldPos + i];
                }
            }
            newPos += c[0];
            oldPos += c[0];
            if (newPos + c[1] > newSize) {
                throw new IOException("corrupt patch");
            }
            readFully(extra, out, newPos, (int) c[1]);
            newPos += c[1];
            // c[2] may be negative, which moves back in the old file.
            oldPos += c[2];
        }
        return out;
    }

    private static InputStream bz(byte[] patch, long from, long len) throws IOException {
        return new BZip2CompressorInputStream(new ByteArrayInputStream(patch, (int) from, (int) len));
    }

    private static void readFully(InputStream in, byte[] buf, int len) throws IOException {
        readFully(in, buf, 0, len);
    }

    private static void readFully(InputStream in, byte[] buf, int off, int len) throws IOException {
        // DataInputStream reads without buffering ahead, so a fresh wrapper per call loses no
        // bytes; a stream that ends too early throws EOFException.
        new DataInputStream(in).readFully(buf, off, len);
    }

    /** bsdiff's signed 64-bit little-endian number (sign in the top bit). */
    private static long offtin(byte[] b, int off) {
        // For example, the bytes 05 01 00 00 00 00 00 00 give 261, and with the last byte set to
        // 80 they give -261.
        long y = b[off + 7] & 0x7F;
        for (int i = 6; i >= 0; i--) {
            y = y * 256 + (b[off + i] & 0xFF);
        }
        return (b[off + 7] & 0x80) != 0 ? -y : y;
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // Produces lowercase two-digit hex; patch compares it ignoring case.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
