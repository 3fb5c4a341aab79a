// Stand-in for Huawei Scan Kit's scan options (com.huawei.hms:scanplus, not served): which code formats to look for.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
}
