/*
 * Runtime-retained memberless annotation, readable on annotated elements via reflection.
 */
package com.dortemex.mpos.pay.h5.di.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PerAct {
}
