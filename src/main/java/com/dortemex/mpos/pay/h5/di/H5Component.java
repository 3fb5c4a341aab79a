/*
 * Component interface with one entry point that fills an H5ResponseActivity's injected fields.
 */
package com.dortemex.mpos.pay.h5.di;

import com.dortemex.mpos.pay.h5.H5ResponseActivity;
import com.dortemex.mpos.pay.h5.di.scope.PerAct;

@PerAct
public interface H5Component {
    void inject(H5ResponseActivity resHomeAct);
}
