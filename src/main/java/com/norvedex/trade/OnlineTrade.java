/*
 * Runs an online card payment that sends a JSON request to the server with an 8-byte MAC computed
 * by the card reader. onGetDateTime stores the POS date and time and starts waiting for a magnetic
 * or IC card. calcClientMac then assigns a new global trace number, hashes the serialised request
 * and asks the reader for a MAC. sendData frames the JSON plus MAC with a two-byte length prefix
 * for the socket. The reply is turned into a TradeResult by getReservedField, and both that path
 * and finishTradeFailed end the trade the same way: they clear the in-progress flag, disconnect,
 * notify, then clear the listeners.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.alibaba.fastjson.JSON;
import com.norvedex.utils.ByteUtil;
import com.norvedex.utils.MacParamFactory;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 在线交易
 *
 */
public class OnlineTrade extends ConsumeTrade {

    /**
     * Reader instance picked by device name; here it computes the request MAC.
     */
    private AIPReaderInterface reader;
    public OnlineTrade(String ip, int port, String sLoginName,
                       String sLoginPW, int wTimeoutSeconds,
                       AIPDeviceInfo aipDeviceInfo, Context context,
                       Handler handler) {
        super(ip, port, sLoginName, sLoginPW, wTimeoutSeconds, aipDeviceInfo,
                context, handler);
        reader = AIPReaderFactoryManager.getFactory(aipDeviceInfo.getName()).getAIPReaderInstance();
    }

    /**
     * Fills a second holder name and account in the request; both must be set before
     * calcClientMac, since the MAC covers the serialised request.
     */
    public void setHolder_name2(String holder_name) {
        sendData.setHolder_name2(holder_name);
    }

    public void setAccount2(String account2) {
        sendData.setAccount2(account2);
    }

    @Override
    public void onGetDateTime(String date) {
        if (progressListener != null) {
            progressListener.onTradeProgress("获取POS时间成功");
        }
        // The first 8 characters are taken as the date and the rest as the time, so a 14-character
        // value gives a 6-character time; a value shorter than 8 throws.
        sendData.setPos_date(date.substring(0, 8));
        sendData.setPos_time(date.substring(8));
        waitForCard(AIPReaderListeners.WaitCardType.MAGNETIC_IC_CARD);
    }

    @Override
    protected void calcClientMac() {
        logDebug("calculateMac");
        try {
            // The global trace is bumped and copied into invoice and trace before serialising, so
            // each attempt uses a new number and the digest covers it.
            AipGlobalParams.TRACE++;
            sendData.setInvoice(AipGlobalParams.TRACE);
            sendData.setTrace(AipGlobalParams.TRACE);
            sendData.setLBatchNo(AipGlobalParams.BATCHNO);

            String jsonStr = JSON.toJSONString(sendData);

            // The 16-byte MD5 of the UTF-8 JSON is folded to 8 bytes by XORing the first half with
            // the second. For example, byte 0 = 0x12 and byte 8 = 0x34 give 0x26.
            MessageDigest md5 = MessageDigest.getInstance("md5");
            byte[] cipherByteTmp = md5.digest(jsonStr.getBytes("UTF-8"));
            byte[] md5_8 = new byte[8];
            for (int i = 0; i < 8; i++) {
                md5_8[i] = (byte) (cipherByteTmp[i] ^ cipherByteTmp[i + 8]);
            }
            logDebug("md5:" + ByteUtil.byteArray2HexString(cipherByteTmp));
            logDebug("明文:" + ByteUtil.byteArray2HexString(md5_8));
            macStage = 0;
            // The reader computes the MAC over the folded digest. On success onCalcMac takes over,
            // and any reader error ends the trade with the FF000002 description.
            reader.calculateMac(MacParamFactory.createCalculateMacParam((byte) 0x01, (byte) 0x00, md5_8), new AIPReaderListeners.CalcMacListener() {

                public void onError(int code, String message) {
                    onTradeError(ErrorMessages.getErrorDesc("FF000002"));
                }

                public void onCalcMacSucc(byte[] macData) {
                    onCalcMac(macData);
                }
            });

        } catch (NoSuchAlgorithmException e) {
            Log.e(logTag, "生成MAC异常", e);
            onTradeError(ErrorMessages.getErrorDesc("FF000002"));
        } catch (UnsupportedEncodingException e) {
            Log.e(logTag, "getBytes(\"GBK\")异常", e);
            onTradeError(ErrorMessages.getErrorDesc("FF000001"));
        }
    }

