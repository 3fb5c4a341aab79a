/*
 * Runs a card purchase on a card reader, from device check through server reply, receipt printing
 * and the final trade result. start() calls startLocation, and only onSendPositionResult runs the
 * base start; onGetDateTime then stamps the request and opens the reader for magnetic and IC
 * cards, plus contactless cards when allowed. A qPBOC offline approval is read back from the
 * reader's flow log and either uploaded through TcUploader or counted in the local database when
 * there is no network. An online IC reply goes back to the card through emvComplete.
 * getReservedField builds the result, and on success prints through releaseLocation; the printing
 * flag makes proError treat reader errors as print errors.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.core.model.QpbocTradeCount;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.norvedex.membership.dao.MemberShip;
import com.norvedex.utils.AmountFormatter;
import com.norvedex.utils.DateUtil;
import com.norvedex.utils.NumberUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVCompleteResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPBOCOnlineData;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintElecSignCache;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintTextLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQpbocReadFlowResult;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.StringUtil;
import com.landicorp.mpos.util.TlvUtils;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 消费，磁条卡、IC卡、qPBoc的Trade
 */
public class ConsumeTrade extends BaseTrade implements TcUploader.TcUploadListener {


    /**
     * 是否为QPBOC交易
     */
    protected Boolean isPbocTrade = false;

    /**
     * 请求流水总数(该流水的序号为flowNum-1)
     */
    private int offlineFlowNum=0;

    /**
     * 是否正在打印
     */
    private Boolean printing = false;

    /**
     * Filled by packTCUploadData, which returns this.sendData itself, so this field and sendData
     * are the same object once the offline upload path has run.
     */
    private JsonTradeData tcUploadData;

    /**
     * 读卡器的接口
     */
    private AIPReaderInterface reader = null;
    /**
     * The deviceInfo name selects the reader factory, so deviceInfo must not be null. Every reader
     * call in this class goes through the instance obtained here.
     */
    public ConsumeTrade(String tranCode, int timeout, String terminalNo,
                        String memberNo, int tradeType, AIPDeviceInfo deviceInfo,
                        Context context, Handler handler) {
        super(tranCode, timeout, terminalNo, memberNo, tradeType, deviceInfo, context,
                handler);
        reader = AIPReaderFactoryManager.getFactory(deviceInfo.getName()).getAIPReaderInstance();
        logTag = "ConsumeTrade";
    }


    public void setBusinessCode(String code) {
        this.businessCode = code;
        // The code is also written into sendData, so it goes out with the request and stays on
        // sendData when packTCUploadData reuses that object for an upload.
        sendData.setBusiness_code(code);
    }

    /**
     * 设置订单号
     *
     * @param ordernumber 订单号
     */
    public void setOrderNumber(String ordernumber) {
        sendData.setOrder_number(ordernumber);
    }

    /**
     * 是否为PBOC交易
     */
    public Boolean getIsPbocTrade() {
        return isPbocTrade;
    }

    /**
     * 设置是否为PBOC交易
     */
    public void setIsPbocTrade(Boolean flag) {
        this.isPbocTrade = flag;
    }

