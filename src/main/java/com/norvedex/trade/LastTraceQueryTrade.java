/*
 * Runs a "reprint last transaction" flow on a card reader: getLastTrace opens the reader, checks
 * that it can print, stamps the request with the reader serial number, signs it and posts it
 * through MemberShip, then prints the returned record as a duplicate slip. Each step starts the
 * next from inside a reader or network callback, and finishWithResult ends every path by
 * reporting, closing the reader and clearing listeners. The fetched record is kept in a field so
 * that a paper-out error can hand control to the print request listener and later resume printing
 * through onPutPaperComplete.
 */
package com.norvedex.trade;

import android.content.Context;
import android.util.Log;

import com.norvedex.callback.TraceQueryListener;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.LastQuertTraceReponse;
import com.norvedex.core.model.TradeResult;
import com.norvedex.membership.dao.MemberShip;
import com.norvedex.membership.model.QueryTraceRequest;
import com.norvedex.trade.TradeCallbacks.PaperPutListener;
import com.norvedex.trade.TradeCallbacks.PrintRequestListener;
import com.norvedex.trade.TradeCallbacks.TradeProgressListener;
import com.norvedex.trade.TradeCallbacks.TradeFinishListener;
import com.norvedex.trade.TradeCallbacks.TradeStartListener;
import com.norvedex.utils.AmountFormatter;
import com.norvedex.utils.RsaKeyUtils;
import com.norvedex.utils.SignUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintTextLine;

import java.security.PublicKey;
import java.util.ArrayList;

/**
 * Acts as its own PaperPutListener, so the print request listener gets this object and calls back
 * into it once paper has been loaded.
 */
public class LastTraceQueryTrade implements PaperPutListener{

	protected Context context;
	protected TradeStartListener tradeStartListener;
	protected TradeProgressListener progressListener;
	protected TradeFinishListener resultListener;
    protected PrintRequestListener printRequestListener;
	protected AIPDeviceInfo deviceInfo;
	private AipSharedPreferences prefs=null;
	private AIPReaderInterface reader;
	/**
	 * Set only while a print job is running; proError checks it to decide whether a reader error
	 * still ends the trade.
	 */
	private Boolean isPrinting = false;	//是否在打印中
	/**
	 * Holds the last fetched record between the query callback and a later onPutPaperComplete; it
	 * stays null until a query returns details.
	 */
	private LastQuertTraceReponse trace;
	
	/**
	 * Loads the registered reader address and takes a reader instance from the "M35" factory; no
	 * device I/O happens until getLastTrace.
	 */
	public LastTraceQueryTrade(Context applicationContext){
		this.context=applicationContext;
		deviceInfo = AipSharedPreferences.getInstance(context).getDeviceInfo(); //取出注册过的设备地址信息
		prefs=AipSharedPreferences.getInstance(context);
		reader = AIPReaderFactoryManager.getFactory("M35").getAIPReaderInstance();
	}
	/**
	 * Must be set before printing, because requestPrint and requestPaper are called on this
	 * listener without a null check; resetState does not clear it.
	 */
	public void setRequestPaperListener(PrintRequestListener printRequestListener){
        this.printRequestListener = printRequestListener;
    }
	public void setTradeStartListener(TradeStartListener tradeStartListener) {
		this.tradeStartListener = tradeStartListener;
	}
	public void setTradeProgressListener(TradeProgressListener tradeProgressListener) {
		this.progressListener = tradeProgressListener;
	}
	public void setTradeFinishListener(TradeFinishListener tradeFinishListener) {
		this.resultListener = tradeFinishListener;
	}
	
    /**
     * 获取最后一笔的流水信息
     * @param request
     */
	public void getLastTrace(final QueryTraceRequest request){
		if (tradeStartListener != null) {
			tradeStartListener.onTradeStart();
		}
		openDevice(request);
	}

