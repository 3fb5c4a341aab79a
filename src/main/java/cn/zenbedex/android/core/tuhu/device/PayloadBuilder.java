package cn.zenbedex.android.core.tuhu.device;

import android.text.TextUtils;

import cn.zenbedex.android.core.tuhu.SdkConfig;
import cn.zenbedex.android.core.tuhu.crypto.SeedGenerator;
import cn.zenbedex.android.core.tuhu.annotation.FieldKey;
import cn.zenbedex.android.core.tuhu.config.FeatureFlags;
import cn.zenbedex.android.core.tuhu.device3.ApiProbe;
import cn.zenbedex.android.core.tuhu.device3.JsonSerializable;
import cn.zenbedex.android.core.tuhu.device3.PayloadSource;
import cn.zenbedex.android.core.tuhu.device3.ValueBox;
import cn.zenbedex.android.shell.tuhu.common.CollectorError;
import cn.zenbedex.android.shell.tuhu.common.HelperJNI;
import cn.zenbedex.android.shell.tuhu.utils.BoxUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayloadBuilder {

    public static final String fallbackKey = decodeString("", 5);
    public static final String primaryKey = decodeString("", 15);
    private static final String[] truncatableKeys = {
            decodeString("", 49),
            decodeString("", 21),
            decodeString("", 124),
            decodeString("", 46),
            decodeString("", 72),
            decodeString("", 91),
            decodeString("", 58),
            decodeString("", 2)};
    private static final String[] removableKeys = {
            decodeString("", 3),
            decodeString("", 87),
            decodeString("", 15),
            decodeString("", 84),
            decodeString("", 116),
            decodeString("", 74),
            decodeString("", 26),
            decodeString("", 35),
            decodeString("", 63),
            decodeString("", 124),
            decodeString("", 73),
            decodeString("", 109),
            decodeString("", 16),
            decodeString("", 31),
            decodeString("", 106)};
    public static byte[] buildPayload(PayloadSource src, String cycleKey, int maxBytes)
            throws IllegalAccessException, JSONException, UnsupportedEncodingException {
        JSONObject payload = new JSONObject();
        JSONObject errorEntries = new JSONObject();
        Field[] fields = src.getClass().getDeclaredFields();
        for (Field field : fields) {
            if (field.isAnnotationPresent(FieldKey.class)) {
                field.setAccessible(true);
                FieldKey annotation = field.getAnnotation(FieldKey.class);
                ValueBox valueBox = (ValueBox) field.get(src);
                if (valueBox == null) {
                    payload.put(annotation.key(), "");
                } else if (valueBox.enabled) {
                    if (valueBox.value instanceof JsonSerializable) {
                        JsonSerializable serializable = (JsonSerializable) valueBox.value;
                        String serializedValue = serializable.toJson();
                        if (serializedValue != null) {
                            payload.put(annotation.key(), serializedValue);
                        }
                    } else if (valueBox.value instanceof String) {
                        payload.put(annotation.key(), valueBox.value);
                    } else if (valueBox.value instanceof Map) {
                        String mainValue = ((Map<String, String>) valueBox.value).get(PayloadBuilder.primaryKey);
                        String reservedValue = ((Map<String, String>) valueBox.value).get(PayloadBuilder.fallbackKey);
                        payload.put(annotation.key(), (cycleKey.equals(PayloadBuilder.primaryKey) ? mainValue : reservedValue));
                    } else if (valueBox.value != null) {
                        payload.put(annotation.key(), valueBox.value);
                    }
                } else if (!ByteUtils.isBlank(valueBox.text)) {
                    errorEntries.put(annotation.key(), valueBox.text);
                }
            }
        }
        long timeTag = payload.optInt(decodeString("", 103));
        long packedTag = payload.optLong(decodeString("", 125));
        if (packedTag != 0) {
            payload.put(decodeString("", 81), timeTag ^ packedTag);
        }
        payload.put(decodeString("", 119), ApiProbe.hookedMethods);
        ApiProbe.hookedMethods = "";
        errorEntries.put(decodeString("", 68), CollectorError.getErrorMsg());
        payload.put(decodeString("", 86), errorEntries.toString());
        String rawData = payload.toString();
        if (cycleKey.equals(primaryKey)) {
            payload.put(decodeString("", 41), FeatureFlags.payloadTag);
            return trimPayload(payload, maxBytes).getBytes(decodeString("", 117));
        }
        SdkConfig.seed = SeedGenerator.generateSeed(36);
        HelperJNI.exprot(2, 0);
        BoxUtil.stamp = System.currentTimeMillis();
        String signHeader = BoxUtil.stamp + SdkConfig.salt;
        signHeader = signHeader + decodeString("", 126) + (signHeader.length() + 1);
        return (rawData + signHeader).getBytes(decodeString("", 120));
    }

    /**
     * Removes and shortens fields until the serialized JSON is shorter than a
     * limit derived from maxBytes (at least 1024 characters).
     */
    private static String trimPayload(JSONObject fullData, int maxBytes) throws JSONException {
        int targetThreshold = (int) ((((((maxBytes * 3) / 4) - 1024) * 3) / 4 - 16) / 0.7d);
        if (targetThreshold < 1024) {
            targetThreshold = 1024;
        }
        if (fullData.toString().length() < targetThreshold) {
            return fullData.toString();
        }
        Iterator fieldIterator = fullData.keys();
        List fieldList = new ArrayList();
        while (fieldIterator.hasNext()) {
            fieldList.add((String) fieldIterator.next());
        }
        for (int i = 0; i < removableKeys.length; i++) {
            if (fieldList.contains(removableKeys[i])) {
                fullData.remove(removableKeys[i]);
            }
            if (fullData.toString().length() < targetThreshold) {
                return fullData.toString();
            }
        }
        for (int i = 0; i < truncatableKeys.length; i++) {
            String targetKey = truncatableKeys[i];
            if (fullData.toString().length() < targetThreshold) {
                return fullData.toString();
            }
            if (fieldList.contains(targetKey)) {
                if (decodeString("", 118).equals(targetKey)) {
                    fullData.put(targetKey, takeFirstItems(new JSONArray(fullData.getString(targetKey)), 3).toString());
                } else if (decodeString("", 88).equals(targetKey)) {
                    String rawContent = fullData.getString(targetKey);
                    if (rawContent.contains(decodeString("", 37))) {
                        String[] sections = rawContent.trim().split(decodeString("", 93));
                        JSONArray preSectionArray = takeFirstItems(new JSONArray(sections[0] + decodeString("", 11)), 1);
                        JSONArray postSectionArray = takeFirstItems(new JSONArray(decodeString("", 51) + sections[1]), 1);
                        fullData.put(targetKey, preSectionArray.toString() + decodeString("", 87) + postSectionArray.toString());
                    } else {
                        fullData.put(targetKey, takeFirstItems(new JSONArray(fullData.getString(targetKey)), 1).toString());
                    }
                } else if (decodeString("", 92).equals(targetKey)) {
                    truncateField(fullData, targetKey);
                } else {
                    fullData.put(targetKey, "");
                }
            }
        }
        return fullData.toString();
    }

    private static void truncateField(JSONObject fieldObj, String key) throws JSONException {
        String rawValue = fieldObj.getString(key);
        if (TextUtils.isEmpty(rawValue)) {
            fieldObj.remove(key);
            return;
        }
        String[] pieces = rawValue.split(decodeString("", 67));
        int nonEmptyCount = 0;
        int cutPosition = 0;
        int piecesLength = 0;
        for (int i = 0; i < pieces.length; i++) {
            if (!"".equals(pieces[i])) {
                nonEmptyCount++;
                piecesLength += pieces[i].length();
                cutPosition = piecesLength + i;
                if (nonEmptyCount == 3) {
                    break;
                }
            }
        }
        if (nonEmptyCount == 0) {
            fieldObj.remove(key);
        } else {
            fieldObj.put(key, rawValue.substring(0, cutPosition));
        }
    }

    private static JSONArray takeFirstItems(JSONArray source, int keepCount) throws JSONException {
        JSONArray result = new JSONArray();
        int total = source.length();
        for (int i = 0; i < total && i < keepCount; i++) {
            result.put(source.get(i));
        }
        return result;
    }

    public static String decodeString(String encoded, int key) {
        try {
            int length = encoded.length() / 2;
            char[] input = encoded.toCharArray();
            byte[] result = new byte[length];
            for (int i = 0; i < length; i++) {
                result[i] = (byte) (("".indexOf(input[i * 2]) << 4) | "".indexOf(input[(i * 2) + 1]));
            }
            byte salt = (byte) (key ^ 5);
            int size = result.length;
            result[0] = (byte) (result[0] ^ 5);
            byte previous = result[0];
            for (int i2 = 1; i2 < size; i2++) {
                byte temp = result[i2];
                result[i2] = (byte) ((previous ^ result[i2]) ^ salt);
                previous = temp;
            }
            return new String(result, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
