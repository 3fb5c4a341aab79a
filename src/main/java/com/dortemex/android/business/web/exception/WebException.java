/*
 * Carries a code and a message for web errors by passing both to BaseResult's constructor.
 */
package com.dortemex.android.business.web.exception;

import com.dortemex.android.business.base.result.BaseResult;

public class WebException extends BaseResult {
    public WebException() {
    }

    public WebException(int code, String message) {
        super(code, message);
    }
}
