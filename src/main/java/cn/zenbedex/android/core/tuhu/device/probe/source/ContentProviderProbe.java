/*
 * Reads IDs by querying a ContentProvider whose URI and column names are computed at class load,
 * with the ID key as the only selection argument. isSupported gets a Context through reflection
 * and then checks that the provider returns an expected value. collect stores that answer in
 * available and calls the listener synchronously. Each getter returns null unless available is
 * true, and otherwise runs a fresh query. That query reads value, status and timestamp from the
 * first row into a ProbeRecord and returns only the value.
 */
package cn.zenbedex.android.core.tuhu.device.probe.source;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.zenbedex.android.core.tuhu.device.probe.ProbeBase;
import cn.zenbedex.android.core.tuhu.device.probe.ProbeListener;

import java.lang.reflect.Method;

/**
 * An ID probe that reads its values through a ContentProvider query.
 */
public class ContentProviderProbe extends ProbeBase {
    private static final String PRIMARY_ID_KEY = decodeKey("", 22);
    private static final String SECONDARY_ID_KEY = decodeKey("", 47);
    private static final String TERTIARY_ID_KEY = decodeKey("", 0);
    private static final String CONTENT_URI = decodeKey("", 46);
    private static final String VALUE_COLUMN = decodeKey("", 62);
    private static final String STATUS_COLUMN = decodeKey("", 118);
    private static final String TIMESTAMP_COLUMN = decodeKey("", 115);
    private static final String ID_ARG = decodeKey("", 22);
    /**
     * False until collect runs, and set only there.
     */
    private boolean available;

    public ContentProviderProbe(Context context, ProbeListener listener) {
        super(context, listener);
    }

    /**
     * Queries with ID_ARG and returns true only when the first row's value column equals a fixed
     * expected string. A null cursor or one with no rows gives false.
     */
    private boolean checkInstalled(Context context) {
        Uri uri = Uri.parse(CONTENT_URI);
        Cursor cursor = context.getContentResolver().query(uri, null, null, new String[]{ID_ARG}, null);
        if (cursor != null && cursor.moveToFirst()) {
            try {
                String value = cursor.getString(cursor.getColumnIndex(VALUE_COLUMN));
                // The expected string is the receiver of equals, so a null column value gives
                // false instead of throwing.
                return decodeKey("", 54).equals(value);
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Returns null for a null or already closed cursor. Otherwise it fills a record from the first
     * row and closes the cursor in every case.
     */
    private ProbeRecord readRecord(Cursor cursor) {
        ProbeRecord ret = new ProbeRecord(this);
        if (cursor == null) {
            return null;
        }

        if (cursor.isClosed()) {
            return null;
        }

        try {
            cursor.moveToFirst();

            int valueIndex = cursor.getColumnIndex(VALUE_COLUMN);
            if (valueIndex < 0) {
                // A missing column is only logged here; the read on the next line still runs.
                addLog(VALUE_COLUMN + decodeKey("", 8));
            }
            ret.value = cursor.getString(valueIndex);

            int statusIndex = cursor.getColumnIndex(STATUS_COLUMN);
            if (statusIndex < 0) {
                addLog(STATUS_COLUMN + decodeKey("", 122));
            }
            ret.status = cursor.getInt(statusIndex);

            int timeIndex = cursor.getColumnIndex(TIMESTAMP_COLUMN);
            if (timeIndex < 0) {
                addLog(TIMESTAMP_COLUMN + decodeKey("", 52));
            }
            ret.timestamp = cursor.getLong(timeIndex);
        } catch (Exception e) {
            addLog(decodeKey("", 43) + e.toString());
        } finally {
            cursor.close();
        }

        return ret;
    }

    /**
     * Status and timestamp are read into the record but not used here; a null record gives null.
     */
    private String queryValue(String idKey) {
        Uri uri = Uri.parse(CONTENT_URI);
        Cursor cursor = context.getContentResolver().query(uri, null, null, new String[]{idKey}, null);
        ProbeRecord record = readRecord(cursor);
        if (record == null) {
            return null;
        }

        return record.value;
    }

    @Override
    public String getPrimaryId() {
        // Returns null until collect has found the provider present.
        if (!available) {
            return null;
        }

        return queryValue(PRIMARY_ID_KEY);
    }

    @Override
    public String getSecondaryId() {
        if (!available) {
            return null;
        }

        return queryValue(SECONDARY_ID_KEY);
    }

    @Override
    public String getTertiaryId() {
        if (!available) {
            return null;
        }

        return queryValue(TERTIARY_ID_KEY);
    }

    @Override
    public boolean isSupported() {
        // Invokes a public static no-argument method, looked up by reflection on a class named at
        // runtime, to get a Context. Any failure leaves it null and the answer false. The local
        // context shadows the field, so checkInstalled uses the Context returned by that method
        // rather than the one given to the constructor.
        Class clz;
        Context context = null;
        try {
            clz = Class.forName(decodeKey("", 55));
            Method method = clz.getMethod(decodeKey("", 3));
            method.setAccessible(true);
            context = (Context) method.invoke(null);
        } catch (Exception e) {
        }

        if (context == null) {
            return false;
        }

        return checkInstalled(context);
    }

    @Override
    public void collect() {
        // available is set before the listener runs so getters inside the callback see it. The
        // listener must be non-null.
        available = isSupported();
        listener.onProbeFinished(this);
    }

    /**
     * Same scheme as the other decoders, with 0x11 for the first byte and seed XOR 0x79 for the
     * rest, e.g. seed 22 is 0x16 and gives 0x6F.
     */
    public static String decodeKey(String input, int seed) {
        try {
            int length = input.length();
            byte[] data = new byte[length / 2];
            char[] chars = input.toCharArray();
            for (int i = 0; i < length / 2; i++) {
                data[i] = (byte) (("".indexOf(chars[2 * i]) << 4) | "".indexOf(chars[2 * i + 1]));
            }
            byte seedByte = (byte) (seed ^ 0x79);
            int dataLen = data.length;
            data[0] = (byte) (data[0] ^ 0x11);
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
