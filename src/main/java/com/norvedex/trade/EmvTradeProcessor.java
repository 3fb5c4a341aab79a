/*
 * Runs one card payment on an attached reader, from reading the card through printing a slip. Once
 * the reader's date and time arrive, the request is stamped with them and the reader waits for a
 * card; contactless is allowed only for small amounts on devices that support it. A contactless
 * start is handled by the reader's verdict: an offline approval reads the stored offline record
 * and either uploads it through TcUploader or counts it locally, refusals and failures report a
 * TradeResult at once, and a turn-online verdict fills sendData and asks for a PIN. After an
 * online reply, emvComplete passes the issuer data back to the card, and getReservedField builds
 * the result and prints a slip through releaseLocation before the base class finishes. sendData,
 * responseData and tradeResult are shared across all these callbacks, and tradeType 920 marks the
 * offline-upload path for both the result and the slip.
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
 * Implements TcUploadListener itself, but the uploader built in onPbocStartTrade gets its own
 * anonymous listener, which forwards to the two upload methods below.
 */
public class EmvTradeProcessor extends BaseTrade implements TcUploader.TcUploadListener {

    /**
     * Set from the reader's getOfflineFlowNum. The same number picks the record read by
     * readAOfflineFlow and later removed by deleteAOfflineFlow, and after a successful upload this
     * number minus one is written to the local database.
     */
    private int offlineFlowNum = 0;

    /**
     * Set from packTCUploadData, so it is the same object as sendData and not a separate copy.
     */
    private JsonTradeData tradeData;

    private AIPReaderInterface reader;

    /**
     * Becomes true once releaseLocation starts printing. From then on proError finishes the trade
     * with "00" instead of reporting the error.
     */
    private Boolean printStarted = false;

    public EmvTradeProcessor(String transName, int tradeType, String businessCode, String addiAmount, int paperType, AIPDeviceInfo deviceInfo, Context context, Handler handler) {
        super(transName, tradeType, businessCode, addiAmount, paperType, deviceInfo, context, handler);
        // The reader is looked up by the device's name, and every later step uses it, so a factory
        // must exist for that name.
        reader = AIPReaderFactoryManager.getFactory(deviceInfo.getName()).getAIPReaderInstance();
    }

    public void setDiscount(String discount) {
        // The formatted value goes into sendData's additional-amount field, which is later handed
        // to TcUploader through setDiscount.
        sendData.setAddi_amount(AmountFormatter.formatAmount(discount));
    }

    public void setBusinessCode(String businessCode) {
        // Keeps the field and sendData in step, since the result and slip code read from sendData.
        this.businessCode = businessCode;
        sendData.setBusiness_code(businessCode);
    }

    @Override
    public void onGetDateTime(String dateTime) {
        if (progressListener != null) {
            progressListener.onTradeProgress("获取POS时间成功");
        }

        // The first 8 characters become the date and the rest the time; for example, a
        // 14-character value splits into 8 and 6 characters.
        sendData.setPos_date(dateTime.substring(0, 8));
        sendData.setPos_time(dateTime.substring(8));

        AIPReaderListeners.WaitCardType waitCardType = AIPReaderListeners.WaitCardType.MAGNETIC_IC_CARD;
        // The amount is compared as a string, which follows numeric order only for equal-length,
        // zero-padded values. For example, "000000050000" allows contactless and "000000150000"
        // does not; the device must also report RF card support.
        if (sendData.getAmount().compareTo("000000100000") <= 0 && AipSharedPreferences.getInstance(getContext()).getMPosDeviceInfo().getCapability().isSupportRFCard()) {
            waitCardType = AIPReaderListeners.WaitCardType.MAGNETIC_IC_CARD_RFCARD;
        }
        waitForCard(waitCardType);
    }

