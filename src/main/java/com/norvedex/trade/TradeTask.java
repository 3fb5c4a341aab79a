/*
 * Runs a card payment through a card reader; when the host approves it, posts a matching order
 * record to an order platform and prints a receipt. The boolean trade selects the phase. While it
 * is true, releaseLocation serializes sendData as GBK JSON for the payment host. getReservedField
 * sets it to false on the first result and, on return code "00", calls calcClientMac again, so the
 * same socket carries a UTF-8 order request signed with an MD5 sign_code. Each outgoing packet is
 * built by calcClientMac then sendData: a 2-byte length, the JSON body, then the reader-computed
 * MAC. IC cards pass through emvComplete, onEMVStop and the TC upload before a result reaches
 * tradeFinishListener, and the order phase ends in printReceipt and onPrint.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.core.model.OrderDao;
import com.norvedex.core.model.OrderInfo;
import com.norvedex.core.model.OrderSharedPrefereces;
import com.norvedex.core.model.PayInfo;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.alibaba.fastjson.JSON;
import com.norvedex.utils.AmountFormatter;
import com.norvedex.utils.ByteUtil;
import com.norvedex.utils.DateUtil;
import com.norvedex.utils.MacParamFactory;
import com.norvedex.utils.Md5Utils;
import com.norvedex.utils.NumberUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVCompleteResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintElecSignCache;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintTextLine;
import com.landicorp.mpos.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现消费操作
 * 先获取读卡器时间，等待刷卡、
 * 计算mac，发送并接收响应
 * 如果是ic卡，需要进行EMV处理；交易成功后向订单平台发送订单信息并打印小票
 *
 */
public class TradeTask extends ConsumeTrade
{
    /**
     * Local record of the order request. It is filled and stored through orderDao in the order
     * phase of calcClientMac, so the data survives if the order platform never answers.
     * getReservedField deletes it by retrieval reference number once the platform replies "00".
     */
    private OrderInfo orderInfo;
    /**
     * Rebuilt from scratch on every buildPayInfoJson call, so it only reflects the latest sendData
     * and responseData.
     */
    private PayInfo payInfo = null;
    /**
     * Created in the order branch of calcClientMac. The order-phase branch of getReservedField
     * calls deleteData on it, so that branch needs calcClientMac to have run in the order phase
     * first.
     */
    private OrderDao orderDao;
    /**
     * Optional extra JSON copied into the order as addtnl_data. A null or blank value is skipped.
     * Text that is not valid JSON throws inside buildOrderJson, and the rest of the order fields,
     * pay_info included, are then left out.
     */
    private String addJsonString = null;
    /**
     * Phase flag: true while talking to the payment host, false once getReservedField has moved on
     * to the order platform. It picks the JSON body, the text encoding, the reply decoding and the
     * failure messages throughout the class.
     */
    private boolean trade = true;

    /**
     * Set when the order platform did not confirm the order, or the order leg failed.
     * setPrintContent then adds a manual-match hint line under the amount.
     */
    private boolean needManualMatch = false;//是否需要人工处理订单数据

    /**
     * Copied into the order JSON as order_type and not read anywhere else.
     */
    private String orderType;//订单类型，商城提供
    /**
     * Order number printed on the receipt. It is blanked to "" whenever the order leg fails, which
     * makes setPrintContent leave out the order-number lines.
     */
    private String orderNo;//订单号，商城提供
    /**
     * Set to true in printReceipt just before a print job is requested on a device that can print.
     */
    public Boolean printing3 =false;


    /**
     * Reader instance obtained from the factory registered for the device's name. It is used for
     * the MAC calculation and for printing.
     */
    private AIPReaderInterface reader;

    /**
     * Passes connection, merchant and device settings to ConsumeTrade and picks the reader by
     * deviceInfo.getName(). The trade flag starts true, so the task begins in the payment phase.
     */
    public TradeTask(String hostName, int port, String businessCode,String business_name, int timeout, AIPDeviceInfo deviceInfo, Context context, Handler mainHandler)
    {
        super(hostName, port, businessCode,business_name, timeout, deviceInfo, context, mainHandler);
        orderInfo = new OrderInfo();
        reader = AIPReaderFactoryManager.getFactory(deviceInfo.getName()).getAIPReaderInstance();

    }

    public void setOrder_type(String order_type)
    {
        this.orderType = order_type;
    }
    /**
     * Stores the order number on sendData, not in orderNo. buildOrderJson prefers it over orderNo,
     * and a "0000" platform reply copies it into orderNo for printing.
     */
    public void setOrder_num(String order_num)
    {
        this.sendData.setOrder_number(order_num);
    }
    public void setOrder_no(String order_no)
    {
        this.orderNo = order_no;
    }
    public void setAddJsonString(String addJsonString) {
        this.addJsonString = addJsonString;
    }
    public void setTrade(boolean trade) {
        this.trade = trade;
    }


    /**
     * Sets the transaction code carried inside sendData. This is separate from the inherited
     * transCode field, which sendData() overwrites with MAC hex for the receipt.
     */
    public void setTrans_code(String transCode)
    {
        this.sendData.setTrans_code(transCode);
    }