    /**
     * Feeds the server's online answer back to the card. The response EMVData is a hex string of
     * BER-TLV items. Tag 91 becomes issuer authentication, 71 and 72 become the issuer scripts,
     * and 8A is the server return code reduced to "00" or "01".
     */
    @Override
    protected void emvComplete() {
        Log.d(logTag, "emvComplete");
        final String scriptData = responseData.getEMVData();
        MPosAIPPBOCOnlineData data = new MPosAIPPBOCOnlineData();


        // If parsing throws, 8A is still set from the server's code in the catch, and the
        // completion is sent to the reader with whatever else was set.
        try {
            //解析response中的EMVData
            Hashtable<String, BERTLV> f55Map = TlvUtils
                    .parseTLV(StringUtil
                            .hexStringToBytes(scriptData));
            // 91
            BERTLV tlvTmp = f55Map.get("91");
            if (null != tlvTmp) {
                logDebug( "has 91 tag");
                data.setIssuerAuthentication(tlvTmp.getValueBytes());
            }

            // 8A
            String returnCode=responseData.getReturn_code();
            // Only an exact "00" passes through as 8A. For example "05" is sent as "01", and a
            // null return code also becomes "01", because "00".equals(null) is false.
            if ("00".equals(returnCode)) {
                data.setAuthorizationRespCode(returnCode.getBytes());
            } else {
                data.setAuthorizationRespCode("01".getBytes());
            }

            // 71
            BERTLV tlvTmp71 = f55Map.get("71");
            if (null != tlvTmp71) {
                logDebug( "has 71 tag");
                data.setScript71(tlvTmp71.getValueBytes());
            }

            // 72
            BERTLV tlvTmp72 = f55Map.get("72");
            if (null != tlvTmp72) {
                logDebug( "has 72 tag");
                data.setScript72(tlvTmp72.getValueBytes());
            }
        } catch (Exception e) {
            Log.e(logTag, "服务器响应数据解析错误", e);
            data.setAuthorizationRespCode(("00".equals(responseData.getReturn_code()) ? "00" : "01").getBytes());
        }
        // The card's completion result arrives asynchronously in onEMVComplete. On a reader error
        // emvStopped is set first, so getReservedField and finishTradeFailed later mark the result
        // as needing a void.
        reader.EMVComplete(data, new AIPReaderListeners.EMVCompleteListener() {
            @Override
            public void onError(int errorCode, String message) {
                emvStopped = true;
                proError(errorCode, message);
            }

            @Override
            public void onEMVCompleteSucc(MPosAIPEMVCompleteResult emvCompleteResult) {
                ConsumeTrade.this.onEMVComplete(emvCompleteResult);
            }
        });
    }


    @Override
    public void start() {
        // The base start is not called here. It runs from onSendPositionResult, after the position
        // request answers.
        startLocation("02");
        if (progressListener != null) {
            progressListener.onTradeProgress("设备认证中");
        }
    }


    @Override
    public void onSendPositionResult(MemberShip.RequestResult requestResult) {
        // Goes ahead whatever requestResult holds, so a failed position request does not stop the
        // trade.
        super.start();
    }

    /**
     * 获取POS时间成功
     *
     * @param datetime 交易时间
     */
    @Override
    public void onGetDateTime(String datetime) {
        // 获取POS时间成功
        if (progressListener != null) {
            progressListener.onTradeProgress("获取POS时间成功");
        }
        // 将交易日期、交易时间加入到发往Server的数据中
        sendData.setPos_date(datetime.substring(0, 8));
        sendData.setPos_time(datetime.substring(8));

        // 在AIP读卡流程中配置所接受的卡片类型
        //检测交易是否小于等于1000.00元，来判断是否支持非接交易
        AIPReaderListeners.WaitCardType cardTypes = AIPReaderListeners.WaitCardType.MAGNETIC_IC_CARD;
        // The amount is a 12-digit zero-padded string in fen, so string comparison matches numeric
        // order. "000000100000" is 1000.00, so "000000099900" (999.00) allows contactless cards
        // and "000000100001" does not. The device must also report RF support.
        if (sendData.getAmount().compareTo("000000100000") <= 0 && AipSharedPreferences.getInstance(getContext()).getMPosDeviceInfo().getCapability().isSupportRFCard()) {
            //设备支持非接和消费金额小于等于1000.00元，开放支持非接交易
            cardTypes = AIPReaderListeners.WaitCardType.MAGNETIC_IC_CARD_RFCARD;
        }
        // Card reading starts only after the date and time are stored, so every request built from
        // here on carries them.
        waitForCard(cardTypes);
    }

