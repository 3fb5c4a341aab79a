/*
 * Marker annotation with no elements, retained through to runtime.
 */
package com.dortemex.mpos.pay.h5.di.qualifier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface YIMsgGrasp {
}