    @Override
    protected void emvComplete() {
        Log.d(logTag, "emvComplete");
        String strIccDataAuth = responseData.getEMVData();
        MPosAIPPBOCOnlineData pbocOnlineData = new MPosAIPPBOCOnlineData();
        try {
            // The hex EMV data from the server reply is parsed into a table keyed by tag; any
            // parse failure falls through to the catch below.
            Hashtable<String, BERTLV> tlv = TlvUtils.parseTLV(StringUtil.hexStringToBytes(strIccDataAuth));
            BERTLV t91 = tlv.get("91");
            if (t91 != null) {
                logDebug("has 91 tag");
                pbocOnlineData.setIssuerAuthentication(t91.getValueBytes());
            }

            String returnCode = responseData.getReturn_code();
            // Only an exact "00" is passed to the card. Any other code, null included, becomes
            // "01", so the card treats the trade as declined.
            if ("00".equals(returnCode)) {
                pbocOnlineData.setAuthorizationRespCode(returnCode.getBytes());
            } else {
                pbocOnlineData.setAuthorizationRespCode("01".getBytes());
            }

            // Tags 71 and 72 are each passed on only when present in the reply.
            BERTLV t71 = tlv.get("71");
            if (t71 != null) {
                logDebug("has 71 tag");
                pbocOnlineData.setScript71(t71.getValueBytes());
            }
            BERTLV t72 = tlv.get("72");
            if (t72 != null) {
                logDebug("has 72 tag");
                pbocOnlineData.setScript72(t72.getValueBytes());
            }
        } catch (Exception e) {
            // If parsing fails, EMV completion still runs below with the server's decision as the
            // response code.
            Log.e(logTag, "服务器响应数据解析错误", e);
            pbocOnlineData.setAuthorizationRespCode(("00".equals(responseData.getReturn_code()) ? "00" : "01").getBytes());
        }

        // On success the base class's onEMVComplete carries on. Errors go to this class's
        // proError, which may ask for paper or, once printing has begun, finish with "00".
        reader.EMVComplete(pbocOnlineData, new AIPReaderListeners.EMVCompleteListener() {
            @Override
            public void onError(int i, String s) {
                proError(i, s);
            }

            @Override
            public void onEMVCompleteSucc(MPosAIPEMVCompleteResult mPosAIPEMVCompleteResult) {
                onEMVComplete(mPosAIPEMVCompleteResult);
            }
        });
    }

    @Override
    public void start() {
        // The base class start is not called here; it runs from onSendPositionResult once the
        // position call answers, whatever its result.
        startLocation("02");
        if (progressListener != null) {
            progressListener.onTradeProgress("设备认证中");
        }
    }

    @Override
    public void onSendPositionResult(MemberShip.RequestResult result) {
        // The result value is not checked, so the trade proceeds even when the position request
        // failed.
        super.start();
    }

    @Override
    protected void proceedWithTrade() {
        // Both continuation paths ask for communication before connecting, in the same order.
        requestCommListener.requestCommunication();
        connect();
    }

    @Override
    protected void onEMVContinueTradeCompleted() {
        requestCommListener.requestCommunication();
        connect();
    }

