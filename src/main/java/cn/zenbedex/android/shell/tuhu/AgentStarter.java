package cn.zenbedex.android.shell.tuhu;

import android.content.Context;

import cn.zenbedex.android.shell.tuhu.common.CollectorError;
import cn.zenbedex.android.shell.tuhu.common.CoreFactory;
import cn.zenbedex.android.shell.tuhu.utils.LogUtil;

final class AgentStarter implements Runnable{

	final Context context;
	final String appId;
	final String channel;
	final boolean debugMode;
	final String token;
	final String serverUrl;
	final String fallbackUrl;
	final boolean enableLocation;
	final boolean enableNetwork;
	final String deviceSecret;
	final String appName;
	final String extraInfo;
	final boolean enableSensor;
	final boolean enableWifi;
	final boolean enableBluetooth;
	final boolean enableLog;
	final String partnerCode;
	
	AgentStarter(Context context,
			String appId,
			String channel,
			boolean debugMode,
			String token,
			String serverUrl,
			String fallbackUrl,
			boolean enableLocation,
			boolean enableNetwork,
			String deviceSecret,
			String appName,
			String extraInfo,
			boolean enableSensor,
			boolean enableWifi,
			boolean enableBluetooth,
            boolean enableLog,
            String partnerCode) {
		super();
		this.context = context;
		this.appId = appId;
		this.channel = channel;
		this.debugMode = debugMode;
		this.token = token;
		this.serverUrl = serverUrl;
		this.fallbackUrl = fallbackUrl;
		this.enableLocation = enableLocation;
		this.enableNetwork = enableNetwork;
		this.deviceSecret = deviceSecret;
		this.appName = appName;
		this.extraInfo = extraInfo;
		this.enableSensor = enableSensor;
		this.enableWifi = enableWifi;
		this.enableBluetooth = enableBluetooth;
        this.enableLog = enableLog;
        this.partnerCode = partnerCode;
	}
	
	@Override
	public void run() {
		CollectorError.addError(CollectorError.TYPE.ERROR_SHORT_INTERVAL, FMAgent.linkxxxxx("",126));
		FMAgent.mLastInitTime = System.currentTimeMillis();
		if(FMAgent.JTime != 0){
			long interval = (1500l);
			if(FMAgent.mLastInitTime-FMAgent.JTime < interval){
				try{
					Thread.sleep(interval);
				}catch(InterruptedException e){
					e.printStackTrace();
				}
			}
			
		}
		synchronized(FMAgent.class){
			if(null == FMAgent.mFmInter){
				FMAgent.mFmInter = CoreFactory.createCore(context);
			}
			if(null!=FMAgent.mFmInter){
				FMAgent.mFmInter.collectProfile(context, 
									appId, 
									channel,
									debugMode,
									token,
									serverUrl,
									fallbackUrl,
									enableLocation,
									enableNetwork,
									FMAgent.mDownLatch, 
									deviceSecret,
									FMAgent.mBlackboxMaxSize,
									appName,
									extraInfo,
									enableSensor,
									enableWifi,
									enableBluetooth,
                                    enableLog,
                                    partnerCode);
				LogUtil.info(FMAgent.linkxxxxx("",63));
			}
		}
		
	}
}