    /**
     * 打开设备
     * @param request
     */
    public void openDevice(final QueryTraceRequest request) {
		reader.openDevice(context, deviceInfo, new AIPReaderListeners.OpenDeviceListener() {
			
			@Override
			public void openSucc() {
				
				// Saves the opened device so it is the stored address the next time this class is
				// built.
				AipSharedPreferences.getInstance(context).setDeviceInfo(deviceInfo);//设备地址存储
				queryDeviceInfo(request);
			}
			
			@Override
			public void openFail(){
				// On open failure the result is sent and the state is reset.
				finishWithResult("打开蓝牙失败", "02");
			}
		});
	}
    /**
     * 获取设备的信息,比如设备的SN序列号，判断设备当前是否支持打印功能
     */
	private void queryDeviceInfo(final QueryTraceRequest request) {
		progressListener.onTradeProgress("获取设备信息中...");
		
		reader.getDeviceInfo(new AIPReaderListeners.GetDeviceInfoListener() {
			
			@Override
			public void onGetDeviceInfoSucc(MPosAIPDeviceInfo deviceInfo) {
				// Uses the capability reported live by the reader, not the stored copy that
				// printLastTrace checks later.
				if(deviceInfo.getCapability().isSupportPrint()){
					progressListener.onTradeProgress("正在打印中.....");
					// The serial number must be on the request before signAndQuery, because the
					// signature string includes it.
					request.setDevicecd(deviceInfo.getDeviceSN());
					signAndQuery(request);
				}else{
					finishWithResult(ErrorMessages.getErrorDesc("8E13"), "8E13");
				}
			}
			
			@Override
			public void onError(int errorCode, String message) {
				// proError converts the reader code to hex before the lookup.
				proError(errorCode, message);
			}
		});
	}
	
	/**
	 * 签名并且进行查询流水
	 * @param request
	 */
	private void signAndQuery(QueryTraceRequest request){
			PublicKey pulicKey = RsaKeyUtils.getAPPPublicKey(request.getBuffer());
			
			String vernumStr = request.getAppver();
    		// 签名源串：10000|版本号|设备编码|用户名
    		String netTextStr = "10000|" + vernumStr + "|" + request.getDevicecd() + "|" + request.getUsername();

    		// 使用公钥对签名源串签名
    		String signStr = SignUtil.Sign(netTextStr, pulicKey);
    		request.setSign(signStr);
    		// 对用户密码进行公钥加密
    		String passwordEnStr = SignUtil.Sign(request.getPassword(), pulicKey);
    		// Overwrites the request's password with the signed value, so the request is changed
    		// in place and a second call with the same object would transform that value again.
    		request.setPassword(passwordEnStr);
    		MemberShip mship = new MemberShip(context);
    		String url = "https://payment.example/mus/smart/lastQuery.service";
    		mship.qursyLastTrace(url, request, new TraceQueryListener() {
				
				@Override
				public void onOpenFail() {
				}
				
				@Override
				public void onLastFlowingResult(MemberShip.RequestResult result,
						LastQuertTraceReponse trace) {
					if(result == MemberShip.RequestResult.REQUEST_SUCCESS){
						// With no details there is nothing to print. Only progress is reported,
						// the device is closed and the state is reset.
						if(trace.getDetails() != null){
							// Kept in the field so onPutPaperComplete can print the same record
							// after a paper-out stop.
							LastTraceQueryTrade.this.trace = trace;
							progressListener.onTradeProgress("打开设备");
							printLastTrace(trace);
						}else{
							progressListener.onTradeProgress("暂无流水");
							// Closes the reader and resets state without sending a TradeResult, so
							// the finish listener gets no callback on this path.
							finishTrade();
							resetState();
						}
					}else{
						finishWithResult("获取流水失败", "02");
					}	
				}
				
				// A network error here is sent as the result, and the trade is closed.
				@Override
				public void onError(int errorCode, String message) {
					finishWithResult(message, "02");
				}
			});
		
	}
	
	/**
	 * 结束交易,关闭蓝牙连接
	 */
	public void finishTrade() {
		reader.closeDevice(new AIPReaderListeners.CloseDeviceListener() {
			
			@Override
			public void closeSucc() {
				
			}
		});
	}

