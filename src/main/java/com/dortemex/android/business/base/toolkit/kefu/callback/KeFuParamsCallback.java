/*
 * Callback contract that hands a single KeFuParams object to its implementer.
 */
package com.dortemex.android.business.base.toolkit.kefu.callback;

import com.android.tuhukefu.bean.KeFuParams;

public interface KeFuParamsCallback {

    void callback(KeFuParams keFuParams);
}
