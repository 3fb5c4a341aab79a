/*
 * Runs a repeating background job, started when a client binds, that starts pending offline
 * uploads and unsent order submissions. Each tick checks network state and the count of stored
 * offline records. It then reads and sets static flags in AipGlobalParams, so that a new offline
 * upload or order send starts only when no trade is in progress and no earlier upload or send is
 * still marked active. Binding again cancels the previous timer before a new one is created, and
 * onDestroy cancels it for good.
 */
package com.norvedex.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.AnalysisDomain;
import com.norvedex.core.model.OrderDao;
import com.norvedex.core.model.OrderInfo;
import com.norvedex.trade.OfflineTcUploader;
import com.norvedex.trade.OrderDaoTrade;
import com.norvedex.utils.AmountFormatter;
import com.norvedex.utils.OrmliteDBHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

import java.sql.SQLException;
import java.util.Timer;
import java.util.TimerTask;

public class TCUploadService extends Service {

	public TimerTask uploadTask = null;
	public int sendCount = 0;
	// Handler分发消息
	private Handler handler;
	private Timer timer = null;
	public OrderDao orderDao = null;
	private OrderInfo currentOrder = null; 

	@Override
	public IBinder onBind(Intent intent) {
		orderDao = new OrderDao(this);
		// getIntExtra gives an int, which is widened to long here; when the extra is absent, the
		// period is 2 * 60 * 1000 = 120000 ms.
		long delayTime = intent.getIntExtra("delaytime", 2 * 60 * 1000);

		handler = new Handler();
		// A repeated bind would otherwise leave the old timer running beside the new one, and both
		// would fire the upload checks.
		if (timer != null) {
			timer.cancel();
		}
		// The daemon timer thread does not keep the process alive on its own.
		timer = new Timer(true);
		uploadTask = new TimerTask() {
			@Override
			public void run() {
				try {
					boolean isNetWork=AmountFormatter.isConnectionState(getApplicationContext());
					OrmliteDBHelper dbHelper = OpenHelperManager.getHelper(
							TCUploadService.this, OrmliteDBHelper.class);
					//取数据库记录数
					int count;
					// The helper is released in finally so that its acquire and release stay
					// paired even when the count query throws.
					try {
						count = dbHelper.getQpbocTradeCount();
					} finally {
						OpenHelperManager.releaseHelper();
					}
					System.out.println("服务获取数据库记录数=="+count);
					// This counter goes up once on every tick that gets past the count query,
					// whether or not any work is started.
					AipGlobalParams.countCancel+=1;
					//无交易、无脱机上送时、设备处于登陆状态、网络处于可用状态
					if(!AipGlobalParams.isTradeProcess && !AipGlobalParams.isTcUploading && AipGlobalParams.TERMLOGINFLAG==1 && isNetWork && (count>=1)){
								// The flag is set before the uploader is built, so later ticks
								// skip this branch while an upload is active; this method clears
								// it only in the SQLException handler.
								AipGlobalParams.isTcUploading=true;
								AIPDeviceInfo deviceInfo=AipSharedPreferences.getInstance(TCUploadService.this).getDeviceInfo();
								OfflineTcUploader offlineTcUploader = new OfflineTcUploader(
										AnalysisDomain.analysisDomain("trade-server.example"), 29100,AipGlobalParams.cert, "<cert-password>",AipGlobalParams.SOCKETTIMEOUT*1000, deviceInfo,
										getApplicationContext(),handler);
									offlineTcUploader.setMember_no(AipSharedPreferences.getInstance(TCUploadService.this).getUserName());
									offlineTcUploader.uploadTc();
					}
					// This check is separate from the upload branch, so an order send and an
					// offline upload can both start on the same tick.
					if(!AipGlobalParams.isTradeProcess && !AipGlobalParams.isSendOrderInfo && (isNetWork)){

						// A null result means there is no stored order to send, and the flag stays
						// unset.
						currentOrder = orderDao.getData();
						if(currentOrder!=null){
							AipGlobalParams.isSendOrderInfo=true;
							OrderDaoTrade orderDaoTrade = new OrderDaoTrade(TCUploadService.this);
							orderDaoTrade.startSend(orderDao,sendCount);
						}
					}

				} catch (SQLException e) {
					// Both flags are cleared so that a later tick can try again after a database
					// error.
					AipGlobalParams.isTcUploading=false;
					AipGlobalParams.isSendOrderInfo=false;
					e.printStackTrace();
				}

			}
		};
		// With an initial delay of 0, the first check runs at once, then every delayTime ms.
		timer.schedule(uploadTask, 0, delayTime);

		return new LocalBinder();
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	public String tcServiceReturn() {
		return "服务绑定成功";
	}

	/**
	 * Gives clients in the same process a direct reference to the running service.
	 */
	public class LocalBinder extends Binder {
		public TCUploadService getService() {
			return TCUploadService.this;
		}
	}
}
