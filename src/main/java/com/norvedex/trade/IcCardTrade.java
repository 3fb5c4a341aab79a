/*
 * Runs a MAC-protected card trade on top of BaseTrade. The setters write the card number, entry
 * mode and business code into the shared sendData, and onGetDateTime stamps the POS date and time
 * before connecting. A server reply becomes a TradeResult in getReservedField before the base
 * class continues. On an IC card, the first communication failure is only recorded and the EMV
 * flow is stopped. A later failure, or one on any other card type, builds an error result and ends
 * the trade through the base class.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;

import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

/**
 * 需要MAC的交易，IC卡通信失败时先交由卡片流程处理
 */
public class IcCardTrade extends BaseTrade {

    // 读卡器接口
    private AIPReaderInterface reader;

    public IcCardTrade(String tcpHost, int tcpPort, String businessCode,
                       String tradeType, int stageCount, AIPDeviceInfo deviceInfo,
                       Context context, Handler handler) {
        super(tcpHost, tcpPort, businessCode, tradeType, stageCount,
                deviceInfo, context, handler);
        this.reader = AIPReaderFactoryManager.getFactory(
                deviceInfo.getName()).getAIPReaderInstance();
    }

    /**
     * 设置交易的卡号
     *
     * @param pan
     */
    public void setPan(String pan) {
        this.sendData.setPan(pan);
    }

    public void setEntryMode(String entryMode) {
        sendData.setEntryMode(entryMode);
    }

    /**
     * 设置业务代码
     *
     * @param businessCode
     */
    public void setBusinessCode(String businessCode) {
        // Updates both the businessCode field and business_code in the request body, so the two
        // stay equal.
        this.businessCode = businessCode;
        this.sendData.setBusiness_code(businessCode);
    }

    /**
     * 获取到POS时间后连接服务器
     */
    @Override
    public void onGetDateTime(String dateTime) {
        if (this.progressListener != null) {
            this.progressListener.onTradeProgress("获取POS时间成功");
        }
        // dateTime needs at least 8 characters: the first 8 become pos_date and the rest pos_time,
        // so a 14-character value splits into 8 and 6; a shorter string makes substring throw.
        sendData.setPos_date(dateTime.substring(0, 8));
        sendData.setPos_time(dateTime.substring(8));
        this.connect();
    }

    @Override
    protected void getReservedField(String code) {
        // A fresh TradeResult replaces any earlier one and is marked as a successful exchange with
        // the server, whatever code came back; its description is the ServerCode text for that
        // code.
        this.tradeResult = new TradeResult();
        this.tradeResult.setHolder_name(responseData.getHolder_name());
        this.tradeResult.setServerReturnCode(code);
        this.tradeResult.setTransactionType(responseData.getTrans_type());

        this.serverCode = new ServerCode();
        String codeDesc = this.serverCode.getCodeDesc(code);

        this.tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
        this.tradeResult.setResultDescription(codeDesc);
        this.tradeResult.setFailedDescription(null);
        super.getReservedField(code);
    }

    /**
     * 根据不同的网络错误信息进行提示
     *
     * @param msg 错误内容
     */
    @Override
    protected void finishTradeFailed(String msg) {
        // Once the IC-card branch below has set communicationFailed, any further failure takes
        // this branch and ends the trade with msg as the failure text.
        if (communicationFailed) {
            this.tradeResult = new TradeResult();
            this.tradeResult.setTransactionType(this.tradeType);
            this.tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
            this.tradeResult.setServerReturnCode(null);

            this.tradeResult.setResultDescription("交易失败");
            this.tradeResult.setFailedDescription(msg);
            this.tradeResult.setNeedVoid(false);
            this.tradeResult.setTraceNumber((this.sendData.getTrace()));
            super.finishTradeFailed(msg);
        } else if (cardType == AIPReaderListeners.CardType.IC_CARD) {
            // IC卡首次失败时记录错误信息，交由卡片流程处理
            communicationFailed = true;
            // No TradeResult is built here and the base finish is not called; msg is kept in
            // failedDescription and emvStop() hands control to the card flow.
            failedDescription = msg;
            emvStop();
        } else {
            this.tradeResult = new TradeResult();
            this.tradeResult.setTransactionType(this.tradeType);
            this.tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
            this.tradeResult.setServerReturnCode(null);

            this.tradeResult.setResultDescription("交易失败");
            this.tradeResult.setFailedDescription(msg);
            this.tradeResult.setNeedVoid(false);
            this.tradeResult.setTraceNumber((this.sendData.getTrace()));

            super.finishTradeFailed(msg);
        }
    }

    @Override
    protected boolean needMac() {
        return true;
    }
}
