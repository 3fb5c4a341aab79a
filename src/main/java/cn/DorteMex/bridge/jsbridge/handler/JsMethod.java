/*
 * Runtime-retained marker for methods exposed to the JS bridge, with an optional methodName that
 * defaults to an empty string.
 */
package cn.DorteMex.bridge.jsbridge.handler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Jsbridge method标注
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JsMethod {
    String methodName() default "";
}