    @Override
    protected void sendData() {
        if (progressListener != null) {
            progressListener.onTradeProgress("发送数据");
        }
        String jsonStr = JSON.toJSONString(sendData);
        logDebug("send json: " + jsonStr);
        byte[] bufBytes;
        try {
            // With a MAC, the body is the JSON bytes followed by the raw MAC bytes; without one,
            // only the JSON is sent.
            if (mac != null) {
                String mac_tmp = StringUtil.bytesToHexString(mac, mac.length);
                // transCode keeps the first 8 hex characters, which are the first 4 MAC bytes.
                transCode = mac_tmp.substring(0, 8);
                logDebug("MAC:" + mac_tmp);
                logDebug("transCode:" + transCode);
                byte[] macByte = mac;
                byte[] jsonStrByte = jsonStr.getBytes("UTF-8");
                bufBytes = new byte[jsonStrByte.length + macByte.length];
                System.arraycopy(jsonStrByte, 0, bufBytes, 0, jsonStrByte.length);
                System.arraycopy(macByte, 0, bufBytes, jsonStrByte.length, macByte.length);
            } else {
                logDebug("MAC is NULL");
                bufBytes = jsonStr.getBytes("UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(logTag, "待发送的数据格式错误", e);
            onTradeError(ErrorMessages.getErrorDesc("FF000001"));
            return;
        }
        // Big-endian two-byte length of the body: a 300-byte body gives 0x01 0x2C. The header only
        // holds lengths up to 65535.
        byte[] header = new byte[]{(byte) ((bufBytes.length >> 8) & 0xFF),
                (byte) (bufBytes.length & 0xFF)};

        byte[] packet = new byte[bufBytes.length + 2];
        System.arraycopy(header, 0, packet, 0, header.length);
        System.arraycopy(bufBytes, 0, packet, 2, bufBytes.length);

        socketOperator.send(packet);

    }

    @Override
    protected void getReservedField(String code) {
        tradeResult = new TradeResult();
        tradeResult.setTransactionType(tradeType);
        tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
        tradeResult.setServerReturnCode(code);
        tradeResult.setTraceNumber(sendData.getTrace());

        serverCode = new ServerCode();
        String serverCodeDesc = serverCode.getCodeDesc(code);

        // Amount and card number are copied for every reply code; the remaining fields are filled
        // only on success.
        tradeResult.setAmount(responseData.getAmount());
        tradeResult.setPayPan(responseData.getPan());

        // "00" means approval: the result carries the host date and time, terminal and merchant
        // ids, reference, bank and batch details, plus the server's own description text.
        if (code.equalsIgnoreCase("00")) {
            // 日期和时间
            tradeResult.setTradedate(responseData.getHost_date());
            tradeResult.setTradetime(responseData.getHost_time());
            // 终端号和商户号
            tradeResult.setTerminal_id(responseData.getTerminal_id());
            tradeResult.setMerchant_id(responseData.getMerchant_id());

            // 参考号
            tradeResult.setRetriRefNumber(responseData.getRetriRefNum());
            tradeResult.setPosSN(AipGlobalParams.POSSN);

            tradeResult.setBank_id(responseData.getBank_id());
            tradeResult.setBank_name(responseData.getBank_name());
            tradeResult.setExpire_date(responseData.getExpire_date());
            tradeResult.setlBathch_no(responseData.getlBatchNo() + "");
            tradeResult.setOld_trace(responseData.getOld_trace() + "");
            tradeResult.setMerchant_name(responseData.getMerchant_name());
            tradeResult.setTrace(responseData.getTrace() + "");
            // 授权号
            tradeResult.setAuthNumber("");

            tradeResult.setResultDescription(responseData.getReturn_describe());
            tradeResult.setFailedDescription(null);

            AipGlobalParams.isTradeProcess = false;
            disconnect();
            logFinishTrade();
            if (tradeFinishListener != null) {
                tradeFinishListener.onTradeResult(tradeResult);
            }
            clearListeners();
        } else {
            // For code "96", or a code containing the text for a card rejection, the raw code
            // itself becomes the description instead of the ServerCode lookup.
            if (code.equalsIgnoreCase("96") || code.indexOf("卡片拒绝") != -1) {
                tradeResult.setResultDescription(code);
            } else {
                tradeResult.setResultDescription(serverCodeDesc);
            }
            tradeResult.setNeedVoid(false);

            tradeResult.setFailedDescription(null);

            AipGlobalParams.isTradeProcess = false;
            disconnect();
            logFinishTrade();

            if (tradeFinishListener != null) {
                tradeFinishListener.onTradeResult(tradeResult);
            }
            clearListeners();
        }
    }

    @Override
    protected void finishTradeFailed(String failedDescription) {
        // Same two-step rule as the balance trade: the first IC-card failure only stops EMV and
        // records the text. Unlike there, the later call notifies onTradeFailed directly instead
        // of going through the parent.
        if (communicationFailed || cardType != AIPReaderListeners.CardType.IC_CARD) {
            tradeResult = new TradeResult();
            tradeResult.setNeedVoid(false);
            tradeResult.setTransactionType(tradeType);
            tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);

            tradeResult.setServerReturnCode(null);
            tradeResult.setResultDescription("交易失败");
            tradeResult.setFailedDescription(failedDescription);
            tradeResult.setTraceNumber(sendData.getTrace());
            AipGlobalParams.isTradeProcess = false;
            disconnect();
            logFinishTrade();

            if (tradeFinishListener != null) {
                tradeFinishListener.onTradeFailed(tradeResult);
            }
            clearListeners();
        } else {
            communicationFailed = true;
            this.failedDescription = failedDescription;

            emvStop();
        }
    }
}
