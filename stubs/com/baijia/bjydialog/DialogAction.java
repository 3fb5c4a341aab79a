// Stand-in for the BaijiaYun dialog library (com.baijia.bjydialog), vendor SDK not served.
package com.baijia.bjydialog;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
