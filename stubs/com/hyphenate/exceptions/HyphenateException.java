// Stand-in for the Easemob HuanXin IM SDK (not served): an SDK call that failed, with its error code.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public HyphenateException(int errorCode, String description) {
        super(errorCode + " " + description);
    }
}
