/*
 * Declares one callback, crashOut, that hands a PacketAccount to its implementer.
 */
package com.dortemex.android.business.web.main.listener;

import com.dortemex.android.business.web.common.model.PacketAccount;

public interface CrashOutListener {

    //提现
    void crashOut(PacketAccount packetAccount);
}
