/*
 * Mutable container for every input a trade dispatch may need: trade type, reader device info,
 * order and amount data, merchant and terminal ids, card and account strings, date ranges, login
 * state and four TradeCallbacks listeners. It holds no logic beyond getters and setters. No value
 * is checked, converted or copied, so each getter returns exactly what the matching setter stored.
 * Until set, object fields are null, the two int trace fields are 0, and login is false. Callers
 * fill only the fields their trade type uses and read the rest as defaults.
 */
package com.norvedex.dispatch;

import android.content.Context;

import com.norvedex.core.model.OrderInfo;
import com.norvedex.core.model.TraceData;
import com.norvedex.trade.TradeCallbacks;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

import java.io.InputStream;

/**
 * Several accessors use underscore names, such as getMember_no or getOrder_num, over camelCase
 * fields; callers must use the underscore form.
 */
public class TransactionRequest {

    /**
     * Plain int with no range check here; 0 until setTradeType is called.
     */
    private int tradeType;

    private AIPDeviceInfo deviceInfo;

    private String orderId;

    /**
     * Kept as a String; no number format or currency scale is enforced by this class.
     */
    private String amount;

    /**
     * The four listeners are null until set, and nothing here checks for that before they are
     * returned.
     */
    private TradeCallbacks.SignatureRequestListener signatureHandlerListener;

    private TradeCallbacks.ReceiptRequestListener receiptHandlerListener;

    private TradeCallbacks.CommunicationRequestListener communicationHandlerListener;

    private TradeCallbacks.PrintRequestListener requestPaperListener;

    /**
     * The request holds this Context reference for as long as the request itself is kept.
     */
    private Context context;

    private String arg;

    /**
     * TNL格式串
     */
    private String tnlData;

    private String account2;

    private String date;

    private String discount;

    private String telephone;

    /**
     * Package-private, so code in com.norvedex.dispatch can read or write it directly without the
     * setter.
     */
    int oldTrace;

    /**
     * Also package-private and defaulting to 0, like oldTrace.
     */
    int oldTraceNum;

    private String retriRefNum;

    private String pan;

    /**
     * These seven fields have paired accessors below the earlier ones; their getters return null
     * until set.
     */
    private String businessCode;
    private String memberNo;
    private String userName;
    private String password;
    private String startDate;
    private String endDate;
    private String holderName;

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public int getTradeType() {
        return tradeType;
    }

    public void setDeviceInfo(AIPDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public AIPDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }

    public void setSignatureHandlerListener(TradeCallbacks.SignatureRequestListener signatureHandlerListener) {
        this.signatureHandlerListener = signatureHandlerListener;
    }

    public TradeCallbacks.SignatureRequestListener getSignatureHandlerListener() {
        return signatureHandlerListener;
    }

    public void setReceiptHandlerListener(TradeCallbacks.ReceiptRequestListener receiptHandlerListener) {
        this.receiptHandlerListener = receiptHandlerListener;
    }

    public TradeCallbacks.ReceiptRequestListener getReceiptHandlerListener() {
        return receiptHandlerListener;
    }

    public void setCommunicationHandlerListener(TradeCallbacks.CommunicationRequestListener communicationHandlerListener) {
        this.communicationHandlerListener = communicationHandlerListener;
    }

    public TradeCallbacks.CommunicationRequestListener getCommunicationHandlerListener() {
        return communicationHandlerListener;
    }

    public void setRequestPaperListener(TradeCallbacks.PrintRequestListener requestPaperListener) {
        this.requestPaperListener = requestPaperListener;
    }

    public TradeCallbacks.PrintRequestListener getRequestPaperListener() {
        return requestPaperListener;
    }

    public void setArg(String arg) {
        this.arg = arg;
    }

    public String getArg() {
        return arg;
    }

    public void setTNLData(String tnlData) {
        this.tnlData = tnlData;
    }

    public String getTNLData() {
        return tnlData;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setAccount2(String account2) {
        this.account2 = account2;
    }

    public String getAccount2() {
        return account2;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setOldTrace(int oldTrace) {
        this.oldTrace = oldTrace;
    }

    public int getOldTrace() {
        return oldTrace;
    }

    public void setOldTraceNum(int oldTraceNum) {
        this.oldTraceNum = oldTraceNum;
    }

    public int getOldTraceNum() {
        return oldTraceNum;
    }

    public void setRetriRefNum(String retriRefNum) {
        this.retriRefNum = retriRefNum;
    }

    public String getRetriRefNum() {
        return retriRefNum;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getPan() {
        return pan;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    /**
     * Reads memberNo despite the underscore name; setMember_no stores into the same field.
     */
    public String getMember_no() {
        return memberNo;
    }

    public void setMember_no(String memberNo) {
        this.memberNo = memberNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getHolder_name() {
        return holderName;
    }

    public void setHolder_name(String holderName) {
        this.holderName = holderName;
    }

    /**
     * Trade data, an input stream and a login flag, added after the earlier accessor block.
     */
    private TraceData traceData;
    /**
     * Only the reference is stored; nothing in this class opens, reads or closes the stream, so
     * the code that created it must close it.
     */
    private InputStream insStream;
    /**
     * Explicitly false; isLogin reports false until setLogin(true).
     */
    private boolean login = false;

    public TraceData getTraceData() {
        return traceData;
    }

    public void setTraceData(TraceData traceData) {
        this.traceData = traceData;
    }

    public InputStream getInsStream() {
        return insStream;
    }

    public void setInsStream(InputStream insStream) {
        this.insStream = insStream;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    private String tradeOrin;

    private String tradeOrinKey;

    /**
     * setBuffer stores the caller's array itself, so later writes to that array are visible
     * through getBuffer.
     */
    private byte[] buffer;

    public String getTradeOrin() {
        return tradeOrin;
    }

    public void setTradeOrin(String tradeOrin) {
        this.tradeOrin = tradeOrin;
    }

    public String getTradeOrinKey() {
        return tradeOrinKey;
    }

    public void setTradeOrinKey(String tradeOrinKey) {
        this.tradeOrinKey = tradeOrinKey;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    private String merchantId;
    private String terminalId;
    private OrderInfo orderInfo;
    private String orderNum;
    private String smData;

    /**
     * Merchant and terminal accessors map snake-case method names onto the camelCase fields
     * declared above.
     */
    public String getMerchant_id() {
        return merchantId;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchantId = merchant_id;
    }

    public String getTerminal_id() {
        return terminalId;
    }

    public void setTerminal_id(String terminal_id) {
        this.terminalId = terminal_id;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getOrder_num() {
        return orderNum;
    }

    public void setOrder_num(String order_num) {
        this.orderNum = order_num;
    }

    public String getSmData() {
        return smData;
    }

    public void setSmData(String smData) {
        this.smData = smData;
    }
}
