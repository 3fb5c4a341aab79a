/*
 * Example: codes 1 and 3 give Integer.compare(3, 1) > 0, so the code-3 platform sorts first.
 */
package com.dortemex.android.lib.push.core.platform;

import java.util.Comparator;

// Sorts platforms by descending platform code
class PlatformInfoComparator implements Comparator<PlatformInfo> {
    @Override
    public int compare(PlatformInfo platformInfo, PlatformInfo other) {
        return Integer.compare(other.getPlatformCode(), platformInfo.getPlatformCode());
    }
}
