/*
 * Object helpers built on Java serialization: measuring an object's serialized size, deep-copying
 * through a byte round trip, and turning an object into a URL-encoded string and back. It also
 * offers a general emptiness check for strings, collections, maps and arrays.
 */
package com.dortemex.mpos.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Map;

/**
 * 对象助手.
 *
 */
public class ObjectUtils {

    /**
     * 功能：计算对象的字节大小
     */
    public static int size(Object obj) throws IOException {
        if(null == obj){
            return 0;
        }
        // The result counts every byte of the serialized form, including the stream header and
        // class descriptors, not the object's memory footprint.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024 * 4);
        ObjectOutputStream ous = new ObjectOutputStream(baos);
        ous.writeObject(obj);
        ous.flush();
        baos.close();
        ous.close();
        return baos.size();
    }

    /**
     * 功能：克隆对象
     * 所克隆的对象要实现 Serializable 或 Externalizable 接口
     */
    public static Object copy(Object obj) throws IOException, ClassNotFoundException {
        if(null == obj){
            return null;
        }
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream(1024 * 4);
        ObjectOutput out = new ObjectOutputStream(bytesOut);
        out.writeObject(obj);
        out.flush();
        bytesOut.close();

        // Reading back the bytes just written yields a deep copy: nested serializable fields are
        // rebuilt rather than shared.
        ByteArrayInputStream bytesIn = new ByteArrayInputStream(bytesOut.toByteArray());
        ObjectInputStream in = new ObjectInputStream(bytesIn);
        return in.readObject();
    }

    public static <T> String serialize(T obj) throws IOException {
        if(null != obj) {
            ByteArrayOutputStream byteout = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(byteout);
            oos.writeObject(obj);
            // ISO-8859-1 maps each byte to one char in the range 0–255 and back without loss, and
            // URL encoding turns those binary chars into plain ASCII text. deSerialization must
            // undo both steps in reverse order.
            String byteStr = URLEncoder.encode(byteout.toString("ISO-8859-1"), "UTF-8");
            oos.close();
            byteout.close();
            return byteStr;
        }
        return null;
    }
    public static <T> T deSerialization(String str) throws IOException,
            ClassNotFoundException {
        Object obj = null;
        if(null != str) {
            String redStr = URLDecoder.decode(str, "UTF-8");
            ByteArrayInputStream bytein = new ByteArrayInputStream(redStr.getBytes("ISO-8859-1"));
            ObjectInputStream ois = new ObjectInputStream(bytein);
            obj = ois.readObject();
            ois.close();
            bytein.close();
        }
        // This cast is unchecked, so a mismatched T surfaces as a ClassCastException where the
        // caller assigns the result.
        return (T) obj;
    }


    public static boolean isEmpty(Object obj) {
        if (obj == null) return true;
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map) obj).isEmpty();
        }
        // Reflection covers primitive arrays too; any other non-null object counts as non-empty.
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        return false;
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }
}
