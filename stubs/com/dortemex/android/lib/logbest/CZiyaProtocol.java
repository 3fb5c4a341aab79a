// Stand-in for the native Ziya (logan-style) log protocol library: in Java, each record becomes one line, a JSON object
// {"c": text, "f": log type, "l": time, "n": thread, "i": thread id, "m": main thread, "p": level} encrypted with
// AES/CBC/PKCS5Padding (key16, iv16) and written Base64-encoded, one line per record, to the opened file of the log dir.
package com.dortemex.android.lib.logbest;

import android.util.Base64;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class CZiyaProtocol implements ZiyaProtocol {
    private String dir;
    private File file;
    private byte[] key;
    private byte[] iv;
    private OutputStream out;
    private ProtocolStatusListener listener;

    static boolean isAvailable() {
        return true;
    }

    static ZiyaProtocol newInstance() {
        return new CZiyaProtocol();
    }

    @Override
    public void logan_init(String path, String namePrefix, int maxFile, String key16, String iv16) {
        dir = path;
        key = key16.getBytes(StandardCharsets.UTF_8);
        iv = iv16.getBytes(StandardCharsets.UTF_8);
        status("clogan_init", new File(path).isDirectory() || new File(path).mkdirs() ? 0 : -1);
    }

    @Override
    public void logan_open(String fileName) {
        close();
        try {
            file = new File(dir, fileName);
            out = new FileOutputStream(file, true);
            status("clogan_open", 0);
        } catch (IOException e) {
            status("clogan_open", -1);
        }
    }

    @Override
    public void logan_write(int priority, int handleId, String tag, long time, String msg, long threadId, boolean isMain) {
        if (file != null && !file.exists()) {
            logan_open(file.getName()); // an upload took the open file away (it deletes what it sent): begin it anew
        }
        if (out == null) {
            status("clogan_write", -1);
            return;
        }
        try {
            JSONObject line = new JSONObject();
            line.put("c", msg).put("f", handleId).put("l", time).put("n", tag).put("i", threadId).put("m", isMain).put("p", priority);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(line.toString().getBytes(StandardCharsets.UTF_8));
            out.write((Base64.encodeToString(sealed, Base64.NO_WRAP) + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            status("clogan_write", -1);
        }
    }

    @Override
    public void logan_flush() {
        if (out != null) {
            try {
                out.flush();
            } catch (IOException e) {
                status("clogan_flush", -1);
            }
        }
    }

    @Override
    public void logan_debug(boolean isDebug) {
    }

    @Override
    public void setOnLoganProtocolStatus(ProtocolStatusListener listener) {
        this.listener = listener;
    }

    private void close() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
                // the next open starts a new stream anyway
            }
            out = null;
        }
    }

    private void status(String cmd, int code) {
        if (listener != null) {
            listener.ziyaProtocolStatus(cmd, code);
        }
    }
}