    /**
     * qPBOC交易开始的回调
     *
     * @param resultType qPBOC交易结果
     */
    @Override
    public void onPbocStartTrade(AIPReaderListeners.QpbocStartTradeResult resultType, String emvData, String panEncypted, String track2,
                                 String cardNo, String cardSeqNum) {
        // A fresh result is made for each start callback. A result type that matches no branch
        // below only leaves this empty result and reports nothing.
        tradeResult = new TradeResult();
        // An offline approval takes three chained asynchronous reader steps: read the flow count,
        // read that flow, then upload it or store it locally. Each step's error goes to proError.
        if (resultType == AIPReaderListeners.QpbocStartTradeResult.OFFLINE_APPROVE) {
            // 读取一条流水
            reader.getOfflineFlowNum(new AIPReaderListeners.GetOfflineFlowNumListener() {
                @Override
                public void onError(int errorCode, String message) {
                    proError(errorCode, message);
                }

                @Override
                public void onGetOfflineFlowNumSucc(int num) {
                    // Stored for the later delete and the count sync in onQpbocTcUploadSuccess. A
                    // count of 3 makes the sync record 2.
                    offlineFlowNum = num; //返回的请求流水总数
                    Log.e(logTag, "读取终端流水总数" + num);
                    // The total count read above is passed as the flow to read and is kept in
                    // offlineFlowNum for the delete and the count sync after upload.
                    reader.readAOfflineFlow(offlineFlowNum, new AIPReaderListeners.ReadAOfflineFlowListener() {
                        @Override
                        public void onError(int errorCode, String message) {
                            proError(errorCode, message);
                        }

                        @Override
                        public void onReadAOfflineFlowSucc(MPosAIPQpbocReadFlowResult qpbocReadFlowResult) {
                            //更新发送的数据
                            boolean sentFlow = AmountFormatter.isConnectionState(getContext());
                            // Overwrites the trade's own sendData with the flow's card number,
                            // serial and amount, so the result and the short receipt show the
                            // flow's values and not the values typed in.
                            tcUploadData = packTCUploadData(qpbocReadFlowResult);
                            // Type 920 must be set before any result is built. getReservedField
                            // and releaseLocation both branch on it to give a fixed success result
                            // and the short qPBOC receipt.
                            setTradeType(920);
                            if (sentFlow) {
                                // Socket callbacks must reach this trade before the uploader sends
                                // anything through the shared socketOperator.
                                socketOperator.setSocketOperatorListener(ConsumeTrade.this);
                                // 将脱机交易的TC数据上送给服务器。
                                TcUploader uploader = new TcUploader(reader, socketOperator, tcUploadData, sendData.getPan(), qpbocReadFlowResult.getFlowData(),
                                        new TcUploader.TcUploadListener() {

                                            @Override
                                            public void onQpbocTcUploadFailed(String failedDesc) {
                                                ConsumeTrade.this.onQpbocTcUploadFailed(failedDesc);
                                            }

                                            @Override
                                            public void onQpbocTcUploadSuccess(String responseCode) {
                                                ConsumeTrade.this.onQpbocTcUploadSuccess(responseCode);
                                            }
                                        });
                                // The uploader settings are set before start() so the upload uses
                                // this trade's amount, member, progress listener and database
                                // helper.
                                uploader.setTradeAmount(sendData.getAmount());
                                uploader.setMember_no(memberNo);
                                uploader.setOnTradeProgressListener(progressListener);

                                uploader.setDbHelper(getDbHelper2());
                                uploader.start();
                            } else {
                                //无网络，不上传，落库处理
                                AipGlobalParams.isTradeProcess=false;
                                try {
                                    // With no network the flow stays on the reader and the local
                                    // count goes up by one, the same as the failed-upload path. A
                                    // database error is only printed, and the trade still ends in
                                    // success.
                                    getDbHelper2().addOrCutOneQqbpocFlow(true);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                                // The text passed here is ignored, because the 920 branch in
                                // getReservedField forces the return code to "00".
                                getReservedField("交易成功");
                            }
                        }
                    });
                }
            });
        } else if (resultType == AIPReaderListeners.QpbocStartTradeResult.OFFLINE_REFUSE) {
            // The offline refuse, flow-full and failed branches each clear isTradeProcess, then
            // report codes "01", "03" and "04" with result type 0. With no finish listener nothing
            // is reported.
            AipGlobalParams.isTradeProcess = false;
            if (tradeFinishListener != null) {
                tradeResult.setServerReturnCode("01");
                tradeResult.setFailedDescription("脱机拒绝");
                tradeResult.setResultType(0);
                tradeFinishListener.onTradeResult(tradeResult);
            }
        } else if (resultType == AIPReaderListeners.QpbocStartTradeResult.TURN_ONLINE) {
            //转联机
            if (cardNo != null) {
                // A null card serial is sent as "000" so the field is never empty in the online
                // request.
                sendData.setEMVCardNo(cardNo);
            } else {
                sendData.setEMVCardNo("000");
            }
            sendData.setExpire_date(cardSeqNum);
            // In the reader's track-2 string a lowercase "d" stands where "=" should be and "f" is
            // padding. For example "1234d5678f" becomes "1234=5678".
            String track2Temp = track2.replaceAll("d", "=");
            track2Temp = track2Temp.replaceAll("f", "");
            sendData.setTrack2(track2Temp);
            //设置IC卡信息域
            sendData.setEMVData(emvData);
            Log.i("onEMVContinueTrade", emvData);

            // The EMV data is hex text, two characters per byte, so 300 characters give a length
            // of 150.
            sendData.setEMVDataLen(emvData.length() / 2);
            //设置服务点输入方式码
            sendData.setEntryMode("1000");
            //设置卡号
            sendData.setPan(panEncypted);
            //设置刷卡方式
            sendData.setCardFlag(4);
            // Switches the contactless card to the online path: the request now holds card-flag 4
            // data, and PIN entry follows.
            inputPin();//输入pin码
        } else if (resultType == AIPReaderListeners.QpbocStartTradeResult.OFFLINE_FLOW_FULL) {
            AipGlobalParams.isTradeProcess = false;
            if (tradeFinishListener != null) {
                tradeResult.setServerReturnCode("03");
                tradeResult.setFailedDescription("脱机流水满，请先结算");
                tradeResult.setResultType(0);
                tradeFinishListener.onTradeResult(tradeResult);
            }
        } else if (resultType == AIPReaderListeners.QpbocStartTradeResult.QPBOC_TRADE_FAILED) {
            AipGlobalParams.isTradeProcess = false;
            if (tradeFinishListener != null) {
                tradeResult.setServerReturnCode("04");
                tradeResult.setFailedDescription("交易失败");
                tradeResult.setResultType(0);
                tradeFinishListener.onTradeResult(tradeResult);
            }
        }
    }

    @Override
    public void onQpbocTcUploadSuccess(String returnCode) {
        // Only a server "00" deletes the reader's stored flow and syncs the local count. Any other
        // code keeps the flow on the reader, and the trade still finishes through
        // getReservedField("00").
        if ("00".equals(returnCode)) {
            logDebug("TC/脚本上送成功,删除终端流水数据");
            // The delete runs asynchronously. The count sync below does not wait for it, and its
            // success callback ends the flow with no further action.
            reader.deleteAOfflineFlow(offlineFlowNum, new AIPReaderListeners.DeleteAOfflineFlowListener() {
                @Override
                public void onError(int errorCode, String message) {
                    proError(errorCode, message);
                }

                @Override
                public void onDeleteAOfflineFlowSucc() {
                    // 删除流水,业务结束
                }
            });

            QpbocTradeCount qpbocTradeCount = new QpbocTradeCount();
            // The sync uses the reader's count minus the one flow just uploaded. A reported total
            // of 4 is checked against 3 in the local database.
            qpbocTradeCount.setCount(offlineFlowNum-1);
            try {
                if (getDbHelper2().verifyQpbocFlowCount(qpbocTradeCount)) {
                    Log.e(logTag, "同步流水总数到本地数据库成功。");
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // Because tradeType is 920 here, the result is success in every case, whatever the
        // upload's return code.
        getReservedField("00");
    }

    @Override
    public void onQpbocTcUploadFailed(String failedDesc) {
        // The flow stays on the reader, so the local pending count is raised by one to match it.
        // The trade is still reported as a success.
        logDebug("TC/脚本上送失败:= " + failedDesc + "本地app流水数+1");
        try {
            getDbHelper2().addOrCutOneQqbpocFlow(true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        getReservedField("00");
    }

    /**
     * Copies the read flow's card serial, card number and amount, plus the device hardware serial,
     * into the trade's own request object and returns that same object. No separate request is
     * built for the upload.
     */
    public JsonTradeData packTCUploadData(MPosAIPQpbocReadFlowResult qpbocReadFlowResult) {
        AipSharedPreferences aipSharedPreferences = AipSharedPreferences.getInstance(this.context);
        MPosAIPDeviceInfo aipDeviceInfo = aipSharedPreferences.getMPosDeviceInfo();
        JsonTradeData sendData = this.sendData;
        sendData.setTrans_name("qpboc TC/SC上送");
        sendData.setBusiness_code(this.sendData.getBusiness_code());
        sendData.setEMVCardNo(qpbocReadFlowResult.getPanSerial());
        sendData.setPan(qpbocReadFlowResult.getPan());
        sendData.setAmount(qpbocReadFlowResult.getAmount());
        sendData.setPsam_no(aipDeviceInfo.getHardwareSN());
        return sendData;
    }

    /**
     * Builds the trade result from a server code, or from a printer error code in hex when called
     * from proError. Success results go on to printing, and failures are passed to the base class.
     */
    @Override
    protected void getReservedField(String response) {
        tradeResult = new TradeResult();
        tradeResult.setTransactionType(this.tradeType);
        tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
        tradeResult.setServerReturnCode(response);
        tradeResult.setTraceNumber(this.sendData.getTrace());

        // The offline upload path ignores the response: it always reports "00" with the amount and
        // card number from sendData, then prints the short receipt.
        if (tradeType==920) {
            tradeResult.setAmount(this.sendData.getAmount());
            tradeResult.setPayPan(this.sendData.getPan());
            tradeResult.setServerReturnCode("00");
            tradeResult.setResultDescription("00交易成功");
            tradeResult.setFailedDescription("");
            tradeResult.setInvoice(this.sendData.getTrace());
            releaseLocation();
        } else {
            serverCode = new ServerCode();
            // The description comes from the server code table and is used for success and
            // ordinary failures. Void-needing failures show the raw code instead.
            String responseDesc = serverCode.getCodeDesc(response);


            tradeResult.setAmount(responseData.getAmount());
            tradeResult.setPayPan(AmountFormatter.formatCard(responseData.getPan()));
            // On "00" the server's host date, time, reference and merchant fields are copied for
            // the receipt. The final report waits until printing ends in onPrint.
            if (response.equalsIgnoreCase("00")) {
                //修改凭证号等于流水号
                tradeResult.setInvoice(this.sendData.getTrace());
                tradeResult.setTradedate(responseData.getHost_date());
                tradeResult.setTradetime(responseData.getHost_time());
                tradeResult.setTerminal_id(responseData.getTerminal_id());
                tradeResult.setMerchant_id(responseData.getMerchant_id());
                tradeResult.setRetriRefNumber(responseData.getRetriRefNum());
                tradeResult.setPosSN(AipGlobalParams.POSSN);
                tradeResult.setBank_id(responseData.getBank_id());
                tradeResult.setBank_name(responseData.getBank_name());
                tradeResult.setExpire_date(responseData.getExpire_date());
                tradeResult.setlBathch_no(responseData.getlBatchNo()+"");
                tradeResult.setOld_trace(responseData.getOld_trace() + "");
                tradeResult.setMerchant_name(responseData.getMerchant_name());
                tradeResult.setTrace(responseData.getTrace() + "");
                tradeResult.setAuthNumber("");
                tradeResult.setNeedVoid(false);
                tradeResult.setResultDescription(responseDesc);
                tradeResult.setFailedDescription(null);
                releaseLocation();
            } else {
                // These codes mean the card or host may already hold the transaction, so the
                // result is marked to be voided. A printer error 0x8E10 from proError arrives as
                // "8e10" and also matches below, since the comparison ignores case.
                if (response.equalsIgnoreCase("96")||response.indexOf("卡片拒绝")!=-1) {
                    tradeResult.setNeedVoid(true);
                    tradeResult.setResultDescription(response);
                } else if (response.equalsIgnoreCase("8E10")) {
                    tradeResult.setNeedVoid(true);
                    tradeResult.setResultDescription(response);
                } else {
                    tradeResult.setNeedVoid(false);
                    tradeResult.setResultDescription(responseDesc);
                }
                // A reader error during EMV completion marks any failure for voiding, even when
                // the code alone would not.
                if (emvStopped) {
                    tradeResult.setNeedVoid(true);
                }
                tradeResult.setFailedDescription(null);
                super.getReservedField(response);

            }
        }


    }

    @Override
    protected void finishTradeFailed(String failedDesc) {
        // Non-IC cards, and IC cards after a first failure, report at once. The first failure of
        // an IC card only records the description, sets communicationFailed and stops the EMV
        // flow. A later call, with the flag now set, takes the reporting branch.
        if (communicationFailed || cardType != AIPReaderListeners.CardType.IC_CARD) {
            tradeResult = new TradeResult();
            tradeResult.setTransactionType(this.tradeType);
            tradeResult
                    .setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
            tradeResult.setServerReturnCode(null);
            tradeResult.setResultDescription("交易失败");
            tradeResult.setFailedDescription(failedDesc);
            // A failure while sending or receiving may leave the host with a transaction the
            // terminal never saw, so it is marked to be voided.
            if (failedDesc.indexOf("发送数据失败") != -1
                    || failedDesc.indexOf("接收数据失败") != -1) {
                tradeResult.setNeedVoid(true);
            } else {
                tradeResult.setNeedVoid(false);
            }
            if (emvStopped) {
                tradeResult.setNeedVoid(true);
            }
            tradeResult.setTraceNumber(this.sendData.getTrace());
            super.finishTradeFailed(failedDesc);
        } else {
            communicationFailed = true;
            this.failedDescription = failedDesc;
            emvStop();
        }
    }

    @Override
    public void proError(int code, String errorDes) {
        // Reader codes are compared as hex text. For example 36401 becomes "8e31", which matches
        // the paper request below.
        String codeHex = Integer.toHexString(code);
        // 处理打印机
        if ("8E31".equalsIgnoreCase(codeHex)) {

            // Asks the listener for paper and returns without ending the trade. onPutPaperComplete
            // then restarts printing through releaseLocation.
            requestPaperListener.requestPaper(this);
            return;
        }
        // While a receipt is printing, code 3 is handled like a finished print. Any other code
        // ends the trade: an online trade that had succeeded is rebuilt with the hex code as its
        // response, and otherwise the base class reports "00".
        if (printing) {
            if (code == 3) {
                onPrint();
            } else {
                if (tradeResult != null) {
                    if (tradeResult.getServerReturnCode().equals("00")) {
                        getReservedField(codeHex);
                    } else {
                        super.getReservedField("00");
                    }
                } else {
                    super.getReservedField("00");
                }

            }
        } else {
            // Errors outside printing go to the base handler unchanged.
            super.proError(code, errorDes);
        }
    }


    @Override
    public void onPutPaperComplete() {
        // Prints the receipt again from the start once paper has been put in.
        releaseLocation();
    }

    /**
     * 打印交易凭条，不支持打印时直接结束交易
     */
    private void releaseLocation() {

        // Device capabilities come from the saved preferences, not from a fresh reader query.
        AipSharedPreferences aipSharedPreferences = AipSharedPreferences
                .getInstance(getContext());
        MPosAIPDeviceInfo aipDeviceInfo = aipSharedPreferences
                .getMPosDeviceInfo();

        // 如果设备支持打印
        if (aipDeviceInfo.getCapability().isSupportPrint()) {
            // Set before the print call so that reader errors during printing reach the printing
            // branch of proError.
            printing = true;
            // 通知开始打印
            requestPaperListener.requestPrint();
            ArrayList<MPosAIPPrintLine> ms = new ArrayList<MPosAIPPrintLine>();
            // Offline uploads have no server response, so their receipt is built from sendData and
            // the preferences. Online trades use responseData. Both builders get line type 0.
            if (this.tradeType==920) {
                addPbocReceiptLines(ms,0);
            } else {
                addReceiptLines(ms, 0);
            }

            // The page count comes from preferences, and the reader is given 60000 ms for the
            // whole job. Success and error both end the trade through onPrint or proError.
            reader.print(AipSharedPreferences.getInstance(this.context).getPageCount(), ms, 60000, new AIPReaderListeners.PrintListener() {
                @Override
                public void onError(int code, String errorDes) {
                    proError(code, errorDes);
                }

                @Override
                public void onPrintSucc() {
                    onPrint();
                }
            });
        } else {
            logDebug("不支持打印");
            // With no printer the trade ends at once as a success.
            onPrint();
        }

    }

    public void onPrint() {
        // The final step of a successful trade, reached after printing or when printing is not
        // supported.
        super.getReservedField("00");
    }

    private void addPbocReceiptLines(ArrayList<MPosAIPPrintLine> ms, int lineType) {
        // The two stub titles use line types 1 and 2, while every other line uses the lineType
        // argument.
        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) 1, "商户存根"));
        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) 2, "持卡人存根"));

        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) lineType, "logo1"));

        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) lineType, "商户名称(MERCHANT NAME):"));
        String merchant_name = AipSharedPreferences.getInstance(getContext()).getMerchantName();
        if (merchant_name != null) {
            int merchantNameLength = merchant_name.length();
            // Names longer than 12 characters are split once. A 20-character name prints as lines
            // of 12 and 8, and anything past 24 characters stays on the second line.
            if (merchantNameLength > 12) {
                String merchant_name1 = merchant_name.substring(0, 12);
                String merchant_name2 = merchant_name.substring(12, merchantNameLength);
                ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) lineType, merchant_name1));
                ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) lineType, merchant_name2));
            } else {
                ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) lineType, merchant_name));
            }
        }

        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) lineType, "商户编码(MERCHANT NO):"));
        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) lineType, AipSharedPreferences.getInstance(getContext()).getMerchantId()));

        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) lineType, "终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
        // The operator number is always the fixed "0001", printed after the terminal id from
        // preferences.
        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) lineType, AipSharedPreferences.getInstance(getContext()).getTerminalId() + "     " + "0001"));

        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) lineType, "卡号(CARD NO):"));
        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) lineType, AmountFormatter.formatCard(sendData.getPan())));

        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) lineType, "交易类别(TRANS TYPE):"));
        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) lineType, "消费"));


        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) lineType, "金额(AMOUNT):"));
        // The amount printed is the one packTCUploadData copied from the reader flow.
        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.ZOME2X2, (byte) lineType, "RMB " + AmountFormatter.recoverAmount(sendData.getAmount())));

        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) lineType, "本人确认以上交易，同意将其记入本卡账户"));
        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) lineType, "I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE"));
        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) lineType, "GOODS SERVICES"));
    }

    /**
     * Builds the online receipt from the server response rather than preferences, so merchant,
     * terminal, card and bank details are the ones the host returned.
     */
    private void addReceiptLines(ArrayList<MPosAIPPrintLine> ms, int lineType) {
        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) 1, "商户存根"));
        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) 2, "持卡人存根"));

        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) lineType, "logo1"));

        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) lineType, "商户名称(MERCHANT NAME):"));
        if (this.responseData.getMerchant_name() != null) {
            int merchantNameLength = this.responseData.getMerchant_name().length();
            if (merchantNameLength > 12) {
                String merchant_name1 = this.responseData.getMerchant_name().substring(0, 12);
                String merchant_name2 = this.responseData.getMerchant_name().substring(12, merchantNameLength);
                ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) lineType, merchant_name1));
                ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) lineType, merchant_name2));
            } else {
                String merchant_name = this.responseData.getMerchant_name();
                ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) lineType, merchant_name));
            }
        }

        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) lineType, "商户编码(MERCHANT NO):"));
        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) lineType, this.responseData.getMerchant_id()));

        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) lineType, "终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) lineType, this.responseData.getTerminal_id() + "     " + "0001"));

        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) lineType, "卡号(CARD NO):"));
        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) lineType, AmountFormatter.formatCard(this.responseData.getPan())));

        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) lineType, "发卡机构(ISSUER):        收单机构(ACQUIRE):"));
        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT,        MPosAIPPrintLine.Font.ZOME2X2, (byte) lineType, this.responseData.getBank_name() + "     " + this.responseData.getAcq_bank_id()));

        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) lineType, "交易类别(TRANS TYPE):"));
        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) lineType, this.responseData.getTrans_name()));

        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) lineType, "日期/时间(DATE/TIME):"));
        // If the host date or time does not parse, only the value line is dropped. The label above
        // it still prints.
        try {
            ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) lineType, DateUtil.formatDate(DateUtil.convertStringToDate(this.responseData.getHost_date(), "yyyyMMdd"), "yyyy/MM/dd") + " " + DateUtil.formatDate(DateUtil.convertStringToDate(this.responseData.getHost_time(), "HHmmss"), "HH:mm:ss")));
        } catch (ParseException e) {
            logDebug("日期转换错误");
            e.printStackTrace();
        }
        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) lineType, "有效期(EXP DATE):"));
        String exp_date = this.responseData.getExpire_date();
        // "1234" prints as "12/34"; a shorter or null value prints an empty line.
        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) lineType, (exp_date != null && exp_date.length() >= 4) ? exp_date.substring(0, 2) + "/" + exp_date.substring(2, 4) : ""));

        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) lineType, "批次号(BATCH NO):        凭证号(VOUCHER NO):"));
        // Batch and voucher numbers come from the request, each passed through
        // NumberUtil.intForString with width 6.
        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) lineType, NumberUtil.intForString(sendData.getlBatchNo(), 6) + "       " + NumberUtil.intForString(sendData.getTrace(), 6)));
        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) lineType, "参考号(REFER NO):"));
        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) lineType, responseData.getRetriRefNum()));
        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) lineType, "金额(AMOUNT):"));
        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.ZOME2X2, (byte) lineType, "RMB " + AmountFormatter.recoverAmount(this.responseData.getAmount())));
        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) lineType, "持卡人签名(CARDHOLDER SIGNATURE)"));
        // The stored signature image is printed only when signFree is set and the image has data.
        // Otherwise extInfo is printed, followed by a blank line.
        if (signFree && (getSignJbgImage() != null && getSignJbgImage().length != 0)) {
            ms.add(new MPosAIPPrintElecSignCache(MPosAIPPrintLine.AlignPosition.MID, (byte) lineType, getSignJbgImage()));
        } else {
            MPosAIPPrintTextLine mPosAIPPrintTextLine = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) lineType, extInfo);
            MPosAIPPrintTextLine mPosAIPPrintTextLine2 = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) lineType, "                   ");
            ms.add(mPosAIPPrintTextLine);
            ms.add(mPosAIPPrintTextLine2);
        }
        // The transaction code is printed in upper case and right-aligned under the signature
        // area.
        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.RIGHT, MPosAIPPrintLine.Font.NORMAL, (byte) lineType, this.transCode.toUpperCase()));
        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) lineType, "本人确认以上交易，同意将其记入本卡账户"));
        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) lineType, "I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE"));
        ms.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) lineType, "GOODS SERVICES"));

    }

    @Override
    protected boolean needMac() {
        // Returns true unconditionally for every consume trade.
        return true;
    }
}
