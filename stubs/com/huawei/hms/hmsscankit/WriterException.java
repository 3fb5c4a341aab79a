// Stand-in for Huawei Scan Kit's WriterException (com.huawei.hms:scanplus, not served): a code image could not be built.
package com.huawei.hms.hmsscankit;

public class WriterException extends Exception {
    public WriterException(String message) {
        super(message);
    }
}