    public void setApp_ver(String version)
    {
        sendData.setApp_ver(version);
    }
    /**
     * First reader callback in the flow. The reader time is split into the 8-character date prefix
     * and the remaining time characters; for a yyyyMMddHHmmss string, that is 8 + 6 characters.
     * The reader is then told to accept either a swiped or an inserted card.
     */
    @Override
    public void onGetDateTime(String datetime)
    {
        if (progressListener!=null)
            progressListener.onTradeProgress("获取POS时间成功");
        sendData.setPos_date(datetime.substring(0, 8));
        sendData.setPos_time(datetime.substring(8));
        waitForCard(AIPReaderListeners.WaitCardType.MAGNETIC_IC_CARD);//通知读卡器刷卡或者插卡
    }

    /**
     * 组装域数据
     * @return
     */
    private String releaseLocation() {
        String json = new String();
        // Payment phase: the global batch number is stamped on sendData, and the whole object is
        // serialized by the JSON library. The text is later encoded as GBK by the callers.
        if(trade) {
            this.sendData.setLBatchNo(AipGlobalParams.BATCHNO);
            json = JSON.toJSONString(sendData);
        }else {
            // Order phase: wraps the order JSON and its signature in mall_order_json, alongside
            // the terminal fields taken from sendData. trans_type is fixed at 926, and old_trace
            // repeats the current trace.
            JSONObject mallOrderJson = new JSONObject();
            JSONObject requestDataJson = new JSONObject();
            try {
                mallOrderJson.put("json_data", buildOrderJson());
                // The signature is the MD5 of a spaced-out copy of the order JSON, not of the JSON
                // as sent. Every brace, colon and comma gets spaces, including those inside
                // values, so {"a":1,"b":2} becomes { "a": 1, "b": 2 } before
                // ByteUtil.getUTF8BytesFromGBKString and Md5Utils run.
                String sign_code = Md5Utils.toMd5(ByteUtil.getUTF8BytesFromGBKString(buildOrderJson().toString().replace("{", "{ ").replace(":", ": ").replace(",", ", ").replace("}", " }")));
                if (AipGlobalParams.isLog) Log.i(logTag, sign_code);
                mallOrderJson.put("sign_code", sign_code);
                requestDataJson.put("mall_order_json", mallOrderJson);
                requestDataJson.put("pos_date", this.sendData.getPos_date());
                requestDataJson.put("pos_time", this.sendData.getPos_time());
                requestDataJson.put("psam_no", this.sendData.getPsam_no());//PSAM卡号
                requestDataJson.put("business_code", this.sendData.getBusiness_code());//商户号
                requestDataJson.put("os_category", this.sendData.getOs_category());//终端类型
                requestDataJson.put("tradeOrinKey", this.sendData.getTradeOrinKey());//tradeOrinKey
                requestDataJson.put("trans_type", 926);//交易类型
                requestDataJson.put("tradeOrin", this.sendData.getTradeOrin());
                requestDataJson.put("trace", this.sendData.getTrace());
                requestDataJson.put("amount", this.sendData.getAmount());
                requestDataJson.put("pan", this.sendData.getPan());//卡号
                requestDataJson.put("old_trace", this.sendData.getTrace());//原交易trace
                requestDataJson.put("member_no", this.sendData.getMember_no());
                json = requestDataJson.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }
    /**
     * Builds the order object from the host reply (merchant and terminal ids) plus the order
     * fields set on this task. The pay_info block comes from buildPayInfoJson.
     */
    private JSONObject buildOrderJson() {
        JSONObject orderJson = new JSONObject();
        try {
            orderJson.put("merchant_id", responseData.getMerchant_id());//商户编码
            orderJson.put("terminal_id", responseData.getTerminal_id());//终端编码
            orderJson.put("order_type", orderType);//订单类型
            // An order number set through setOrder_num wins over orderNo; orderNo is used only
            // while sendData's order number is null.
            if(sendData.getOrder_number() == null) orderJson.put("order_no", orderNo);//订单号
            else orderJson.put("order_no", sendData.getOrder_number());//自动匹配订单号
            if(addJsonString != null && addJsonString.trim().length() != 0) {
                orderJson.put("addtnl_data", new JSONObject(addJsonString));
            }
            orderJson.put("pay_info", new JSONObject(buildPayInfoJson()));//支付信息
            if (AipGlobalParams.isLog) Log.i(logTag, orderJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderJson;
    }
    /**
     * Serializes a PayInfo built from the request (amount, card, expiry) and the host reply
     * (reference, bank codes, batch, invoice, merchant). The result is parsed back into a
     * JSONObject by buildOrderJson.
     */
    private String buildPayInfoJson() {
        payInfo = new PayInfo();
        payInfo.setTrans_amt(this.sendData.getAmount());//交易金额
        payInfo.setCurrcy_code(AipGlobalParams.MONEYTYPE);//币种
        payInfo.setCard_no(this.sendData.getPan());//付款卡号，银行卡号
        payInfo.setExp_date(this.sendData.getExpire_date());//卡有效期
        payInfo.setReference(this.responseData.getRetriRefNum());//检索参考号
        payInfo.setBank_code(this.responseData.getBank_id());//发卡行代码
        payInfo.setIns_id_cd(this.responseData.getAcq_bank_id());//收单机构代码
        payInfo.setTrans_code("1011");//交易代码
        payInfo.setMerchant_id(this.responseData.getMerchant_id());//商户编码
        payInfo.setTerminal_id(this.responseData.getTerminal_id());//终端编码
        // Appending "" turns the numeric batch and invoice into text; batch 12 becomes "12", with
        // no padding.
        payInfo.setBatch_no(this.responseData.getlBatchNo() + "");//读卡器交易批次号
        payInfo.setTerm_ssn(this.responseData.getInvoice() + "");//读卡器流水号
        payInfo.setMcht_name(this.responseData.getMerchant_name());//商户名称
        // The reply's pos date and time are joined with nothing between them, e.g. an 8-character
        // date and a 6-character time become one 14-character string.
        String trans_datetime = this.responseData.getPos_date() + "" +  this.responseData.getPos_time();//交易日期时间
        payInfo.setTrans_datetime(trans_datetime);
        return JSON.toJSONString(payInfo);
    }


    /**
     * Starts every send. It raises the global trace by one, stamps it as both invoice and trace,
     * hashes the phase's JSON with MD5 and asks the reader for a MAC. sendData runs only after
     * onCalcMac in ConsumeTrade receives that MAC. The trace is raised again when the order phase
     * calls this method, so the order request carries the next trace number.
     */
    @Override
    protected void calcClientMac() {
        AipGlobalParams.TRACE++;
        try {
            this.sendData.setInvoice(AipGlobalParams.TRACE);
            this.sendData.setTrace(AipGlobalParams.TRACE);
            MessageDigest md = MessageDigest.getInstance("md5");
            byte[] md5bytes;
            // The digest must cover the same bytes that sendData later sends, so each phase hashes
            // with its own encoding: GBK for the payment phase, UTF-8 for the order phase.
            if(trade) {
                md5bytes = md.digest(releaseLocation().getBytes("GBK"));
            }else {
                md5bytes = md.digest(releaseLocation().getBytes("UTF-8"));
                // The order request is saved locally before it is sent. The host date (yyyyMMdd)
                // and time (HHmmss) are reformatted to "yyyy/MM/dd HH:mm:ss"; a ParseException
                // from that step ends the trade with FF000001.
                this.orderInfo.setJsonString(buildOrderJson().toString());
                this.orderInfo.setRetriRefNum(this.responseData.getRetriRefNum());
                String amount = AmountFormatter.recoverAmount(responseData.getAmount());
                this.orderInfo.setAmount(amount);
                String tradeDateTime_1 = new StringBuilder(DateUtil.formatDate(DateUtil.convertStringToDate(responseData.getHost_date(), "yyyyMMdd"), "yyyy/MM/dd")).append(" ").
                        append(DateUtil.formatDate(DateUtil.convertStringToDate(responseData.getHost_time(), "HHmmss"), "HH:mm:ss")).toString();
                this.orderInfo.setTrade_time(tradeDateTime_1);
                this.orderInfo.setMember_no(this.sendData.getMember_no());
                this.orderInfo.setPos_sn(AipGlobalParams.POSSN);
                this.orderInfo.setBusiness_code(businessCode);
                this.orderInfo.setPan(this.sendData.getPan());
                this.orderInfo.setTrade_date(responseData.getHost_date());
                orderDao = new OrderDao(context);
                orderDao.addData(orderInfo);
            }
            // MD5前8字节与后8字节异或得到参与MAC计算的数据
            byte[] deskey = new byte[8];
            // The 16-byte digest is folded into the 8-byte block the reader MAC call takes. Byte i
            // is XORed with byte i+8; for example, 0x12 ^ 0x34 gives 0x26.
            for (int i = 0; i < 8; i++) {
                deskey[i] = (byte) (md5bytes[i] ^ md5bytes[8 + i]);
            }
            if (AipGlobalParams.isLog) {
                logDebug("md5:" + ByteUtil.byteArray2HexString(md5bytes));
                logDebug("明文:" + ByteUtil.byteArray2HexString(deskey));
            }
            // macStage is reset before the reader call, which has its completion handled in
            // ConsumeTrade.onCalcMac.
            macStage = 0;
            // Reader errors go to proError. A computed MAC goes to onCalcMac, which in turn leads
            // to sendData.
            reader.calculateMac(MacParamFactory.createCalculateMacParam((byte) 1, (byte) 0, deskey), new AIPReaderListeners.CalcMacListener()
            {
                @Override
                public void onError(int code, String description)
                {
                    proError(code,description);
                }
                @Override
                public void onCalcMacSucc(byte[] mac)
                {
                    onCalcMac(mac);//回调到ConsumeTrade类中
                }
            });

        } catch (NoSuchAlgorithmException e) {
            Log.e(logTag, "生成MD5异常", e);
            onTradeError(ErrorMessages.getErrorDesc("FF000002"));
        } catch (UnsupportedEncodingException e) {
            Log.e(logTag, "getBytes(\"UTF-8\")异常", e);
            onTradeError(ErrorMessages.getErrorDesc("FF000001"));
        } catch (ParseException e) {
            onTradeError(ErrorMessages.getErrorDesc("FF000001"));
        }
    }

    /**
     * Frames and writes the request: JSON body, then the MAC if there is one, behind a 2-byte
     * big-endian length. For a 298-byte body plus an 8-byte MAC the total is 306, so the prefix
     * bytes are 0x01 and 0x32.
     */
    @Override
    protected void sendData()
    {
        if(progressListener!=null)
            progressListener.onTradeProgress("发送数据");
        String decoding = trade ? "GBK" : "UTF-8";
        try
        {
            byte[] toSend;
            if(mac!=null)
            {
                if (trade) {
                    // Only in the payment phase are the first 8 hex characters of the MAC (its
                    // first 4 bytes) kept in transCode. setPrintContent prints them upper-cased at
                    // the bottom of the receipt; bytes AB CD 01 23 print as ABCD0123.
                    transCode = StringUtil.bytesToHexString(mac,mac.length).substring(0,8);
                }
                if (AipGlobalParams.isLog) logDebug("MAC:" + StringUtil.bytesToHexString(mac,mac.length));
                byte[] mac = this.mac;
                byte[] packet = releaseLocation().getBytes(decoding);
                toSend = new byte[packet.length + mac.length];
                System.arraycopy(packet, 0, toSend, 0, packet.length);
                System.arraycopy(mac, 0, toSend, packet.length, mac.length);
            }else
            {
                // Without a MAC the body is sent alone, but it still gets the length prefix.
                logDebug("MAC is NULL");
                toSend = releaseLocation().getBytes(decoding);
            }
            // This logging call builds the JSON a third time. It only writes to the log when
            // AipGlobalParams.isLog is set.
            if (AipGlobalParams.isLog) logDebug("send json: " + releaseLocation());
            byte[] length = new byte[]{(byte) (toSend.length >> 8 & 0xFF), (byte) (toSend.length & 0xFF)};//前两个字节存放数据的长度
            byte[] toSend_format = new byte[toSend.length + 2];
            System.arraycopy(length, 0, toSend_format, 0, length.length);
            System.arraycopy(toSend, 0, toSend_format, 2, toSend.length);
            this.socketOperator.send(toSend_format);
        } catch (UnsupportedEncodingException e)
        {
            Log.e(logTag, "待发送的数据格式错误", e);
            onTradeError(ErrorMessages.getErrorDesc("FF000001"));
        }
    }

    /**
     * 接收数据回调
     * @param data
     */
    @Override
    public void onDataReceived(byte[] data)
    {
        Log.i(logTag, "接收数据成功");
        try
        {
            int resultLength = data.length - 8 - 2;
            byte[] result = new byte[resultLength];
            this.serverMac = new byte[8];
            System.arraycopy(data, data.length - 8, serverMac, 0, serverMac.length);
            System.arraycopy(data, 2, result, 0, result.length);
            if(trade) {
                // ISO8859-1 maps each byte to exactly one char. That lets each text field be
                // turned back into its raw bytes and decoded with its own charset: merchant name
                // as UTF-8, transaction name, bank name and return description as GBK.
                String resultString = new String(result, "ISO8859-1");
                if (AipGlobalParams.isLog) logDebug("receive json: " + resultString);
                this.responseData = JSON.parseObject(resultString, JsonTradeData.class);
                //商户名称字段UTF-8转string
                if (this.responseData.getMerchant_name() != null) {
                    byte[] bmNameBytes = responseData.getMerchant_name().getBytes("ISO8859-1");
                    logDebug("merchantNameBytes:" + ByteUtil.byte2hex(bmNameBytes));
                    String bmName = new String(bmNameBytes, "UTF-8");
                    logDebug("merchantName:" + bmName);
                    this.responseData.setMerchant_name(bmName);
                }
                if (this.responseData.getTrans_name() != null) {
                    byte[] transNameBytes = responseData.getTrans_name().getBytes("ISO8859-1");
                    if (AipGlobalParams.isLog) logDebug("transNameBytes:" + ByteUtil.byte2hex(transNameBytes));
                    String transName = new String(transNameBytes, "GBK");
                    if (AipGlobalParams.isLog) logDebug("transName:" + transName);
                    this.responseData.setTrans_name(transName);
                }
                if (this.responseData.getBank_name() != null) {
                    byte[] bmNameBytes = responseData.getBank_name().getBytes("ISO8859-1");
                    if (AipGlobalParams.isLog) logDebug("bankNameBytes:" + ByteUtil.byte2hex(bmNameBytes));
                    String bmName = new String(bmNameBytes, "GBK");
                    if (AipGlobalParams.isLog) logDebug("bankName:" + bmName);
                    this.responseData.setBank_name(bmName);
                }
                if (this.responseData.getReturn_describe() != null) {
                    byte[] rdbytes = responseData.getReturn_describe().getBytes("ISO8859-1");
                    logDebug("returnDescribeBytes:" + ByteUtil.byte2hex(rdbytes));
                    String retdescribes = new String(rdbytes, "GBK");
                    logDebug("returnDescribe:" + retdescribes);
                    this.responseData.setReturn_describe(retdescribes);
                }
            }else {
                // Order phase: the reply is read as a plain JSONObject, and only a few fields are
                // copied into the responseData kept from the payment reply. Transaction name and
                // return description are taken over only when the existing responseData already
                // has them. host_ret_code is always read, so a reply without it throws and is
                // handled as a receive error.
                String resultString = new String(result, "ISO8859-1");
                if (AipGlobalParams.isLog) logDebug("receive json: " + resultString);
                JSONObject originData = new JSONObject(resultString);
                if (this.responseData.getTrans_name() != null) {
                    String transNameOrigin = originData.getString("trans_name");
                    byte[] transNameBytes = transNameOrigin.getBytes("ISO8859-1");
                    if (AipGlobalParams.isLog) logDebug("transNameBytes:" + ByteUtil.byte2hex(transNameBytes));
                    String transName = new String(transNameBytes, "GBK");
                    if (AipGlobalParams.isLog) logDebug("transName:" + transName);
                    this.responseData.setTrans_name(transName);
                }
                if (this.responseData.getReturn_describe() != null) {
                    String returnDescribeOrigin = originData.getString("return_describe");
                    byte[] rdbytes = returnDescribeOrigin.getBytes("ISO8859-1");
                    logDebug("returnDescribeBytes:" + ByteUtil.byte2hex(rdbytes));
                    String retdescribes = new String(rdbytes, "GBK");
                    logDebug("returnDescribe:" + retdescribes);
                    this.responseData.setReturn_describe(retdescribes);
                }
                this.responseData.setHost_ret_code(originData.getString("host_ret_code"));
            }
            if (progressListener != null) progressListener.onTradeProgress("接收成功");
            // When needMac() says so, the body is passed to verifyServerMac against the trailing
            // server MAC; otherwise the trade completes directly.
            if (needMac())
            {
                verifyServerMac(result);
            } else
            {
                onTradeComplete();
            }
        } catch (Exception e)
        {
            Log.e(logTag, "接收数据出错", e);
            onTradeError(ErrorMessages.getErrorDesc("FF000008"));
        }
    }


    /**
     * Routes a received result. A payment-phase IC card first goes back to the card through
     * emvComplete. An order-phase IC reply goes straight to getReservedField with the return code.
     * Any other card type goes to finishWithServerResult.
     */
    @Override
    protected void onTradeComplete() {
        if(cardType == AIPReaderListeners.CardType.IC_CARD)
        {
            if(trade) {
                emvComplete();
            }else
            {
                getReservedField(this.responseData.getReturn_code());
            }
        }else
        {
            finishWithServerResult();
        }
    }

    /**
     * Turns a return code into tradeResult and decides what happens next. The code is mapped to a
     * description through ServerCode, and the common fields are copied from the host reply before
     * the phase-specific branches.
     */
    @Override
    protected void getReservedField(String returnDescribe) {
        this.serverCode = new ServerCode();
        String errorDecribe = serverCode.getCodeDesc(returnDescribe);

        tradeResult = new TradeResult();
        tradeResult.setTransactionType(tradeType);
        tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
        tradeResult.setServerReturnCode(returnDescribe);
        tradeResult.setPayPan(AmountFormatter.formatCard(responseData.getPan()));
        tradeResult.setAmount(responseData.getAmount());
        tradeResult.setMerchant_id(responseData.getMerchant_id());
        tradeResult.setTerminal_id(responseData.getTerminal_id());
        tradeResult.setTraceNumber(sendData.getTrace());
        tradeResult.setRetriRefNumber(responseData.getRetriRefNum());
        tradeResult.setInvoice(responseData.getInvoice());
        tradeResult.setTrace(responseData.getTrace()+"");

        // The phase flag is cleared before the branch, so both outcomes below leave the task in
        // order mode.
        if(trade) {
        	//订单处理
        	this.trade = false;

            // On "00" the task registers itself again as the socket listener, clears saved order
            // preferences, and reuses calcClientMac to send the order request. No result is
            // reported yet.
            if(returnDescribe.equals("00")) {
            	socketOperator.setSocketOperatorListener(this);
                //交易成功执行建单流程
            	if(progressListener!=null) progressListener.onTradeProgress("向订单平台发送订单信息");

					new OrderSharedPrefereces(context).clearData();
					calcClientMac();

            }else {
			 // Code "96", or a description containing the card-refused text, marks the payment as
			 // needing a void and keeps the raw code as the description. Other failures use the
			 // mapped description and need no void.
			 if(returnDescribe.equalsIgnoreCase("96") || returnDescribe.indexOf("卡片拒绝")!=-1) {
				  tradeResult.setNeedVoid(true);
				  tradeResult.setResultDescription(returnDescribe);
			 } else {
				  tradeResult.setNeedVoid(false);
				  tradeResult.setResultDescription(errorDecribe);
			 }

            tradeResult.setFailedDescription(null);
            AipGlobalParams.isTradeProcess = false;
    		disconnect();
    		 if (tradeFinishListener != null) {
    			 tradeFinishListener.onTradeResult(tradeResult);
             }
		  }
        }else
        {
        	//订单平台处理结果
			tradeResult.setTransactionType(926);
			// Order-platform reply: "00" means the platform answered, and host_ret_code "0000"
			// means the order was matched. Any other host code blanks the order number and flags
			// manual matching. Both cases print a receipt.
			String host_ret_code = this.responseData.getHost_ret_code();

    		if(returnDescribe.equals("00")) {
    			if(host_ret_code.equals("0000")) {
                	//订单处理成功，不需要人工匹配
    				needManualMatch = false;
    				if(sendData.getOrder_number() != null) orderNo = sendData.getOrder_number();//自动匹配订单号
    			}else {
                	//订单匹配失败，订单号置空，需要人工匹配
    				orderNo = "";
    				needManualMatch = true;
    			}

    			tradeResult.setTradedate(responseData.getHost_date());
    			tradeResult.setTradetime(responseData.getHost_time());
    			// The locally saved order is removed once the platform has answered "00", keyed by
    			// retrieval reference number.
    			orderDao.deleteData(this.responseData.getRetriRefNum());
            	tradeResult.setResultDescription(errorDecribe);
        	    printReceipt();
        	}else {
        		tradeResult.setNeedVoid(false);
        		tradeResult.setFailedDescription(null);
        		tradeResult.setResultDescription(responseData.getReturn_describe());
        		//订单处理失败，打印时订单号为空
        		orderNo = "";
				// A rejected order still prints, with no order number, and uses the platform's
				// return description as the result text.
				printReceipt();
        	}
        }
    }

    //emv中断回调
    @Override
    public void onEMVStop() {
        if(communicationFailed){
            disconnect();
            logFinishTrade();
            TradeResult result = new TradeResult();
            result.setTransactionType(tradeType);
            result.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
            result.setServerReturnCode(null);
            result.setResultDescription("交易失败");
            result.setFailedDescription(failedDescription);
            // Only trade types 901 and 902 can need a void, and only when the stored failure
            // mentions a send or receive failure. 910 takes the same branch but is then forced to
            // false, and every other type gets false.
            if (tradeType == 900)
            {
                result.setNeedVoid(false);
            }else if(tradeType == 901 || tradeType == 902 || tradeType == 910)
            {
                result.setTraceNumber(sendData.getTrace());
                if(failedDescription.indexOf("发送数据失败")!=-1 || failedDescription.indexOf("接收数据失败")!=-1)
                {
                    result.setNeedVoid(true);
                }else
                {
                    result.setNeedVoid(false);
                }
                if (tradeType == 910)
                {
                    result.setNeedVoid(false);
                }
            }else if(tradeType == 903)
            {
                result.setNeedVoid(false);
            }else if(tradeType == 904)
            {
                result.setNeedVoid(false);
            }else if(tradeType == 905)
            {
                result.setNeedVoid(false);
            }else{
                result.setNeedVoid(false);
            }
            if (tradeFinishListener != null) {
                tradeFinishListener.onTradeFailed(result);
            }
            if(!trade) {
                // If the failure happened in the order phase, the card payment is already done.
                // The task flags manual matching and finishes through onPrint without printing.
                needManualMatch = true;
                //订单交易失败，结束交易
                onPrint();
            }
            clearListeners();
        } else {
            // With no EMV completion result there is nothing left for the card, so the host result
            // is reported as it stands.
            if (this.emvCompleteResult == null) {
                finishWithServerResult();
                return;
            }
            if (this.emvCompleteResult.getResponDOL() != null) {//脚本执行
                this.responseDol = this.emvCompleteResult.getResponDOL();
                // The uploader gets a clone of the host reply plus the response DOL. It reports
                // back to onEmvTcUploadFailed or onEmvTcUploadSuccess on this task.
                JsonTradeData responseDataClone = (JsonTradeData)this.responseData.clone();
                EmvTcUploader tcUploadTask = new EmvTcUploader(reader, socketOperator, responseDataClone, this.sendData.getPan(),this.responseDol,new EmvTcUploader.TcUploadListener() {
                    @Override
                    public void onEmvTcUploadFailed(String msg) {
                        TradeTask.this.onEmvTcUploadFailed(msg);
                    }

                    @Override
                    public void onEmvTcUploadSuccess(String tradeResult) {
                        TradeTask.this.onEmvTcUploadSuccess(tradeResult);
                    }
                });
                tcUploadTask.setMember_no(this.memberNo);
                tcUploadTask.setOnTradeProgressListener(progressListener);
                tcUploadTask.start();
            } else {//不需要执行DOL
                // Without a DOL, a non-"00" host code finishes at once. For "00", a card approval
                // finishes normally, and a card denial is reported through getReservedField with
                // the FF00020C description instead of a host code.
                if (!this.responseData.getReturn_code().equalsIgnoreCase("00")) {
                    this.finishWithServerResult();
                    return;
                }
                if (this.emvCompleteResult.getAc() == MPosAIPEMVCompleteResult.AC.AC_APPROVE) {
                    logDebug("onEMVComplete AC.AC_APPROVE NO EMVData");
                    finishWithServerResult();
                    return;
                }else{
                    logDebug("onEMVComplete AC.AC_DENIAL");
                    getReservedField(ErrorMessages.getErrorDesc("FF00020C"));
                }
            }
        }
    }

    /**
     * On the first failure with an IC card, only the message is saved and the EMV flow is stopped;
     * reporting moves to onEMVStop. Later calls, and all non-IC failures, build the failure result
     * here. The transaction type is 927 in the payment phase and 926 in the order phase.
     */
    @Override
    protected void finishTradeFailed(String failedDescription)
    {
        if(communicationFailed==false && cardType == AIPReaderListeners.CardType.IC_CARD)//发送或接受数据失败，如果是ic卡，需要先中断emv，然后再返回结果
        {
            communicationFailed = true;//退出emv处理
            this.failedDescription = failedDescription;
            emvStop();
        }else {
            tradeResult = new TradeResult();
            if(trade) {
            	tradeResult.setTransactionType(927);
            }else {
            	tradeResult.setTransactionType(926);
            }
            tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
            tradeResult.setServerReturnCode(null);
            if(trade) {
                tradeResult.setResultDescription("交易失败");
                tradeResult.setFailedDescription("交易失败," + failedDescription);
            }else {
            	tradeResult.setFailedDescription("交易已成功,发往订单保存数据失败," + failedDescription);
            	tradeResult.setResultDescription("交易已成功,发往订单保存数据失败");
            }
			 // A void is requested only for payment-phase send or receive failures. In the order
			 // phase the money has already moved, so needVoid is left unset there.
			 if(failedDescription.indexOf("发送数据失败")!=-1 || failedDescription.indexOf("接收数据失败")!=-1)
			 {
				 if(trade)
					 tradeResult.setNeedVoid(true);
				 //订单交易不用冲正
			 }else {
				tradeResult.setNeedVoid(false);
			 }
            tradeResult.setTraceNumber(sendData.getTrace());
            AipGlobalParams.isTradeProcess = false;
			if (trade) {
				disconnect();
                if (tradeFinishListener != null) {
                    tradeFinishListener.onTradeFailed(tradeResult);
                }
                clearListeners();
            } else {
            	// An order-phase failure is reported first and then still prints. The receipt has
            	// no order number and carries the manual-match hint; onPrint then reports
            	// tradeResult again.
            	disconnect();
                if (tradeFinishListener != null) {
                    tradeFinishListener.onTradeFailed(tradeResult);
                }
                //订单交易失败，需要打印
                orderNo = "";
                needManualMatch = true;
                printReceipt();
            }
        }
    }

    /**
     * Called after the TC or script data has been sent to the host. In the order phase the socket
     * is closed first. A "00" reply that the card did not approve becomes a failure with the
     * FF00020E description; every other case goes to finishWithServerResult.
     */
    @Override
    public void onEmvTcUploadSuccess(String tradeResult) {
        if(!trade) disconnect();
        logDebug("TC/脚本上送成功");
        if (this.responseData == null) {//没有收到服务器返回结果
            this.finishWithServerResult();
            return;
        }
        if (this.responseData.getReturn_code().equalsIgnoreCase("00"))
        {
            if (this.emvCompleteResult.getAc() != MPosAIPEMVCompleteResult.AC.AC_APPROVE) {//发卡行拒绝交易
                logDebug("onEMVComplete AC.AC_DENIAL");
                getReservedField(ErrorMessages.getErrorDesc("FF00020E"));
                return;
            }
            this.finishWithServerResult();
            return;
        }
        this.finishWithServerResult();
    }
    /**
     * Prints only when the stored device capability says it can. It requests paper first, then
     * sends the built lines with the stored page count. Print success, and a device without a
     * printer, both end in onPrint; a print error goes to proError.
     */
    private void printReceipt()
    {
        if(AipSharedPreferences.getInstance(getContext()).getMPosDeviceInfo().getCapability().isSupportPrint())
        {
            printing3=true;
            requestPaperListener.requestPrint();
            ArrayList<MPosAIPPrintLine> lines = new ArrayList<MPosAIPPrintLine>();
            setPrintContent(lines,0,orderNo);
            reader.print(AipSharedPreferences.getInstance(context).getPageCount(), lines, 60000,
                    new AIPReaderListeners.PrintListener()
                    {
                        @Override
                        public void onError(int code, String description) {
                            proError(code,description);
                        }
                        @Override
                        public void onPrintSucc()
                        {
                            onPrint();
                        }
                    }
            );
        }else
        {
            logDebug("不支持打印");
            onPrint();
        }
    }

    /**
     * Common end of the order phase. It clears the in-progress flag, closes the connection, logs,
     * reports tradeResult and drops the listeners.
     */
    @Override
    public void onPrint() {
        AipGlobalParams.isTradeProcess = false;
        disconnect();
        logFinishTrade();
        if (tradeFinishListener != null) {
            tradeFinishListener.onTradeResult(tradeResult);
        }
        clearListeners();
    }

    /**
     * Paper has been loaded, so the whole receipt is rebuilt and sent again.
     */
    @Override
    public void onPutPaperComplete() {
        printReceipt();
    }

    /**
     * Fills lines with the receipt, almost all taken from the host reply. The two opening lines
     * pass 1 and 2 in the byte slot where every other line passes spacing. The batch and voucher
     * numbers are passed to NumberUtil.intForString with width 6.
     */
    public void setPrintContent(ArrayList<MPosAIPPrintLine> lines,int spacing,String orderNo)
    {
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) 1,"商户存根"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) 2,"持卡人存根"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) spacing,"logo1"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) spacing,"商户名称(MERCHANT NAME):"));
        if(this.responseData.getMerchant_name() != null) {
            int lenth = this.responseData.getMerchant_name().length();
            // Merchant names longer than 12 chars are split into the first 12 and the rest; a
            // 20-char name prints as 12 + 8. Anything past 24 chars still goes on the second line,
            // and a null name prints no name line.
            if (lenth > 12) {
                String merchant_name1 = this.responseData.getMerchant_name().substring(0, 12);
                String merchant_name2 = this.responseData.getMerchant_name().substring(12, lenth);
                lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) spacing, merchant_name1));
                lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) spacing, merchant_name2));
            } else {
                String merchant_name1 = this.responseData.getMerchant_name();
                lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) spacing, merchant_name1));
            }
        }
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) spacing,"商户编码(MERCHANT NO):"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) spacing,this.responseData.getMerchant_id()));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) spacing,"终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) spacing,new StringBuilder().append(this.responseData.getTerminal_id()).append("     ").append("0001").toString()));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) spacing,"卡号(CARD NO):"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2,(byte) spacing, AmountFormatter.formatCard(this.responseData.getPan())));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) spacing,"发卡机构(ISSUER):        收单机构(ACQUIRE):"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) spacing,new StringBuilder().append(this.responseData.getBank_name()).append("     ").append(this.responseData.getAcq_bank_id()).toString()));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) spacing,"交易类别(TRANS TYPE):"));
        // The hint text is empty unless manual matching is needed. The line is still added under
        // the amount either way.
        String sHint = (needManualMatch)?"(需手动匹配收款)":"";
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) spacing,this.responseData.getTrans_name()));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) spacing,"日期/时间(DATE/TIME):"));
        try {
            lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) spacing,new StringBuilder().append(DateUtil.formatDate(DateUtil.convertStringToDate(this.responseData.getHost_date(), "yyyyMMdd"), "yyyy/MM/dd")).append(" ").
                    append(DateUtil.formatDate(DateUtil.convertStringToDate(this.responseData.getHost_time(), "HHmmss"), "HH:mm:ss")).toString()));
        } catch (ParseException e) {
            logDebug("日期转换错误");
            e.printStackTrace();
        }
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) spacing,"有效期(EXP DATE):"));
        String expireDate = this.responseData.getExpire_date();
        // The first two and the next two are joined with '/', so "abcd" prints "ab/cd"; a shorter
        // or null expiry date prints an empty line.
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) spacing,(expireDate != null && expireDate.length() >= 4) ? new StringBuilder().append(expireDate.substring(0,2)).append("/").append(expireDate.substring(2,4)).toString() : ""));
        // The order-number label and value are printed only when orderNo is not blank, so failed
        // or unmatched orders (orderNo "") print without them.
        if(!orderNo.trim().equals("")) {
            lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) spacing, "订单号(ORDER NUMBER):"));
            lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) spacing, orderNo));
        }

        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) spacing, "批次号(BATCH NO):        凭证号(VOUCHER NO):"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) spacing, new StringBuilder().append(NumberUtil.intForString(sendData.getlBatchNo(), 6)).append("       ").append(NumberUtil.intForString(sendData.getTrace(), 6)).toString()));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) spacing,"参考号(REFER NO):"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) spacing,this.responseData.getRetriRefNum()));


        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) spacing, "金额(AMOUNT):"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.ZOME2X2, (byte) spacing, "RMB " + AmountFormatter.recoverAmount(responseData.getAmount())));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.ZOME2X2, (byte) spacing, sHint));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) spacing,"持卡人签名(CARDHOLDER SIGNATURE)"));
        // With no signature image, two lines of spaces leave room to sign by hand; otherwise the
        // image is printed centred.
        if(getSignJbgImage().length == 0){
            MPosAIPPrintTextLine textLine = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) spacing,"                ");
            lines.add(textLine);
            lines.add(textLine);
        }else
        {
            MPosAIPPrintElecSignCache signCache = new MPosAIPPrintElecSignCache(MPosAIPPrintLine.AlignPosition.MID, (byte) spacing,getSignJbgImage());
            lines.add(signCache);
        }

        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.RIGHT, MPosAIPPrintLine.Font.NORMAL, (byte) spacing, transCode.toUpperCase()));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) spacing, "本人确认以上交易，同意将其记入本卡账户"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) spacing, "I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE GOODS SERVICES"));

    }
}
