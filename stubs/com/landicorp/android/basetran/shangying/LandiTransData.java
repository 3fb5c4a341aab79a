// Stand-in for the Landi "Shangying" reader SDK (a device; not served): the data of one reader trade.
package com.landicorp.android.basetran.shangying;

import java.io.Serializable;

public class LandiTransData implements Serializable {
    public String transType, amount, cardNo, refNo, resCode, sessionId, terminalNo, traceNo, transDate, transTime,
            trans_result_desc, extra;
    public boolean isNeededVoid;
    public Serializable sessionTransData;

    public String getAmount() { return amount; }

    public String getCardNo() { return cardNo; }

    public String getRefNo() { return refNo; }

    public String getResCode() { return resCode; }

    public String getSessionId() { return sessionId; }

    public String getTerminalNo() { return terminalNo; }

    public String getTraceNo() { return traceNo; }

    public String getTransDate() { return transDate; }

    public String getTransTime() { return transTime; }

    public String getTrans_result_desc() { return trans_result_desc; }
}