    @Override
    public void onPbocStartTrade(AIPReaderListeners.QpbocStartTradeResult qpbocStartTradeResult, String emv, String pan, String track2, String panSerial, String expireData) {
        // A fresh result is made for each card start. A verdict matching none of the branches
        // below leaves it unused and reports nothing.
        tradeResult = new TradeResult();
        if (qpbocStartTradeResult == AIPReaderListeners.QpbocStartTradeResult.OFFLINE_APPROVE) {
            // Three chained reader calls: get the record count, read the record at that count,
            // then upload it or store it locally. An error at any step goes to proError.
            reader.getOfflineFlowNum(new AIPReaderListeners.GetOfflineFlowNumListener() {
                @Override
                public void onError(int i, String s) {
                    proError(i, s);
                }

                @Override
                public void onGetOfflineFlowNumSucc(int num) {
                    offlineFlowNum = num;
                    Log.e(logTag, "读取终端流水总数" + num);
                    reader.readAOfflineFlow(num, new AIPReaderListeners.ReadAOfflineFlowListener() {
                        @Override
                        public void onError(int i, String s) {
                            proError(i, s);
                        }

                        @Override
                        public void onReadAOfflineFlowSucc(MPosAIPQpbocReadFlowResult flowResult) {
                            boolean isOnline = AmountFormatter.isConnectionState(getContext());
                            // packTCUploadData rewrites sendData itself, so the reads of sendData
                            // below (the PAN passed to TcUploader, for example) already see the
                            // card data from the offline record.
                            tradeData = packTCUploadData(flowResult);
                            // From here on, getReservedField and releaseLocation take their 920
                            // branches and print the shorter trade slip.
                            setTradeType(920);
                            if (isOnline) {
                                // The socket must report to this processor before the uploader
                                // starts using it.
                                socketOperator.setSocketOperatorListener(EmvTradeProcessor.this);
                                TcUploader tcUploader = new TcUploader(reader, socketOperator, tradeData, sendData.getPan(), flowResult.getFlowData(),
                                        new TcUploader.TcUploadListener() {
                                            @Override
                                            public void onQpbocTcUploadFailed(String returnCode) {
                                                EmvTradeProcessor.this.onQpbocTcUploadFailed(returnCode);
                                            }

                                            @Override
                                            public void onQpbocTcUploadSuccess(String returnCode) {
                                                EmvTradeProcessor.this.onQpbocTcUploadSuccess(returnCode);
                                            }
                                        });
                                tcUploader.setTradeAmount(sendData.getAmount());
                                tcUploader.setOnTradeProgressListener(progressListener);
                                tcUploader.setDbHelper(getDbHelper2());
                                tcUploader.setMember_no(sendData.getMember_no());
                                tcUploader.setDiscount(sendData.getAddi_amount());
                                tcUploader.start();
                            } else {
                                // With no network the trade still counts as done: the local
                                // offline count is raised and success is reported. Because
                                // tradeType is now 920, getReservedField replaces the passed text
                                // with "00".
                                AipGlobalParams.isTradeProcess = false;
                                try {
                                    getDbHelper2().addOrCutOneQqbpocFlow(true);
                                } catch (SQLException e1) {
                                    // A database failure is only printed, and the success report
                                    // below still happens.
                                    e1.printStackTrace();
                                }
                                getReservedField("交易成功");
                            }
                        }
                    });
                }
            });

        } else if (qpbocStartTradeResult == AIPReaderListeners.QpbocStartTradeResult.OFFLINE_REFUSE) {
            // Each failure verdict clears the global in-progress flag. A result (codes 01, 03 or
            // 04 with result type 0) is sent only if a finish listener is set; otherwise the trade
            // ends silently.
            AipGlobalParams.isTradeProcess = false;
            if (tradeFinishListener != null) {
                tradeResult.setServerReturnCode("01");
                tradeResult.setFailedDescription("脱机拒绝");
                tradeResult.setResultType(0);
                tradeFinishListener.onTradeResult(tradeResult);
            }
        } else if (qpbocStartTradeResult == AIPReaderListeners.QpbocStartTradeResult.TURN_ONLINE) {
            if (panSerial != null) {
                sendData.setEMVCardNo(panSerial);
            } else {
                // A missing PAN serial is sent as "000".
                sendData.setEMVCardNo("000");
            }
            sendData.setExpire_date(expireData);
            // Only lower-case letters change. For example, "1234d5678f" becomes "1234=5678", while
            // upper-case 'D' or 'F' stay as they are.
            String track2Result = track2.replaceAll("d", "=").replaceAll("f", "");
            sendData.setTrack2(track2Result);
            sendData.setEMVData(emv);
            Log.i("onEMVContinueTrade", emv);
            // The length is counted in bytes, two hex characters each; for example, 20 hex
            // characters give 10.
            sendData.setEMVDataLen(emv.length() / 2);
            sendData.setEntryMode("1000");
            sendData.setPan(pan);
            sendData.setCardFlag(4);
            // Online processing continues after PIN entry, with the card fields set above already
            // in sendData.
            inputPin();
        } else if (qpbocStartTradeResult == AIPReaderListeners.QpbocStartTradeResult.OFFLINE_FLOW_FULL) {
            AipGlobalParams.isTradeProcess = false;
            if (tradeFinishListener != null) {
                tradeResult.setServerReturnCode("03");
                tradeResult.setFailedDescription("脱机流水满，请先结算");
                tradeResult.setResultType(0);
                tradeFinishListener.onTradeResult(tradeResult);
            }
        } else if (qpbocStartTradeResult == AIPReaderListeners.QpbocStartTradeResult.QPBOC_TRADE_FAILED) {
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
        // Only an upload that returns "00" removes the record from the reader and syncs the count.
        // Either way the trade then finishes as "00".
        if ("00".equals(returnCode)) {
            logDebug("TC/脚本上送成功,删除终端流水数据");
            // The delete runs without being waited on: the count update and the result below go
            // ahead at once, and a later delete error lands in proError.
            reader.deleteAOfflineFlow(this.offlineFlowNum, new AIPReaderListeners.DeleteAOfflineFlowListener() {
                @Override
                public void onError(int i, String s) {
                    proError(i, s);
                }

                @Override
                public void onDeleteAOfflineFlowSucc() {
                }
            });

            // 每次在服务器上送交易的成功的时候，都需要更新流水总数。
            QpbocTradeCount qpbocTradeCount = new QpbocTradeCount();
            // For example, if the reader reported 3 records, 2 is written as the new local count.
            qpbocTradeCount.setCount(this.offlineFlowNum - 1);
            try {
                if (getDbHelper2().verifyQpbocFlowCount(qpbocTradeCount)) {
                    Log.e(logTag, "同步流水总数到本地数据库成功。");
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        getReservedField("00");
    }

    @Override
    public void onQpbocTcUploadFailed(String returnCode) {
        // A failed upload keeps the record on the reader, raises the local count by one and still
        // reports success. The trade itself was already approved offline.
        logDebug("TC/脚本上送失败:= " + returnCode + "本地app流水数+1");
        try {
            getDbHelper2().addOrCutOneQqbpocFlow(true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        getReservedField("00");
    }

    /**
     * Changes and returns sendData itself, not a copy, so every later use of sendData in this
     * trade carries these upload values and the flow's card number and amount.
     */
    public JsonTradeData packTCUploadData(MPosAIPQpbocReadFlowResult flowResult) {
        MPosAIPDeviceInfo mPosAIPDeviceInfo = AipSharedPreferences.getInstance(context).getMPosDeviceInfo();
        JsonTradeData info = sendData;
        info.setTrans_name("qpboc TC/SC上送");
        info.setBusiness_code("0000000001");
        info.setEMVCardNo(flowResult.getPanSerial()); // 卡号序列号
        info.setPan(flowResult.getPan());// 银行卡号
        info.setAmount(flowResult.getAmount());//当前流水的交易金额
        info.setPsam_no(mPosAIPDeviceInfo.getHardwareSN());// 终端机具编号
        return info;
    }

    @Override
    protected void getReservedField(String returnCode) {
        // Called from several paths (offline storage, upload callbacks, the base class after a
        // server reply). It always rebuilds tradeResult before filling it.
        tradeResult = new TradeResult();
        tradeResult.setTransactionType(tradeType);
        tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
        tradeResult.setServerReturnCode(returnCode);
        tradeResult.setServerReturnCode(returnCode);
        tradeResult.setTraceNumber(sendData.getTrace());
        // On the 920 path the card data comes from sendData as rewritten by packTCUploadData, and
        // the code is forced to "00" whatever was passed in.
        if (tradeType == 920) {
            tradeResult.setAmount(sendData.getAmount());
            tradeResult.setPayPan(sendData.getPan());
            tradeResult.setServerReturnCode("00");
            tradeResult.setResultDescription("00交易成功");
            tradeResult.setFailedDescription("");

            // Printing runs first, and the base class gets the result only afterwards, through
            // onPrint.
            releaseLocation();
        } else {
            serverCode = new ServerCode();
            // The description is looked up from the code for both the approved and declined cases
            // below. Amount and PAN come from the server reply, not from the request.
            String code_desc = serverCode.getCodeDesc(returnCode);
            tradeResult.setAmount(responseData.getAmount());
            tradeResult.setPayPan(responseData.getPan());
            if (returnCode.equalsIgnoreCase("00")) {
                tradeResult.setTradedate(responseData.getHost_date());
                tradeResult.setTradetime(responseData.getHost_time());
                tradeResult.setTerminal_id(responseData.getTerminal_id());
                tradeResult.setMerchant_id(responseData.getMerchant_id());
                tradeResult.setRetriRefNumber(responseData.getRetriRefNum());
                tradeResult.setPosSN(AipGlobalParams.POSSN);
                tradeResult.setBank_id(responseData.getBank_id());
                tradeResult.setBank_name(responseData.getBank_name());
                tradeResult.setExpire_date(responseData.getExpire_date());
                tradeResult.setlBathch_no(responseData.getlBatchNo() + "");
                tradeResult.setOld_trace(responseData.getOld_trace() + "");
                tradeResult.setMerchant_name(responseData.getMerchant_name());
                tradeResult.setTrace(responseData.getTrace() + "");
                tradeResult.setAuthNumber("");
                tradeResult.setNeedVoid(false);
                tradeResult.setResultDescription(code_desc);
                tradeResult.setFailedDescription(null);
                // As on the 920 path, an approval prints first and finishes through onPrint.
                releaseLocation();
            } else if (returnCode.equalsIgnoreCase("96") || returnCode.indexOf("卡片拒绝") != -1) {
                tradeResult.setNeedVoid(true);
                tradeResult.setResultDescription(returnCode);
                tradeResult.setFailedDescription(null);
                super.getReservedField(returnCode);
            } else {
                tradeResult.setFailedDescription(null);
                tradeResult.setNeedVoid(false);
                tradeResult.setResultDescription(code_desc);
                super.getReservedField(returnCode);
            }
        }
    }

    @Override
    protected void finishTradeFailed(String failedDescription) {
        // The first failure on an IC card only sets the flag, keeps the text and stops EMV; any
        // later call, with the flag set, builds the error result. Non-IC cards build it on the
        // first call.
        if (!communicationFailed && cardType == AIPReaderListeners.CardType.IC_CARD) {
            communicationFailed = true;
            this.failedDescription = failedDescription;
            emvStop();
        } else {
            tradeResult = new TradeResult();
            tradeResult.setTransactionType(tradeType);
            tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
            tradeResult.setServerReturnCode(null);
            tradeResult.setResultDescription("交易失败");
            tradeResult.setFailedDescription(failedDescription);
            tradeResult.setTraceNumber(sendData.getTrace());
            tradeResult.setNeedVoid(false);
            super.finishTradeFailed(failedDescription);
        }
    }

    @Override
    public void proError(int errorCode, String message) {
        // 打印机缺纸
        String errorCodeHex = Integer.toHexString(errorCode);
        if ("8E31".equalsIgnoreCase(errorCodeHex)) {
            // This processor is passed as the callback. When paper is loaded, onPutPaperComplete
            // runs releaseLocation again, which rebuilds and prints the whole slip.
            requestPaperListener.requestPaper(this);
        } else {
            if (printStarted) {
                // This goes straight to the base class, so the result already built is kept and
                // this class's getReservedField, which would print again, is skipped.
                super.getReservedField("00");
            } else {
                super.proError(errorCode, message);
            }
        }
    }

    @Override
    public void onPutPaperComplete() {
        releaseLocation();
    }

    /**
     * Finishes a successful trade. On a device that can print, it marks printing as started, tells
     * the listener, picks the slip by tradeType and prints it with a limit of 60000. On a device
     * without a printer it finishes at once.
     */
    private void releaseLocation() {
        MPosAIPDeviceInfo mPosDeviceInfo = AipSharedPreferences.getInstance(getContext()).getMPosDeviceInfo();
        if (mPosDeviceInfo.getCapability().isSupportPrint()) {
            printStarted = true;
            requestPaperListener.requestPrint();
            ArrayList<MPosAIPPrintLine> lines = new ArrayList<MPosAIPPrintLine>();
            if (tradeType == 920) {
                addTradeSlipLines(lines, 0);
            } else {
                addResponseSlipLines(lines, 0);
            }
            // The page count comes from stored settings. Both success and no-printer end in
            // onPrint; a print error goes to proError, which, with printStarted set, also finishes
            // as "00".
            reader.print(AipSharedPreferences.getInstance(context).getPageCount(), lines, 60 * 1000, new AIPReaderListeners.PrintListener() {
                @Override
                public void onError(int i, String s) {
                    proError(i, s);
                }

                @Override
                public void onPrintSucc() {
                    onPrint();
                }
            });
        } else {
            logDebug("不支持打印");
            onPrint();
        }
    }

    /**
     * Hands the already filled tradeResult to the base class with code "00".
     */
    public void onPrint() {
        super.getReservedField("00");
    }

    /**
     * Builds the slip for the offline-upload path from stored settings and sendData. The first two
     * lines always use the values 1 and 2, and every later line uses printFormat.
     */
    private void addTradeSlipLines(ArrayList<MPosAIPPrintLine> lines, int printFormat) {
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) 1, "商户存根"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) 2, "持卡人存根"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) printFormat, "logo1"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) printFormat, "商户名称(MERCHANT NAME):"));
        String merchaneName = AipSharedPreferences.getInstance(getContext()).getMerchantName();
        if (merchaneName != null) {
            int length = merchaneName.length();
            // A name longer than 12 characters is split once; for example, 20 characters print as
            // 12 and 8. Any length beyond 24 still goes on the second line.
            if (length > 12) {
                String mer1 = merchaneName.substring(0, 12);
                String mer2 = merchaneName.substring(12, length);
                lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) printFormat, mer1));
                lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) printFormat, mer2));
            } else {
                lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) printFormat, merchaneName));
            }
        }
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) printFormat, "商户编码(MERCHANT NO):"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) printFormat, AipSharedPreferences.getInstance(getContext()).getMerchantId()));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) printFormat, "终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
        // The operator number is always printed as "0001".
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) printFormat, AipSharedPreferences.getInstance(getContext()).getTerminalId() + "     " + "0001"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) printFormat, "卡号(CARD NO):"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) printFormat, AmountFormatter.formatCard(sendData.getPan())));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) printFormat, "交易类别(TRANS TYPE):"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) printFormat, "消费"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) printFormat, "本人确认以上交易，同意将其记入本卡账户"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) printFormat, "I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) printFormat, "GOODS SERVICES"));
    }

    /**
     * Builds the slip after a server approval. Most fields come from responseData, but batch and
     * voucher numbers come from sendData.
     */
    private void addResponseSlipLines(ArrayList<MPosAIPPrintLine> lines, int printFormat) {
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) 1, "商户存根"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) 2, "持卡人存根"));

        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) printFormat, "logo1"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) printFormat, "商户名称(MERCHANT NAME):"));
        if (responseData.getMerchant_name() != null) {
            int length = responseData.getMerchant_name().length();
            if (length > 12) {
                String mer1 = responseData.getMerchant_name().substring(0, 12);
                String mer2 = responseData.getMerchant_name().substring(12, length);
                lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) printFormat, mer1));
                lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) printFormat, mer2));
            } else {
                String merchaneName = responseData.getMerchant_name();
                lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) printFormat, merchaneName));
            }
        }
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) printFormat, "商户编码(MERCHANT NO):"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) printFormat, responseData.getMerchant_id()));

        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) printFormat, "终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) printFormat, responseData.getTerminal_id() + "     " + "0001"));

        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) printFormat, "卡号(CARD NO):"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) printFormat, AmountFormatter.formatCard(responseData.getPan())));

        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) printFormat, "发卡机构(ISSUER):        收单机构(ACQUIRE):"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) printFormat, responseData.getBank_name() + "     " + responseData.getAcq_bank_id()));

        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) printFormat, "交易类别(TRANS TYPE):"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) printFormat, responseData.getTrans_name()));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) printFormat, "日期/时间(DATE/TIME):"));

        try {
            // If either the date or the time fails to parse, the whole date line is left out and
            // the slip goes on without it.
            String date = DateUtil.formatDate(DateUtil.convertStringToDate(responseData.getHost_date(), "yyyyMMdd"), "yyyy/MM/dd") + " " + DateUtil.formatDate(DateUtil.convertStringToDate(responseData.getHost_time(), "HHmmss"), "HH:mm:ss");
            lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) printFormat, date));
        } catch (ParseException e) {
            logDebug("日期转换错误");
            e.printStackTrace();
        }

        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) printFormat, "有效期(EXP DATE):"));
        String expire = responseData.getExpire_date();
        // For example, "2512" prints as "25/12"; a shorter or missing value prints an empty line.
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) printFormat, (expire != null && expire.length() >= 4) ? expire.substring(0, 2) + "/" + expire.substring(2, 4) : ""));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) printFormat, "批次号(BATCH NO):        凭证号(VOUCHER NO):"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) printFormat, NumberUtil.intForString(sendData.getlBatchNo(), 6) + "       " + NumberUtil.intForString(sendData.getTrace(), 6)));

        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) printFormat, "参考号(REFER NO):"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) printFormat, responseData.getRetriRefNum()));

        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) printFormat, "金额(AMOUNT):"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.ZOME2X2, (byte) printFormat, "RMB " + AmountFormatter.recoverAmount(responseData.getAmount())));

        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) printFormat, "持卡人签名(CARDHOLDER SIGNATURE)"));

        // The stored signature image is printed only when signFree is set and the image is
        // non-empty. Otherwise extInfo is printed, followed by a blank line.
        if (signFree && getSignJbgImage() != null && getSignJbgImage().length != 0) {
            MPosAIPPrintElecSignCache elecSignCache = new MPosAIPPrintElecSignCache(MPosAIPPrintLine.AlignPosition.MID, (byte) printFormat, getSignJbgImage());
            lines.add(elecSignCache);
        } else {
            MPosAIPPrintTextLine line2 = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) printFormat, extInfo);
            MPosAIPPrintTextLine line3 = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) printFormat, "                   ");
            lines.add(line2);
            lines.add(line3);
        }

        // The transaction code is printed right-aligned in upper case, just before the closing
        // acknowledgement lines.
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.RIGHT, MPosAIPPrintLine.Font.NORMAL, (byte) printFormat, transCode.toUpperCase()));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) printFormat, "本人确认以上交易，同意将其记入本卡账户"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) printFormat, "I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) printFormat, "GOODS SERVICES"));
    }
}
