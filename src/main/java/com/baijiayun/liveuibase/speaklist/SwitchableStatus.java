/*
 * Positions a switchable tile can report: MainVideo, MaxScreen, SpeakList or None.
 */
package com.baijiayun.liveuibase.speaklist;

public enum SwitchableStatus {
    MainVideo, MaxScreen, SpeakList, None
}