    /**
     * 蓝牙通信过程中出现的错误
     * @param code
     * @param msg
     */
    public void proError(int code, String msg) {

        // Integer.toHexString returns lowercase digits, for example 36401 becomes "8e31", which is
        // why the comparison ignores case.
        String errorCode = Integer.toHexString(code);
        // 设备缺纸
        if("8E31".equalsIgnoreCase(errorCode)) {
            // A paper-out error does not finish the trade; the reader stays open and the flow
            // waits for onPutPaperComplete.
            printRequestListener.requestPaper(this);
        }else {
            // While a print job is marked active, other errors are only ignored here; the print
            // error callback clears the flag before it calls this method, so print failures still
            // reach finishWithResult.
            if(!isPrinting) {
                Log.e("PrintSalesSlipTrade", "读卡器错误 code: " + errorCode + " message: " + msg);
                String errorDesc = ErrorMessages.getErrorDesc(errorCode);
                // Codes with no entry in the message table fall back to the "FFF" description.
                if (null == errorDesc) {
                    errorDesc = ErrorMessages.getErrorDesc("FFF");
                }

                Log.e("PrintSalesSlipTrade", "TradeErrorCode.desc msg: " + errorDesc);
                finishWithResult(errorDesc, "02");
            }
        }
    }
    /**
     * 放纸结束，自动进行下一步打印操作
     */
    @Override
    public void onPutPaperComplete() {
        // Prints again from the stored record, so it relies on a successful query having set the
        // field first.
        printLastTrace(trace);
    }


	/**
	 * 执行打印操作
	 */
	private void printLastTrace(LastQuertTraceReponse trace){
        // Checks the capability stored in preferences rather than the value the reader just
        // returned in queryDeviceInfo.
        MPosAIPDeviceInfo mPosDeviceInfo = AipSharedPreferences.getInstance(context).getMPosDeviceInfo();

        if(mPosDeviceInfo.getCapability().isSupportPrint()) {
            isPrinting = true;

	    	// Notifies the print request listener before the slip lines are built and sent to the
	    	// reader.
	    	printRequestListener.requestPrint();
			
			//设置打印内容，该类为打印明细属性
			ArrayList<MPosAIPPrintLine> datas = new ArrayList<MPosAIPPrintLine>();

			addReceiptLines(datas, trace, (byte)0);
	     // 执行打印
	     reader.print(AipSharedPreferences.getInstance(context).getPageCount(), datas, 60000, new AIPReaderListeners.PrintListener() {
	         @Override
	         public void onPrintSucc() {
	        	 finishWithResult("打印签购单成功", "00");
	         }

	         @Override
	         public void onError(int i, String s) {
                 AipGlobalParams.isTradeProcess = false;
                 // Cleared before proError so that a non-paper error is turned into a final result
                 // instead of being ignored.
                 isPrinting = false;
	         	proError(i, s);
	         }
	     });
        }else {
            AipGlobalParams.isTradeProcess = false;
            Log.i("PrintSalesSlipTrade", "不支持打印");
            // The same "8E13" code and description are used in queryDeviceInfo when the live
            // reader reports no print support.
            finishWithResult(ErrorMessages.getErrorDesc("8E13"), "8E13");
        }
	}
    /** 
     * 完成交易，将结果回调,并关闭交易
     *
     * @param desc 结果描述
     * @param returnCode 返回码
     */
    private void finishWithResult(String desc, String returnCode) {
        // Every ending path except the empty-result case goes through here, with "00" for a
        // printed slip and "02" or "8E13" for failures.
        TradeResult tradeResult = new TradeResult();
        tradeResult.setResultDescription(desc);
        tradeResult.setServerReturnCode(returnCode);
        if (resultListener != null) {
        	resultListener.onTradeResult(tradeResult);
        }
        // Must run before resetState, which sets progressListener to null, and this call is not
        // null-checked.
        progressListener.onTradeProgress(desc);
        finishTrade();
        resetState();
    }
    
