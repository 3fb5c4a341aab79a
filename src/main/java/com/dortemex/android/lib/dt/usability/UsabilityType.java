/*
 * Lower-case constant names map to the camelCase strings that are written out; value is readable
 * only within this package.
 */
package com.dortemex.android.lib.dt.usability;

/**
 * 易用性事件类型; value is the report's eventType.
 */
public enum UsabilityType {
    lengthofstay("lengthOfStay"),
    repeatoperation("repeatOperation"),
    codeerror("codeError"),
    requesterror("requestError"),
    datamissing("dataMissing");

    final String value;

    UsabilityType(String value) {
        this.value = value;
    }
}
