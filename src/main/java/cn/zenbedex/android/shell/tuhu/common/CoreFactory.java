package cn.zenbedex.android.shell.tuhu.common;

import android.content.Context;

import cn.zenbedex.android.core.tuhu.DeviceProfiler;

public class CoreFactory {
	
	public static DeviceProfiler createCore(Context context) {
		return new DeviceProfiler();
	}
}