    protected void resetState() {
        // Clears the global in-trade flag and the three trade listeners; callers must set them
        // again before reusing this object.
        AipGlobalParams.isTradeProcess = false;
        // 清除监听器
        resultListener = null;
        progressListener = null;
        tradeStartListener = null;
    }
    /**
     * 将最后一笔进行属性封装
     * @param datas
     * @param trace
     */
    private void addReceiptLines(ArrayList<MPosAIPPrintLine> datas, LastQuertTraceReponse trace, byte color){
    	// The first two lines pass 1 and 2 as their color argument instead of the color parameter
    	// that all later lines use.
    	datas.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte)1, "商户存根"));
    	datas.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte)2, "持卡人存根"));
    	datas.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, color, "logo1"));
    	String merchantName = AipSharedPreferences.getInstance(context).getMerchantName();
		// The merchant name block is printed only when the stored merchant id equals the record's
		// merchant code; otherwise the slip starts at the merchant code.
		if(AipSharedPreferences.getInstance(context).getMerchantId().equals(trace.getDetails().getMchtCd())){
			datas.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, color, "商户名称(MERCHANT NAME):"));
			int nameLength = merchantName.length();
			// Names longer than 12 characters are split once; a 20-character name prints as 12
			// then 8 characters, and any remainder is not split again.
			if (nameLength > 12 ){
				String name1 = merchantName.substring(0, 12);
				String name2 = merchantName.substring(12, nameLength);
				datas.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, color, name1));
				datas.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, color, name2));
			}else{
				datas.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, color, merchantName));
			}
		}
		datas.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, color, "商户编码(MERCHANT NO):"));
		datas.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, color, trace.getDetails().getMchtCd()));
		datas.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, color, "终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
		// The operator number is always printed as the fixed text "0001" after the terminal code.
		datas.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, color, trace.getDetails().getTermCd()+"     0001"));
		datas.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, color, "卡号(CARD NO):"));
    	datas.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, color, AmountFormatter.formatCard(trace.getDetails().getPan())));
    	datas.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, color, "发卡机构(ISSUER):        收单机构(ACQUIRE):"));
		datas.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, color, trace.getDetails().getBankName()+"     "+ trace.getDetails().getAcqInsIdCd()));
		datas.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, color, "交易类别(TRANS TYPE):"));
		datas.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, color, trace.getDetails().getTransType()));
		datas.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, color, "日期/时间(DATE/TIME):"));
		// Dashes in the date become slashes, so "YYYY-MM-DD" prints as "YYYY/MM/DD".
		String transDate = trace.getDetails().getTransDate().replace("-", "/");
    	datas.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, color, transDate+" "+trace.getDetails().getTransTime()));
		datas.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, color, "有效期(EXP DATE):"));
		String date = trace.getDetails().getDateExpr();
		// An empty expiry prints only the label; otherwise the first four characters are split as
		// "AB/CD" from "ABCD", so shorter non-empty values would throw.
		if(!date.equals("")){
			datas.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, color, date.substring(0,2)+"/"+date.substring(2,4)));
		}
		datas.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, color, "批次号(BATCH NO):        凭证号(VOUCHER NO):"));
		// The batch number is passed through AmountFormatter.formatSixData before it is printed
		// next to the voucher number.
		datas.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, color, AmountFormatter.formatSixData(trace.getDetails().getPartno())+"      "+trace.getDetails().getTransNo()));
		datas.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, color, "参考号(REFER NO):"));
    	datas.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, color, trace.getDetails().getSysTraceNum()));
    	datas.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, color, "金额(AMOUNT):"));
    	datas.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.ZOME2X2, color, "RMB "+trace.getDetails().getAmount()));
        datas.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, color, "重打印凭证(DUPLICATED)"));
		datas.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, color, "持卡人签名(CARDHOLDER SIGNATURE)"));
    	// One space-filled line object is added twice to leave room for the cardholder signature.
    	MPosAIPPrintLine line = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL,color, "                   ");
		datas.add(line);
		datas.add(line);
		datas.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, color, "本人确认以上交易，同意将其记入本卡账户"));
		datas.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, color, "I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE"));
		datas.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, color, "GOODS SERVICES"));
    }
}
