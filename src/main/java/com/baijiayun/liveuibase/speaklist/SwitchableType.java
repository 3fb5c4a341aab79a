/*
 * Kinds a switchable tile reports: MainItem, PPT or SpeakItem.
 */
package com.baijiayun.liveuibase.speaklist;

public enum SwitchableType {
    MainItem, PPT, SpeakItem
}
