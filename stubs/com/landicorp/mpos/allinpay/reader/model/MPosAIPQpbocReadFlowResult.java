// Stand-in for the Landi/AllinPay mPOS reader SDK (a device; not served): one offline contactless trade kept on the reader.
package com.landicorp.mpos.allinpay.reader.model;

public class MPosAIPQpbocReadFlowResult {
    private final String amount, date, time, pan, panSerial;
    private final byte[] flowData;

    public MPosAIPQpbocReadFlowResult(String amount, String date, String time, String pan, String panSerial, byte[] flowData) {
        this.amount = amount;
        this.date = date;
        this.time = time;
        this.pan = pan;
        this.panSerial = panSerial;
        this.flowData = flowData;
    }

    public String getAmount() { return amount; }

    public String getDate() { return date; }

    public String getTime() { return time; }

    public String getPan() { return pan; }

    public String getPanSerial() { return panSerial; }

    public byte[] getFlowData() { return flowData; }
}
