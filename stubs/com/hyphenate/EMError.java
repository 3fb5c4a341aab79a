// Stand-in for the Easemob HuanXin IM SDK (not served): error codes a disconnect reports.
package com.hyphenate;

public class EMError {

    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
}
