/*
 * Uploads one stored contactless offline transaction record from the card reader to the server,
 * then removes it from the reader once the server accepts it. uploadTc opens the reader if needed,
 * reads the record at index 0, packs it into the inherited sendData and hands it to a TcUploader.
 * The uploader reports back through onQpbocTcUploadSuccess or onQpbocTcUploadFailed. Every ending
 * path clears AipGlobalParams.isTcUploading and calls logFinishTrade.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.trade.TcUploader.TcUploadListener;
import com.norvedex.utils.AmountFormatter;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQpbocReadFlowResult;

/**
 * 非接脱机，交易离线流水上送
 *
 */
public class OfflineTcUploader extends BaseTrade implements TcUploadListener {
	protected String tradeAmount;
	/**
	 * Created for each upload and set back to null on every ending path.
	 */
	protected TcUploader uploader;
	private AIPReaderInterface reader;
	
	/**
	 * @param deviceInfo 刷卡器信息
	 * @param context 
	 * @param handler 
	 */
	public OfflineTcUploader(String sockeHost, int sockePort,String memberNo, String businessCode,
			int trans_type, AIPDeviceInfo deviceInfo,Context context, Handler handler) {
		super(sockeHost, sockePort,memberNo, businessCode,trans_type, deviceInfo, context,
				handler);
		// The reader implementation is chosen by the device name, so deviceInfo must be non-null
		// here.
		this.reader = AIPReaderFactoryManager.getFactory(deviceInfo.getName())
				.getAIPReaderInstance();
	}
	
	/**
	 * The amount is also written into sendData, but packTCUploadData later overwrites it with the
	 * amount from the flow record.
	 */
	public void setTradeAmount(String amount) {
		this.tradeAmount = amount;
		this.sendData.setAmount(tradeAmount);
	}
	
