package cn.zenbedex.android.shell.tuhu.common;

import android.content.Context;

import cn.zenbedex.android.shell.tuhu.FMAgent;
import cn.zenbedex.android.shell.tuhu.exception.FMException;

public class EnvironmentChecker {

	//上下文
	private Context context;
	private String expectedPackage;
	
	public EnvironmentChecker(Context context){
		this.context = context;
		this.expectedPackage = DeviceInfo.getCurrentProcessName(context);
	}
	
	public void checkConfig(String env,String appId,String channel,String packageName) throws FMException{
		if(null == context){
			throw new FMException(decryptConfig("",71));
		}else if(null == appId){
			if(null == env || (!env.equals(FMAgent.ENV_PRODUCTION) && !env.equals(FMAgent.ENV_SANDBOX))){
				throw new FMException(decryptConfig("",123)+env+decryptConfig("",89));
			}
		}
		
		expectedPackage = DeviceInfo.getCurrentProcessName(context);
		if(null != packageName && !packageName.equals(expectedPackage)){
			throw new FMException(decryptConfig("",70)+expectedPackage +
					decryptConfig("",76)+packageName+decryptConfig("",11));
		}
	}
	
	/**
	 * 判断当前进程是否是宿主app进程
	 */
	public boolean isOwnProcess(String channel){
		String current = context.getPackageName();
		String main = context.getApplicationInfo().processName;
		if(null != channel || expectedPackage.equals(current) || expectedPackage.equals(main)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 判断当前时间与上次采集的时间间隔是否满足采集条件
	 * @param lastTime 上次采集的时间
	 * @param interval  采集间隔
	 */
	public boolean isIntervalElapsed(long lastTime, int interval){
		if(lastTime == 0){
			return true;
		}
		long curTime = System.currentTimeMillis();
		if(curTime-lastTime < interval){
			return false;
		}else{
			return true;
		}
	}

	public static String decryptConfig(String encodeStr,int para){
		try{
			int realSize = encodeStr.length()/2;
			char[] array  = encodeStr.toCharArray();
			byte[] dStr = new byte[realSize];
			for (int i=0;i<realSize;i++)
			{
				dStr[i] =(byte) ((("".indexOf(array[i*2])<< 4)|"".indexOf(array[i*2+1]))) ;
			}

			byte key = (byte)(para^108);
			byte m1;
			byte m2;
			int len = dStr.length;
			dStr[0] = (byte)(dStr[0]^24);
			m1 = dStr[0];
			for(int i = 1;i<len;i++)
			{
				m2 = dStr[i];
				dStr[i] = (byte)(m1^dStr[i]^key);
				m1 = m2;
			}
			return new String(dStr, "");
		}catch(Exception e){
			e.printStackTrace();
		}
		return "";
	}
}
