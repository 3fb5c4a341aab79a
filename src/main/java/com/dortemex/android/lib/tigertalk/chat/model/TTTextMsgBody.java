/*
 * Subclass of TTMsgBody that adds no fields or methods.
 */
package com.dortemex.android.lib.tigertalk.chat.model;

public class TTTextMsgBody extends TTMsgBody {
}
