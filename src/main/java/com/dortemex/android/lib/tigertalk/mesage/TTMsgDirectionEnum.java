/*
 * Message direction with integer codes Out = 0 and In = 1; directionOfValue maps a code back, and
 * any unknown code, such as 2, falls back to Out.
 */
package com.dortemex.android.lib.tigertalk.mesage;

public enum TTMsgDirectionEnum {

    Out(0),
    In(1);

    private final int value;

    TTMsgDirectionEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static TTMsgDirectionEnum directionOfValue(int value) {
        for (TTMsgDirectionEnum t : TTMsgDirectionEnum.values()) {
            if (t.getValue() == value) {
                return t;
            }
        }
        return TTMsgDirectionEnum.Out;
    }


}
