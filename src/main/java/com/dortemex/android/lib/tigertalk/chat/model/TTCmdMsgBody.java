/*
 * Subclass of TTMsgBody with no members of its own.
 */
package com.dortemex.android.lib.tigertalk.chat.model;

public class TTCmdMsgBody extends TTMsgBody {
}
