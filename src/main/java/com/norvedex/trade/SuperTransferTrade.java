/*
 * Runs a card transfer from the swiped card to a second account whose payee name and account
 * number are set through the two setters, reusing the consume flow it extends. After the POS clock
 * is read, the date and time are copied into the request and the reader waits for a magnetic or IC
 * card. For the MAC, the shared trace counter is advanced, the JSON request is hashed with MD5 and
 * the reader is asked for the MAC. sendData() saves a local record, then sends the body with the
 * MAC and a length prefix. A "00" reply leads to receipt printing before the listener is told; any
 * other reply, or a failure, ends the trade at once, except that an IC card failure goes through
 * emvStop first.
 */
package com.norvedex.trade;

import static com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.Font.NORMAL;
import static com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.Font.ZOME2X2;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.SuperTransferResult;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.AmountFormatter;
import com.norvedex.utils.ByteUtil;
import com.norvedex.utils.DateUtil;
import com.norvedex.utils.MacParamFactory;
import com.norvedex.utils.NumberUtil;
import com.alibaba.fastjson.JSON;
import com.j256.ormlite.dao.Dao;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVCompleteResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintElecSignCache;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.AlignPosition;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintTextLine;
import com.landicorp.mpos.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class SuperTransferTrade extends ConsumeTrade {
	
	/**
	 * Read only in sendData(): when true, the saved local record gets an empty order number
	 * instead of the one in the request.
	 */
	private boolean noOrderNumber = false;
	/**
	 * Set to true once receipt printing starts, so proError() treats reader errors as print errors
	 * instead of passing them to the parent.
	 */
	private Boolean printing2 = false;
	/**
	 * Device-specific reader used both for the MAC calculation and for printing the receipt.
	 */
	private AIPReaderInterface reader;
	
	public SuperTransferTrade(String serverHost, int serverPort,
			String vendorKey, String terminalKey, int merchant_id,
			AIPDeviceInfo devInfo, Context context, Handler mHandler) {
		super(serverHost, serverPort, vendorKey, terminalKey, merchant_id, devInfo, context,
				mHandler);
		
		// The factory is chosen by the device name, so devInfo must be non-null with a name the
		// factory manager knows.
		reader = AIPReaderFactoryManager.getFactory(devInfo.getName()).getAIPReaderInstance();

	}
	

	/**
	 * 收款人姓名
	 * @param holderName2
	 */
	
	public void setHolder_name2(String holderName2) {
		// Stored on the request object, so it goes into the JSON body sent to the server and into
		// the local record saved by sendData().
		sendData.setHolder_name2(holderName2);
	}

	/**
	 * 收款人账号
	 * @param account2
	 */
	
	public void setAccount2(String account2) {
		// Like the payee name, it is serialized with the request and copied into the local
		// transfer record.
		sendData.setAccount2(account2);
	}



	@Override
	public void onGetDateTime(String posDateTime) {
		if (progressListener != null) {
			progressListener.onTradeProgress("获取POS时间成功");
		}
		// The first eight characters become the POS date and the rest the POS time; a string
		// shorter than eight characters throws before the card wait starts.
		sendData.setPos_date(posDateTime.substring(0,8));
		sendData.setPos_time(posDateTime.substring(8));
		//接着刷卡
		waitForCard(AIPReaderListeners.WaitCardType.MAGNETIC_IC_CARD);
	}
	
	// 报文md5后前后8字节异或得到8字节明文，交由读卡器计算MAC
	@Override
	protected void calcClientMac() {
		logDebug("calculateMac");
		try {
			// The counter is advanced before serializing, so the invoice and trace numbers covered
			// by the MAC match the ones sent; it advances on every attempt, even when the MAC
			// later fails.
			AipGlobalParams.TRACE++;
			sendData.setInvoice(AipGlobalParams.TRACE);
			sendData.setTrace(AipGlobalParams.TRACE);
			
			sendData.setLBatchNo(AipGlobalParams.BATCHNO);
			// sendData() serializes this same object again, so any field changed after this point
			// would make the body differ from what the MAC was computed over.
			String jsonString = JSON.toJSONString(sendData);
			MessageDigest md5 = MessageDigest.getInstance("md5");
			byte[] md5Buffer = md5.digest(jsonString.getBytes("UTF-8"));
			byte[] key = new byte[8];
			for (int i = 0; i < 8; i++) {
				// MD5 gives 16 bytes, so byte i is folded with byte i+8: key[0] = md5[0] ^ md5[8],
				// up to key[7] = md5[7] ^ md5[15].
				key[i] = (byte) (md5Buffer[i] ^ md5Buffer[i + 8]);
			}
			logDebug("md5:" + ByteUtil.byteArray2HexString(md5Buffer));
			logDebug("明文:" + ByteUtil.byteArray2HexString(key));
			macStage = 0;
			// The MAC arrives asynchronously: on success the inherited onCalcMac() continues the
			// trade, and any reader error ends it with the FF000002 description.
			reader.calculateMac(MacParamFactory.createCalculateMacParam(
					(byte) 0x01, (byte) 0x00, key),
					new AIPReaderListeners.CalcMacListener() {

						@Override
						public void onError(int errorCode, String errorMsg) {
							onTradeError(ErrorMessages.getErrorDesc("FF000002"));
						}

						@Override
						public void onCalcMacSucc(byte[] mac) {
							onCalcMac(mac);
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
		
		/**
		 * 存本地报文   超级转账
		 */
		try {
			// Opens the writable database before asking for the DAO so that the deletes and the
			// create below can write.
			getDbHelper2().getWritableDatabase();
			Dao<SuperTransferResult, Integer> brandDao = getDbHelper2()
					.getSuperTransferResultDao();
			
			List<SuperTransferResult> brands = brandDao.queryForAll();
			// Rows are deleted from the front of the query result until four remain, so the table
			// holds at most five after the create; with seven rows, indices 0 to 2 are removed.
			if (brands != null && brands.size() >4) {
				Log.e(logTag, "SIZE:" + brands.size());
				Log.e(logTag, "date:" + brands.get(0).getDate());
				for (int i = 0; i < brands.size() - 4; i++) {
					Log.e(logTag, "i:" + i + ";date:" + brands.get(i).getDate());
					brandDao.deleteById(brands.get(i).getIndex());
				}
			} else {
				Log.d(logTag, "There is not super transfer data");
			}
			// The record is built from the request and saved before anything is sent, so it exists
			// even if transmission later fails.
			SuperTransferResult brand = new SuperTransferResult();
			brand.setDate(sendData.getPos_date());
			brand.setTrace(""+sendData.getTrace());
			brand.setInName(sendData.getHolder_name2());
			brand.setPayName(sendData.getHolder_name());
			brand.setInCard(sendData.getAccount2());
			brand.setPayCard(sendData.getPan());
			brand.setAmount(sendData.getAmount());
			brand.setHolderId(sendData.getHolder_id());
			brand.setTelephone(sendData.getTelephone());
			if(!noOrderNumber){
			brand.setOrder_number(sendData.getOrder_number());
			}else {
				brand.setOrder_number("");
			}
			brand.setTime(sendData.getPos_time());
			brandDao.create(brand);
		} catch (SQLException e) {
			// A database error is only logged; the send below still goes ahead.
			Log.e(logTag, "superTransfer add data Error",e);
		}
		/*********存本地报文   End ***************/
		if (progressListener != null) {
			progressListener.onTradeProgress("发送数据");
		}
		byte[] senddata = null;
		String sendStr = JSON.toJSONString(sendData);
		logDebug("send json: " + sendStr);

		try {
			// Without a MAC the body is sent alone and transCode is left as it was, which the
			// receipt later prints.
			if (mac != null) {
				byte[] key = mac;
				String macStr = StringUtil.bytesToHexString(key, key.length);
				// transCode is the first eight hex characters, i.e. the first four MAC bytes, and
				// is printed upper-cased at the foot of the receipt.
				transCode = macStr.substring(0, 8);
				logDebug("MAC:" + macStr);
				logDebug("transCode:" + transCode);
				byte[] d = sendStr.getBytes("UTF-8");
				senddata = new byte[d.length + key.length];
				System.arraycopy(d, 0, senddata, 0, d.length);// 报文后接MAC
				System.arraycopy(key, 0, senddata, d.length, key.length);
			} else {
				logDebug("MAC is NULL");
				senddata = sendStr.getBytes("UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(logTag, "待发送的数据格式错误", e);
			onTradeError(ErrorMessages.getErrorDesc("FF000001"));
			return;
		}
		byte[] length = new byte[2];
		// The frame starts with the body length as two big-endian bytes: a 300-byte body gives
		// 0x01 then 0x2C; bits above 16 are dropped.
		length[0] = (byte) (senddata.length >> 8 & 0xff);
		length[1] = (byte) (senddata.length & 0xff);
		byte[] msg = new byte[senddata.length + length.length];
		System.arraycopy(length, 0, msg, 0, length.length);
		System.arraycopy(senddata, 0, msg, 2, senddata.length);
		socketOperator.send(msg);
	}
	
	@Override
	protected void getReservedField(String returnCode) {

		//获取返回码描述信息
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(tradeType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(returnCode);
		tradeResult.setTraceNumber(sendData.getTrace());
		serverCode = new ServerCode();
		String desc = serverCode.getCodeDesc(returnCode);
		tradeResult.setAmount(responseData.getAmount());
		tradeResult.setPayPan(responseData.getPan());
		tradeResult.setTranfee(responseData.getAddi_amount());
		// The receiving account is copied only when the reply carries a non-empty one.
		if (responseData.getAccount2() != null
				&& !"".equals(responseData.getAccount2())) {
		tradeResult.setRecivePan(responseData.getAccount2());
		}
		if(returnCode.equalsIgnoreCase("00")){//判断是否为“00”说明交易成功
			//获取时间日期
			tradeResult.setTradedate(responseData.getHost_date());
			tradeResult.setTradetime(responseData.getHost_time());
			tradeResult.setTerminal_id(responseData.getTerminal_id());
			tradeResult.setMerchant_id(responseData.getMerchant_id());
			tradeResult.setRetriRefNumber(responseData.getRetriRefNum());
			tradeResult.setPosSN(AipGlobalParams.POSSN);
			tradeResult.setBank_id(responseData.getBank_id());
			tradeResult.setBank_name(responseData.getBank_name());
			tradeResult.setExpire_date(responseData.getExpire_date());
			tradeResult.setlBathch_no(""+responseData.getlBatchNo());
			tradeResult.setOld_trace(""+responseData.getOld_trace());
			tradeResult.setMerchant_name(responseData.getMerchant_name());
			tradeResult.setTrace(""+responseData.getTrace());
			
			tradeResult.setAuthNumber("");
			tradeResult.setResultDescription(responseData.getReturn_describe());
			tradeResult.setFailedDescription(null);
			
			// On success the listener is not notified here; it is told in onPrint(), after
			// printing or when the device cannot print.
			releaseLocation();

		}else {
			if(returnCode.equalsIgnoreCase("96")|| returnCode.indexOf("卡片拒绝")!=-1){//96或者卡片拒绝时直接显示返回内容
				// For "96" or a code containing the card-refused text, the raw code string becomes
				// the description instead of the ServerCode lookup.
				tradeResult.setResultDescription(returnCode);
			}else {
				tradeResult.setResultDescription(desc);
			}
			tradeResult.setNeedVoid(false);
			tradeResult.setFailedDescription(null);
			// Finishing steps: clear the global in-progress flag, disconnect, log, notify the
			// listener, then drop the listeners so no later callback reaches them.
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
	protected void finishTradeFailed(String failedDesc) {
		// Fails at once unless the card is IC and no failure has been recorded yet; in that case
		// the flag is set and emvStop() builds the failure result. With an IC card, the first call
		// takes the else branch and emvStop() reports it, and any later call fails directly.
		if(communicationFailed || cardType!=AIPReaderListeners.CardType.IC_CARD){
			tradeResult = new TradeResult();
			tradeResult.setNeedVoid(false);
			tradeResult.setTransactionType(tradeType);
			tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
			tradeResult.setServerReturnCode(null);
			tradeResult.setResultDescription("交易失败");
			tradeResult.setFailedDescription(failedDesc);
			tradeResult.setTraceNumber(sendData.getTrace());

			AipGlobalParams.isTradeProcess = false;
			disconnect();
			logFinishTrade();
			if (tradeFinishListener != null) {
				tradeFinishListener.onTradeFailed(tradeResult);
			}
			clearListeners();
		}else{
			communicationFailed = true;
			this.failedDescription = failedDesc;
			emvStop();
		}
	}
	
	@Override
	protected void emvStop() {
		// After a communication failure, a reversal (needVoid true) is requested only for types
		// 901 and 902 whose failure text contains the send-failed or receive-failed message; type
		// 910 and every other type end with needVoid false.
		if(communicationFailed){
			disconnect();
			logFinishTrade();
			TradeResult tradeResult = new TradeResult();
			tradeResult.setTransactionType(tradeType);
			tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
			tradeResult.setServerReturnCode(null);
			tradeResult.setResultDescription("交易失败");
			tradeResult.setFailedDescription(failedDescription);
			if(tradeType == 900){
				tradeResult.setNeedVoid(false);
			} else if(tradeType == 901 || tradeType == 902 ||
					  tradeType == 910){
				// The trace number is put on the failure result only for types 901, 902 and 910.
				tradeResult.setTraceNumber(sendData.getTrace());
				// 发送或接收数据失败时需要冲正
				if (failedDescription.indexOf("发送数据失败") != -1 || failedDescription.indexOf("接收数据失败") != -1) {
					tradeResult.setNeedVoid(true);
				} else {
					tradeResult.setNeedVoid(false);
				}
				if(tradeType == 910){
					tradeResult.setNeedVoid(false);
				} 
			}			
			else if(tradeType == 903){
				tradeResult.setNeedVoid(false);
			}
			else if(tradeType == 904){
				tradeResult.setNeedVoid(false);
			}
			else if(tradeType == 905){
				tradeResult.setNeedVoid(false);
			} else {
				tradeResult.setNeedVoid(false);
			}
			if (tradeFinishListener != null) {
				tradeFinishListener.onTradeFailed(tradeResult);
			}
			clearListeners();
		} else {
			// Without a failure, the EMV completion decides: no result, a response DOL, a non-"00"
			// reply or an approval all finish with the server result.
			if(emvCompleteResult == null){
				finishWithServerResult();
				return;
			}else{
				if(emvCompleteResult.getResponDOL() != null){
					finishWithServerResult();
				}else if(responseData.getReturn_code().equalsIgnoreCase("00")){
					if(emvCompleteResult.getAc() == MPosAIPEMVCompleteResult.AC.AC_APPROVE){
						logDebug("onEMVComplete AC.AC_APPROVE NO EMVData");
						finishWithServerResult();
					}else{
						logDebug("onEMVComplete AC.AC_DENIAL");
						// A card denial after a "00" reply is passed to getReservedField() with an
						// error description as the code; it is not "00", so the trade ends on the
						// failure path.
						getReservedField(ErrorMessages.getErrorDesc("FF00020C"));
					}
				}else{
					finishWithServerResult();
				}
			}
		}
	}
	
	@Override
	public void proError(final int errorCode, String msg) {
		// toHexString gives lower case, so the check ignores case: error code 36401 becomes "8e31"
		// and matches "8E31", which hands the trade to the paper listener.
		String hexString = Integer.toHexString(errorCode);
		if("8E31".equalsIgnoreCase(hexString)) {
			requestPaperListener.requestPaper(this);
		} else if(printing2) {
			// While printing, code 3, or any error once a result exists with server code "00",
			// finishes through onPrint(); otherwise the parent getReservedField("00") is used.
			if(errorCode == 3) {
				onPrint();
			} else if(tradeResult != null) {
				if(tradeResult.getServerReturnCode().equals("00")) {
					onPrint();
				} else {
					super.getReservedField("00");
				}
				return ;
			} else {
				super.getReservedField("00");
				return ;
			}
		} else {
			super.proError(errorCode, msg);
		}
	}
	
	@Override
	public void onPutPaperComplete() {
		// Once paper is loaded, the whole receipt is printed again from the start.
		releaseLocation();
	}
	
	// 打印签购单，不支持打印时直接结束交易
	private void releaseLocation() {
		// Printing depends on the stored device capability; a device without print support
		// finishes straight through onPrint().
		if(AipSharedPreferences.getInstance(getContext()).getMPosDeviceInfo().getCapability().isSupportPrint()) {
			// The flag is set before print() so that errors reported by the reader are routed
			// through the printing branch of proError().
			printing2 = true;
			requestPaperListener.requestPrint();
			ArrayList<MPosAIPPrintLine> lines = new ArrayList<MPosAIPPrintLine>();
			addPbocReceiptLines(lines, 0);
			// The page count comes from the shared preferences, and 60000 is passed as the print
			// timeout argument; success or error both return through this trade's own handlers.
			reader.print(AipSharedPreferences.getInstance(context).getPageCount(), lines, 60000, new AIPReaderListeners.PrintListener() {
				
				@Override
				public void onPrintSucc() {
					onPrint();
				}
				
				@Override
				public void onError(int errorCode, String msg) {
					proError(errorCode, msg);
				}
			});
		} else {
			logDebug("不支持打印");
			onPrint();
		}
	}
	
	// 打印结束返回
	@Override
	public void onPrint() {
		// Ends a successful trade in the same order as the failure paths: clear the flag,
		// disconnect, log, notify, clear the listeners.
		AipGlobalParams.isTradeProcess = false;
		disconnect();
		logFinishTrade();
		if (tradeFinishListener != null) {
			tradeFinishListener.onTradeResult(tradeResult);
		}
		clearListeners();
	}
	
	private void addPbocReceiptLines(ArrayList<MPosAIPPrintLine> lines,int space) {
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,NORMAL,(byte)1,"商户存根"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,NORMAL,(byte)2,"持卡人存根"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.MID,NORMAL,(byte)space,"logo1"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,NORMAL,(byte)space,"商户名称(MERCHANT NAME):"));
		if(responseData.getMerchant_name() != null) {
			int merchant_name_len = responseData.getMerchant_name().length();
			// Names longer than 12 characters are split into two lines: a 20-character name prints
			// as 12 characters, then 8.
			if(merchant_name_len > 12) {
				String merchant_name1 = responseData.getMerchant_name().substring(0, 12);
				String merchant_name2 = responseData.getMerchant_name().substring(12, merchant_name_len);
				lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, ZOME2X2, (byte)space,merchant_name1));
				lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, ZOME2X2, (byte)space,merchant_name2));
			} else {
				String merchant_name = responseData.getMerchant_name();
				lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, ZOME2X2, (byte)space,merchant_name));
			}
		}
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,NORMAL,(byte)space,"商户编码(MERCHANT NO):"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, ZOME2X2, (byte)space,responseData.getMerchant_id()));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,NORMAL,(byte)space,"终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
		// The operator number is always printed as the fixed text 0001 after the terminal ID.
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,ZOME2X2,(byte)space,responseData.getTerminal_id()+"     0001"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,NORMAL,(byte)space,"卡号(CARD NO):"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,ZOME2X2,(byte)space,AmountFormatter.formatCard(responseData.getPan())));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,NORMAL,(byte)space,"发卡机构(ISSUER):        收单机构(ACQUIRE):"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,ZOME2X2,(byte)space,responseData.getBank_name()+"     "+responseData.getAcq_bank_id()));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,NORMAL,(byte)space,"交易类别(TRANS TYPE):"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,ZOME2X2,(byte)space,responseData.getTrans_name()));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,NORMAL,(byte)space,"日期/时间(DATE/TIME):"));
		try {
			// The host date and time are reparsed into display form; if either fails to parse,
			// only this line is left out and the rest of the receipt still prints.
			lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, ZOME2X2, (byte)space, DateUtil.formatDate(DateUtil
					.convertStringToDate(responseData.getHost_date(),"yyyyMMdd"), "yyyy/MM/dd")
					+ " "
					+ DateUtil.formatDate(DateUtil.convertStringToDate(responseData
							.getHost_time(),"HHmmss"), "HH:mm:ss")));
		} catch (ParseException e) {
			logDebug("日期转换错误");
			e.printStackTrace();
		}
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,NORMAL,(byte)space,"有效期(EXP DATE):"));
		String expireDate = responseData.getExpire_date();
		// The first four characters of the expiry date print as two pairs with a slash, so "1234"
		// prints as "12/34"; a null or shorter value prints blank.
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,ZOME2X2,(byte)space, (expireDate != null && expireDate.length() >= 4) ? expireDate.substring(0, 2)+"/"+expireDate.substring(2, 4) : ""));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,NORMAL,(byte)space,"批次号(BATCH NO):        凭证号(VOUCHER NO):"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,ZOME2X2,(byte)space,NumberUtil.intForString(sendData.getlBatchNo(), 6)+"       "+NumberUtil.intForString(sendData.getTrace(), 6)));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,NORMAL,(byte)space,"参考号(REFER NO):"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,ZOME2X2,(byte)space,responseData.getRetriRefNum()));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,NORMAL,(byte)space,"金额(AMOUNT):"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.MID,ZOME2X2,(byte)space,"RMB "+AmountFormatter.recoverAmount(responseData.getAmount())));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.MID,NORMAL,(byte)space,"持卡人签名(CARDHOLDER SIGNATURE)"));
		// A blank signing area with extInfo is printed unless the trade is sign-free and a
		// non-empty signature image exists, in which case the image is printed.
		if(!signFree || getSignJbgImage() == null || getSignJbgImage().length == 0){
	  		MPosAIPPrintTextLine transCodeLine = new  MPosAIPPrintTextLine(AlignPosition.LEFT,NORMAL,(byte)space,extInfo);
	  		MPosAIPPrintTextLine signLine = new MPosAIPPrintTextLine(AlignPosition.LEFT,NORMAL,(byte)space,"                   ");
	  		lines.add(transCodeLine);
			lines.add(signLine);
		}else{
			lines.add(new MPosAIPPrintElecSignCache(AlignPosition.MID,(byte)space,getSignJbgImage()));
		}
		// Prints the MAC-derived code that sendData() stored in transCode, upper-cased.
		lines.add(new MPosAIPPrintTextLine(AlignPosition.RIGHT,NORMAL,(byte)space,transCode.toUpperCase()));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.MID,NORMAL,(byte)space,"本人确认以上交易，同意将其记入本卡账户"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.MID,NORMAL,(byte)space,"I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.MID,NORMAL,(byte)space,"GOODS SERVICES"));
	}

}
