// Stand-in for Huawei Scan Kit's HmsBuildBitmapOption (com.huawei.hms:scanplus, not served): options of a code image.
package com.huawei.hms.ml.scan;

public class HmsBuildBitmapOption {
}
