/*
 * Runs a balance inquiry on top of the consume flow and shows the returned balance on the card
 * reader before reporting it. After the card step, connect() opens the server exchange, and the
 * server reply arrives in finishWithServerResult. A "00" reply goes through releaseLocation, whose
 * display callback then calls getReservedField to build the TradeResult and notifyResult to hand
 * it to the listener. Other replies go to the parent's handling. Failures pass through
 * finishTradeFailed: for an IC card that has not yet failed, it first stops EMV processing, and
 * only a later call reports the failure.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

import java.text.DecimalFormat;

/**
 * 交易业务处理<br>
 * 查余
 *
 */
public class BalanceTrade extends ConsumeTrade {

    /**
     * Reader instance picked by the device name; used here only to draw the balance on the
     * reader's screen.
     */
    private AIPReaderInterface reader;
    public BalanceTrade(String ip, int port, String sLoginName,
                        String sLoginPW, int wTimeoutSeconds,
                        AIPDeviceInfo aipDeviceInfo, Context context,
                        Handler handler) {
        super(ip, port, sLoginName, sLoginPW, wTimeoutSeconds, aipDeviceInfo,
                context, handler);
        reader = AIPReaderFactoryManager.getFactory(aipDeviceInfo.getName()).getAIPReaderInstance();
        logTag = "BalanceTrade";
    }

