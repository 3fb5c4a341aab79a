package com.dortemex.mpos.charge.correspond.message;

import com.dortemex.mpos.charge.correspond.message.msgaction.Iac.BAction;
import com.dortemex.mpos.charge.pos.mpos.shangying.SYResultData;

/** A card payment on a Shangying reader, to be reported to the cashier page, with what to do next. */
public class SYMessage {
    public SYResultData syResultData;
    public BAction action;

    public void setSyResultData(SYResultData syResultData) { this.syResultData = syResultData; }

    public void setAction(BAction action) { this.action = action; }
}
