/*
 * Emptiness test: null, zero-length text, an empty collection or an empty map count as empty.
 */
package com.dortemex.android.platform.upload.util;

import java.util.Collection;
import java.util.Map;

public class UploadUtils {

    /**
     * True for null, an empty text, collection or map.
     */
    public static boolean checkNull(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() == 0;
        }
        if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        }
        if (object instanceof Map) {
            return ((Map<?, ?>) object).isEmpty();
        }
        // Any other object, e.g. an array or a number, counts as present whatever it holds.
        return false;
    }
}