    @Override
    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
        // Kept in both places so the code travels in the outgoing request as well as in the field.
        sendData.setBusiness_code(businessCode);
    }

    /**
     * 在读卡器屏幕上显示查询到的余额
     */
    private void releaseLocation() {
        if (responseData != null) {
            try {
                Log.e(logTag, "Display Amount:" + responseData.getAddi_amount());
                // The first character of addi_amount is dropped and the rest is read as whole
                // cents; a non-numeric tail or a null value throws and ends up in the catch below.
                long amountCents = Long.parseLong(responseData.getAddi_amount().substring(1));
                Log.e(logTag, "AmountCent:" + amountCents);
                // Cents become yuan, so a tail of 12345 gives 123.45 once formatted with two
                // decimals.
                double amountYuan = amountCents / 100d;
                DecimalFormat df = new DecimalFormat("0.00");
                Log.e(logTag, "AmountYuan:" + df.format(amountYuan));

                StringBuilder sb = new StringBuilder();
                // Screen line width in characters: 16 by default, and 20 when the device name
                // contains "M36".
                int len = 16;
                if (deviceInfo.getName().indexOf("M36") != -1) {
                    len = 20;
                }
                // 标签所占的显示宽度
                int labelWidth = 6;
                int blankLen = (len - labelWidth) / 2;
                sb.append("余额：");
                // Pads the label line out to the full width: the 3-character label counts as 6
                // columns, so 10 spaces follow it on a 16-wide screen.
                for (int i = labelWidth; i < len; i++) {
                    sb.append(" ");
                }
                String amt = df.format(amountYuan);
                // Centres the amount: "123.45" (6 chars) on a 16-wide line gets 5 spaces before it
                // and 5 after, filling exactly 16.
                int leftPadding = (len - amt.length()) / 2;
                for (int i = 0; i < leftPadding; i++) {
                    sb.append(" ");
                }
                sb.append(amt);
                for (int j = leftPadding + amt.length(); j < len; j++) {
                    sb.append(" ");
                }
                // The result is built only in the success callback, so the caller hears nothing
                // until the reader confirms the text was shown.
                reader.displayLines(1, 1, sb.toString(), true, 30, new AIPReaderListeners.DisplayLinesListener(){
                    public void onDisplayLinesSucc() {
                        getReservedField(responseData.getReturn_code());
                    }

                    public void onError(int code, String message) {
                        proError(code, message);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while parsing or formatting the amount ends the trade with the
                // FF001001 description.
                String errorMessage = ErrorMessages.getErrorDesc("FF001001");
                finishTradeFailed(errorMessage);
            }
        }
    }

    @Override
    public void onEMVContinueTradeCompleted() {
        connect();
    }


    @Override
    protected void proceedWithTrade() {
        connect();
    }

    @Override
    protected void finishWithServerResult() {
        // Only a "00" reply shows the balance; any other code skips the display and uses the
        // parent's result handling.
        if ("00".equals(responseData.getReturn_code())) {
            releaseLocation();
        } else {
            super.finishWithServerResult();
        }
    }

    /**
     * 处理响应的交易结果
     */
    @Override
    protected void getReservedField(String code) {
        tradeResult = new TradeResult();
        tradeResult.setTransactionType(tradeType);
        tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
        tradeResult.setServerReturnCode(code);

        serverCode = new ServerCode();
        String serverCodeDesc = serverCode.getCodeDesc(code);
        // 日期和时间
        tradeResult.setTradedate(responseData.getHost_date());
        tradeResult.setTradetime(responseData.getHost_time());
        // 终端号和商户号
        tradeResult.setTerminal_id(responseData.getTerminal_id());
        tradeResult.setMerchant_id(responseData.getMerchant_id());

        // 参考号
        tradeResult.setRetriRefNumber(responseData.getRetriRefNum());
        // 授权号
        tradeResult.setAuthNumber("");

        String addi_amount = responseData.getAddi_amount();
        if (addi_amount != null && !"".equals(addi_amount)) {
            try {
                // Same leading-character drop as in releaseLocation; if it throws, the failure
                // path runs and the code below still goes on to build and send a result.
                tradeResult.setAmount(responseData.getAddi_amount().substring(1));
            } catch (Exception e) {
                e.printStackTrace();
                String errorMessage = ErrorMessages.getErrorDesc("FF001001");
                finishTradeFailed(errorMessage);
            }
        }
        // 卡号
        tradeResult.setPayPan(responseData.getPan());

        // Trade type 920 is always reported as success with code "00". It takes the card number
        // and invoice from the request rather than the reply.
        if (tradeType == 920) {
            tradeResult.setPayPan(sendData.getPan());
            tradeResult.setServerReturnCode("00");
            tradeResult.setResultDescription("00交易成功");
            tradeResult.setFailedDescription("");
            tradeResult.setInvoice(sendData.getTrace());
            notifyResult();
        } else {
            if (!"00".equals(code)) {
                // A rejected inquiry reports a zero balance instead of whatever amount came back.
                tradeResult.setAmount("0.00");
            }

            tradeResult.setTraceNumber(sendData.getTrace());
            tradeResult.setNeedVoid(false);

            tradeResult.setResultDescription(serverCodeDesc);
            tradeResult.setFailedDescription(null);

            notifyResult();
        }
    }

    /**
     * Shared finish: it clears the global in-progress flag and drops the connection before
     * notifying, and removes listeners only after the callback has fired.
     */
    private void notifyResult() {
        AipGlobalParams.isTradeProcess = false;
        disconnect();

        logFinishTrade();

        if (tradeFinishListener != null) {
            tradeFinishListener.onTradeResult(tradeResult);
        }
        clearListeners();
    }

    @Override
    protected void finishTradeFailed(String failedDescription) {
        // The first failure on an IC card only records the description and stops EMV. Because
        // communicationFailed is then set, a second call takes this branch and reports the failure
        // through the parent.
        if (communicationFailed || cardType != AIPReaderListeners.CardType.IC_CARD) {
            tradeResult = new TradeResult();
            tradeResult.setTransactionType(tradeType);
            tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);

            tradeResult.setServerReturnCode(null);
            tradeResult.setResultDescription("交易失败");
            tradeResult.setFailedDescription(failedDescription);
            tradeResult.setNeedVoid(false);
            tradeResult.setTraceNumber(sendData.getTrace());

            super.finishTradeFailed(failedDescription);
        } else {
            communicationFailed = true;

            this.failedDescription = failedDescription;

            emvStop();
        }
    }

    @Override
    protected boolean needMac() {
        return true;
    }
}
