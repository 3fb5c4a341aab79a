/*
 * Holds the context, listener and log that every probe shares, plus helpers for running a shell
 * command and building a report. Subclasses call addLog and logException while collecting.
 * getReport joins those lines, and getAlternateId returns null unless a subclass overrides it.
 */
package cn.zenbedex.android.core.tuhu.device.probe;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class for {@link IdProbe} implementations.
 */
public abstract class ProbeBase implements IdProbe {
    private static final String TAG = decodeString("", 101);

    protected Context context;
    protected ProbeListener listener;

    /**
     * Lines are only ever appended and never cleared here, so a report covers everything logged
     * since construction.
     */
    private List logLines = new ArrayList();

    public ProbeBase(Context context, ProbeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Runs the command after a computed prefix and returns only the first line of its standard
     * output. An IOException gives an empty string, while a process that prints nothing gives null
     * from readLine.
     */
    protected String runCommand(String command) {
        String input = null;
        try {
            Process process = Runtime.getRuntime().exec(decodeString("", 85) + command);
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            input = br.readLine();
            br.close();
        } catch (IOException e) {
            input = "";
        }
        return input;
    }

    @Override
    public String getReport() {
        // Each line is followed by a newline, e.g. lines "a" and "b" give "a\nb\n".
        StringBuilder sb = new StringBuilder();
        for (String line : (List<String>) logLines) {
            sb.append(line);
            sb.append('\n');
        }

        String report = sb.toString();
        // With no logged lines the builder is empty and null is returned instead of an empty
        // string.
        return TextUtils.isEmpty(report) ? null : report;
    }

    public void addLog(String log) {
        logLines.add(log);
    }

    public void logException(Exception e) {
        // The entry is a computed prefix followed by the exception's toString.
        logLines.add(decodeString("", 10) + e);
    }

    @Override
    public String getAlternateId() {
        return null;
    }

    /**
     * Same scheme as the other decoders, with 0x46 for the first byte and seed XOR 0x01 for the
     * rest, e.g. seed 101 is 0x65 and gives 0x64.
     */
    public static String decodeString(String input, int seed) {
        try {
            int length = input.length();
            byte[] data = new byte[length / 2];
            char[] chars = input.toCharArray();
            for (int i = 0; i < length / 2; i++) {
                data[i] = (byte) (("".indexOf(chars[2 * i]) << 4) | "".indexOf(chars[2 * i + 1]));
            }
            byte seedByte = (byte) (seed ^ 0x01);
            int dataLen = data.length;
            data[0] = (byte) (data[0] ^ 0x46);
            byte prev = data[0];
            for (int i = 1; i < dataLen; i++) {
                byte cur = data[i];
                data[i] = (byte) (prev ^ data[i] ^ seedByte);
                prev = cur;
            }
            return new String(data, "");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
}
