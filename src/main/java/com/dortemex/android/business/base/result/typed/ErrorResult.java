/*
 * Adds nothing to BaseResult; both constructors pass straight through, so it differs only by
 * class.
 */
package com.dortemex.android.business.base.result.typed;

import com.dortemex.android.business.base.result.BaseResult;

public class ErrorResult extends BaseResult {

    public ErrorResult() {
    }

    public ErrorResult(int code, String msg) {
        super(code, msg);
    }

}
