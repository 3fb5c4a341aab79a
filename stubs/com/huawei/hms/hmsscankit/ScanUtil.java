// Stand-in for Huawei Scan Kit's ScanUtil (com.huawei.hms:scanplus, not served): this build has no camera scanner,
// so a scan answers at once that none could start.
package com.huawei.hms.hmsscankit;

import android.app.Activity;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {
    public static final int SUCCESS = 0;
    /** No scanner in this build. */
    public static final int ERROR_ABNORMAL_RESTRICTED = 1;

    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        return ERROR_ABNORMAL_RESTRICTED;
    }
}