	/**
	 * packTCUploadData later replaces this business code in sendData with a fixed one.
	 */
	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
		this.sendData.setBusiness_code(businessCode);
	}

	/**
	 * 非接离线流水上传（如果有的话）
	 */
	public void uploadTc() {
		// 连接刷卡器
				if (!reader.isConnected()) {
					// If the reader is not connected, the read is deferred to onOpenSucc, which
					// runs the same read-and-upload steps as the connected branch below.
					reader.openDevice(context, deviceInfo,
							new AIPReaderListeners.OpenDeviceListener() {
								@Override
								public void openSucc() {
									onOpenSucc();
								}

								@Override
								public void openFail() {
									onOpenFail();
								}
							});

				} else {
					// Index 0 is the same record that the success path deletes after the server
					// accepts it.
					reader.readAOfflineFlow(0, new AIPReaderListeners.ReadAOfflineFlowListener() {
						
						@Override
						public void onReadAOfflineFlowSucc(MPosAIPQpbocReadFlowResult result) {
							JsonTradeData tradeData = packTCUploadData(result);
							// This object becomes the listener on the shared socket operator
							// before the uploader starts using that operator.
							socketOperator.setSocketOperatorListener(
									OfflineTcUploader.this);
							// tradeData and sendData are the same object, so sendData.getPan()
							// returns the card number that packTCUploadData has just set from the
							// flow record.
							uploader = new TcUploader(reader, socketOperator, tradeData,
									sendData.getPan(), result.getFlowData(), new TcUploadListener() {
										@Override
										public void onQpbocTcUploadSuccess(String errCode) {
											OfflineTcUploader.this.onQpbocTcUploadSuccess(errCode);
										}
										@Override
										public void onQpbocTcUploadFailed(String errmsg) {
											OfflineTcUploader.this.onQpbocTcUploadFailed(errmsg);
										}
									});
							uploader.setOnTradeProgressListener(
									progressListener);
							uploader.setDbHelper(getDbHelper2());
							uploader.setMember_no(memberNo);
							uploader.start();
							
						}
						
						@Override
						public void onError(int errcode, String errmsg) {
							proError(errcode, errmsg);
						}
					});
				}
	}

	@Override
	public void onOpenSucc() {
		// Runs the same read-and-upload sequence as the already-connected branch of uploadTc.
		reader.readAOfflineFlow(0, new AIPReaderListeners.ReadAOfflineFlowListener() {
			
			@Override
			public void onReadAOfflineFlowSucc(MPosAIPQpbocReadFlowResult result) {
				JsonTradeData tradeData = packTCUploadData(result);
				socketOperator.setSocketOperatorListener(
						OfflineTcUploader.this);
				uploader = new TcUploader(reader, socketOperator, tradeData,
						sendData.getPan(), result.getFlowData(), new TcUploadListener() {
							@Override
							public void onQpbocTcUploadSuccess(String errCode) {
								OfflineTcUploader.this.onQpbocTcUploadSuccess(errCode);
							}
							@Override
							public void onQpbocTcUploadFailed(String errmsg) {
								OfflineTcUploader.this.onQpbocTcUploadFailed(errmsg);
							}
						});
				uploader.setOnTradeProgressListener(
						progressListener);
				uploader.setDbHelper(getDbHelper2());
				uploader.setMember_no(memberNo);
				uploader.start();
				
			}
			
			@Override
			public void onError(int errcode, String errmsg) {
				proError(errcode, errmsg);
			}
		});
	}

	@Override
	public void onOpenFail() {
		// When the reader cannot be opened, no record is read and the upload simply ends.
		Log.e("faile", "打开失败");
		AipGlobalParams.isTcUploading = false;
		logFinishTrade();
	}

	@Override
	public void proError(int code, String msg) {
		// The error code and message are ignored here. Unlike the upload failure paths, this one
		// does not call disconnect.
		uploader = null;
		AipGlobalParams.isTcUploading = false;
		logFinishTrade();
	}

	/**
	 * 用刷卡器读出的离线流水组装上送服务端的数据
	 * 
	 * @param readFlowResult
	 *            刷卡器读出的离线流水
	 * @return 上送数据
	 */
	public JsonTradeData packTCUploadData(
			MPosAIPQpbocReadFlowResult readFlowResult) {
		// The hardware serial number from the saved device info becomes the psam_no of the
		// request.
		MPosAIPDeviceInfo deviceModel = AipSharedPreferences.getInstance(
				getContext()).getMPosDeviceInfo();
		// The inherited sendData is modified in place rather than copied, so every field set below
		// persists in it.
		JsonTradeData tradeData = sendData;
		tradeData.setTrans_name("qpboc TC/SC上送");
		tradeData.setBusiness_code("0000000001");
		tradeData.setEMVCardNo(readFlowResult.getPanSerial());
		tradeData.setPan(readFlowResult.getPan());
		tradeData.setAmount(readFlowResult.getAmount());
		// The date is only replaced when the record has a non-empty one. Otherwise, any pos_date
		// already in sendData is kept.
		if (readFlowResult.getDate() != null
				&& !readFlowResult.getDate().equals("")) {
			tradeData.setPos_date(AmountFormatter.formatYear(readFlowResult
					.getDate()));
		}

		if (readFlowResult.getTime() != null
				&& !readFlowResult.getTime().equals("")) {
			tradeData.setPos_time(readFlowResult.getTime());
		}

		tradeData.setPsam_no(deviceModel.getHardwareSN());

		return tradeData;
	}

	@Override
	public void onQpbocTcUploadFailed(String errmsg) {
		// A failed upload leaves the record on the reader because nothing is deleted.
		logDebug("TC/脚本上送失败:= " + errmsg);
		uploader = null;
		AipGlobalParams.isTcUploading = false;
		disconnect();
		logFinishTrade();
	}

	@Override
	protected void finishTradeFailed(String errmsg) {
		logDebug("TC/脚本上送失败:= " + errmsg);
		uploader = null;
		AipGlobalParams.isTcUploading = false;
		disconnect();
		logFinishTrade();
	}

	@Override
	public void onQpbocTcUploadSuccess(String errCode) {
		uploader = null;
		AipGlobalParams.isTcUploading = false;
		// Only a server return code of "00" leads to deletion. For any other code, the record
		// stays on the reader.
		if ("00".equals(errCode)) {
			Log.e(logTag, "tcUpload success:"+ "00");
			try {
				logDebug("服务上送非接流水数据成功，删除终端流水 本地流水记录-1");
				reader.deleteAOfflineFlow(0, new AIPReaderListeners.DeleteAOfflineFlowListener() {
					
					@Override
					public void onDeleteAOfflineFlowSucc() {
						
					}
					
					@Override
					public void onError(int errcode, String errmsg) {
						proError(errcode, errmsg);
					}
				});
				// The local counter is decremented as soon as the delete is issued, without
				// waiting for the delete callback.
				getDbHelper2().addOrCutOneQqbpocFlow(false);
			} catch (Exception e1) {
				e1.printStackTrace();
			}	
		}
		// The reader is disconnected whether or not the record was deleted.
		disconnect();
		logFinishTrade();
	}

}
