/*
 * Runs a result query against the server and retries until it gets a usable answer. Once the POS
 * date and time are set it connects, and two paths retry under one shared queryCount:
 * getReservedField reconnects on a blank pay message, and finishTradeFailed rebuilds the SSL
 * socket after a failure. When the final code is "00", it builds a TradeResult and an OrderInfo
 * holding a JSON snapshot, stores the order through OrderDao, and calls doOrderNotice with objects
 * taken from params. Any other code goes to the base handler. orderNo and addJsonString are read
 * only for that snapshot, so set them before a result arrives.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.OrderDao;
import com.norvedex.core.model.OrderInfo;
import com.norvedex.core.model.PayInfo;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.norvedex.dispatch.TransactionRequest;
import com.norvedex.utils.AmountFormatter;
import com.norvedex.utils.DateUtil;
import com.alibaba.fastjson.JSON;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.network.SSLSocketOperator;

import java.io.InputStream;
import java.text.ParseException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AllipayAutoLastQueryOrderScanTrade extends BaseTrade  {
	private  String orderNo;
	private String addJsonString=null;
	private PayInfo payInfo=null;
	private AIPReaderInterface reader;
	/**
	 * Starts at 0 and is increased by both retry paths, so blank answers and socket failures
	 * together use up the same LAST_QUERY_NUMBER budget.
	 */
	protected int queryCount;//查询次数
	
	/**
	 * Read keys are "transactionType" (a String parsed as int), "pan", "request_org",
	 * "listener_org" and "insStream_org"; the casts below assume those value types.
	 */
	private Map<String, Object> params;
	
	public AllipayAutoLastQueryOrderScanTrade(String host, int port,
			String keyStorePath, String keyStorePassword, int timeout,
			AIPDeviceInfo deviceInfo, Context context, Handler handler,
			Map<String, Object> params) {
		super(host, port, keyStorePath, keyStorePassword, timeout, deviceInfo,
				context, handler);
		logTag = "AllipayAutoLastQueryOrderScanTrade";
		queryCount = 0;
		this.params = params;
		reader =AIPReaderFactoryManager.getFactory(deviceInfo.getName()).getAIPReaderInstance();
		
	}

	public String getOrder_no() {
		return orderNo;
	}

	public void setOrder_no(String orderNo) {
		this.orderNo = orderNo;
	}
	
	public String getAddJsonString() {
		return addJsonString;
	}

	public void setAddJsonString(String addJsonString) {
		this.addJsonString = addJsonString;
	}

	/**
	 * 设置业务代码
	 */
	public void setBusinessCode(String params) {
		this.businessCode = params;
		// The code is kept both on this trade and in the outgoing request.
		sendData.setBusiness_code(params);
	}
	
	/**
	 * 设置原交易类型
	 */
	public void setOldTransactionType(int type) {
		this.sendData
				.setOld_trans_type(type);
	}
	
	/**
	 * 设置原交易流水号
	 */
	public void setOldTrace(int trace) {
		this.sendData
				.setOld_trace(trace);
	}
	
	@Override
	public void onGetDateTime(String datetime) {
		if(progressListener!=null){
			progressListener.onTradeProgress("获取POS时间成功");
		}
		// The first eight characters go to the POS date and the rest to the POS time; a string
		// shorter than eight characters makes substring throw.
		sendData.setPos_date(datetime.substring(0, 8));
		sendData.setPos_time(datetime.substring(8));
		// Connecting only after both fields are set means the request carries this POS date and
		// time.
		connect();
	}
	
	
	@Override
	protected void getReservedField(String pay_msg) {
		// Retries only on a non-null but blank pay_msg; by short-circuit, queryCount rises only
		// then. With a limit of 3, the first three blank answers reconnect (0→1, 1→2, 2→3) and the
		// fourth fails 3<3 and falls through.
		if(pay_msg!=null&&pay_msg.trim().length()==0&&queryCount++<AipGlobalParams.LAST_QUERY_NUMBER){
			
			connect();
		}else{
			tradeResult = new TradeResult();
			// Replaced below by the type read from params.
			tradeResult.setTransactionType(sendData.getOld_trans_type());
			tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
			tradeResult.setServerReturnCode(responseData.getReturn_code());
			serverCode = new ServerCode();
			// A non-blank description from ServerCode becomes the failure text; otherwise the raw
			// pay_msg is used.
			String failedDesc = serverCode.getCodeDesc(pay_msg);
			tradeResult.setNeedLastQuery(false);
			tradeResult.setTraceNumber(sendData.getTrace());
			
			// Overwritten below by the failure description.
			tradeResult.setResultDescription(responseData.getReturn_describe());
			
			tradeResult.setTransactionType(Integer.parseInt((String) params.get("transactionType")));
			tradeResult.setRetriRefNumber(responseData.getRetriRefNum());
			tradeResult.setTerminal_id(responseData.getTerminal_id());
			tradeResult.setMerchant_id(responseData.getMerchant_id());
			tradeResult.setMerchant_name(responseData.getMerchant_name());
			tradeResult.setOld_trans_type(responseData.getOld_trans_type());
			tradeResult.setPayPan(AmountFormatter.formatCard((String) params.get("pan")));
			tradeResult.setAmount(responseData.getAmount());
			tradeResult.setBank_id(responseData.getBank_id());
			tradeResult.setTrace(responseData.getTrace()+"");

			if(failedDesc!=null&&failedDesc.trim().length()!=0){
				tradeResult.setFailedDescription(failedDesc);
				tradeResult.setResultDescription(failedDesc);
			}else{
				tradeResult.setFailedDescription(pay_msg);
				tradeResult.setResultDescription(pay_msg);
			}
			
			String responsePayMsg = responseData.getPay_msg();
			if(responsePayMsg!=null&&responsePayMsg.trim().length()!=0){
				// A non-blank pay_msg in the response replaces the code with its characters at
				// index 2 and 3, so "ab00" yields "00"; that field needs at least four characters.
				pay_msg=responsePayMsg.substring(2, 4);
			}
			// Only "00", in any letter case, records and announces an order.
			if("00".equalsIgnoreCase(pay_msg)){
				OrderInfo orderInfo = new OrderInfo();
				orderInfo.setJsonString(releaseLocation().toString());
				orderInfo.setRetriRefNum(responseData.getRetriRefNum());
				orderInfo.setAmount(AmountFormatter.recoverAmount(responseData.getAmount()));

				String tradeTime = "";
			   // 填写格式化日期
				try {
					// Host date (yyyyMMdd) and time (HHmmss) become "yyyy/MM/dd HH:mm:ss"; on a
					// parse error tradeTime stays the empty string.
					tradeTime =(DateUtil.formatDate(DateUtil.convertStringToDate(responseData.getHost_date(), "yyyyMMdd"), "yyyy/MM/dd") + " " + DateUtil.formatDate(DateUtil.convertStringToDate(responseData.getHost_time(), "HHmmss"), "HH:mm:ss"));
				} catch (ParseException e) {
					e.printStackTrace();
				} 
				orderInfo.setTrade_time(tradeTime);
				orderInfo.setMember_no(responseData.getMember_no());
				orderInfo.setPos_sn(AipGlobalParams.POSSN);
				orderInfo.setBusiness_code(responseData.getBusiness_code());
				orderInfo.setPan(responseData.getPan());
				orderInfo.setTrade_date(responseData.getHost_date());
				
				OrderDao orderDao = new OrderDao(context);
				// The order is stored before the notice is sent.
				orderDao.addData(orderInfo);
				doOrderNotice((TransactionRequest) params.get("request_org"), (TradeCallbacks.TradeListener) params.get("listener_org"), tradeResult, (InputStream) params.get("insStream_org"), orderInfo);
			}else{
				// Passes the possibly replaced code on to the base result handling.
				super.getReservedField(pay_msg);
			}
			
		}
	}
	
	@Override
	protected boolean needMac() {
		return true;
	}
	
	@Override
	protected void finishTradeFailed(String errorDesc) {
		// Uses the same counter as the blank-answer retry. Each retry builds a new operator from
		// the stored host, port, key store and timeout, and registers this object as its listener
		// before connecting.
		if(queryCount++<AipGlobalParams.LAST_QUERY_NUMBER){
			logDebug("Try Times:"+queryCount+" Timeout:"+timeout);
			socketOperator = new SSLSocketOperator(host, port, keyStorePath, keyStorePassword, timeout);
			socketOperator.setSocketOperatorListener(this);
			connect();
		}else{
			// Retries used up: reports a communication error with no server return code, then
			// hands off to base failure handling.
			tradeResult = new TradeResult();
			tradeResult.setTransactionType(tradeType);
			tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
			tradeResult.setServerReturnCode(null);
			tradeResult.setResultDescription("交易失败");
			
			tradeResult.setFailedDescription(errorDesc);
			tradeResult.setNeedLastQuery(false);
			super.finishTradeFailed(errorDesc);
		}
		
	}
	 /**
	  * Builds the stored order JSON from response merchant and terminal ids, order type, orderNo,
	  * optional addtnl_data and pay_info. On a JSONException the partly filled object is still
	  * returned.
	  */
	 private JSONObject releaseLocation(){
    	//创建存在本地的json字符串
    	JSONObject json = new JSONObject();
    	try {
    		json.put("merchant_id", responseData.getMerchant_id());
    		json.put("terminal_id", responseData.getTerminal_id());
    		json.put("order_type", responseData.getOld_trans_type());
			json.put("order_no", orderNo);
			// addJsonString must be JSON object text; otherwise parsing throws and pay_info is not
			// added.
			if(addJsonString!=null&&addJsonString.trim().length()!=0){
				json.put("addtnl_data", new JSONObject(addJsonString));
			}
			
			// The fastjson text is parsed back into a JSONObject, so pay_info nests as an object
			// and not as a string.
			json.put("pay_info", new JSONObject(buildPayInfoJson()));		
			if(AipGlobalParams.isLog){
				Log.i(logTag, json.toString());
			}	
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
		return json;
       
    } 
    
    /**
     * Combines amount and expiry from the request with reference, bank, merchant and batch data
     * from the response; each call replaces the payInfo field.
     */
    private String buildPayInfoJson(){

		
		payInfo = new PayInfo();
		payInfo.setTrans_amt(sendData.getAmount());
		payInfo.setCurrcy_code(AipGlobalParams.MONEYTYPE);
		
		payInfo.setCard_no("0000000000000000000");
		payInfo.setExp_date(sendData.getExpire_date());
		payInfo.setReference(responseData.getRetriRefNum());
		payInfo.setBank_code(responseData.getBank_id());
		payInfo.setIns_id_cd(responseData.getAcq_bank_id());
		payInfo.setTrans_code("1011");
		payInfo.setMerchant_id(responseData.getMerchant_id());
		payInfo.setTerminal_id(responseData.getTerminal_id());
		payInfo.setBatch_no(responseData.getlBatchNo()+"");
		payInfo.setTerm_ssn(responseData.getInvoice()+"");
		payInfo.setMcht_name(responseData.getMerchant_name());
		
		// POS date and time from the response are joined into one string.
		String trans_dateTime = responseData.getPos_date()+responseData.getPos_time();
		
		payInfo.setTrans_datetime(trans_dateTime);
		
		
		return JSON.toJSONString(payInfo);
	}
}
