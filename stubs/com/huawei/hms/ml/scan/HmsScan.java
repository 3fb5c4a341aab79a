// Stand-in for Huawei Scan Kit's HmsScan (com.huawei.hms:scanplus, not served): the code types.
package com.huawei.hms.ml.scan;

public class HmsScan {
    public static final int QRCODE_SCAN_TYPE = 1;
}
