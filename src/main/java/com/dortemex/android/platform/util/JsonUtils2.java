package com.dortemex.android.platform.util;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * Turns a response text into the type a callback declares, e.g. {@code new RequestCallback<Foo>(){}} gives Foo.
 */
public class JsonUtils2 {

    /**
     * The type comes from the first generic superclass of the callback's class that names it; String (or no
     * type) hands the text on unchanged, any other type is parsed with fastjson.
     */
    public static Object parseClazz(Class<?> callbackClass, String json) {
        Type type = null;
        for (Class<?> c = callbackClass; c != null && type == null; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (!(argument instanceof TypeVariable)) {
                    type = argument instanceof WildcardType ? ((WildcardType) argument).getUpperBounds()[0] : argument;
                }
            }
        }
        if (type == null || type == String.class || type == Object.class) {
            return json;
        }
        return JSON.parseObject(json, type);
    }

    /**
     * The class behind a type: a parameterized type gives its raw class, a type variable or wildcard its i-th bound.
     */
    public static Class getClass(Type type, int i) {
        if (type instanceof ParameterizedType) {
            return getClass(((ParameterizedType) type).getRawType(), i);
        } else if (type instanceof TypeVariable) {
            return getClass(((TypeVariable) type).getBounds()[i], 0);
        } else if (type instanceof WildcardType) {
            return getClass(((WildcardType) type).getUpperBounds()[i], 0);
        }
        return (Class) type;
    }
}
