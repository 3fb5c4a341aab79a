package cn.zenbedex.android.core.tuhu.device3;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ApiProbe {

	public int apiId;
	public String className;
	public String methodName;
	public Class[] paramTypes;

	public static String hookedMethods = "";

	private Map events = new HashMap();

	public static final List probeTable = new ArrayList();

	public ApiProbe(int apiId, String className, String methodName, Class[] paramTypes) {
		this.apiId = apiId;
		this.className = className;
		this.methodName = methodName;
		this.paramTypes = paramTypes;
	}

	public ApiProbe() {
	}

	public void clearEvents() {
		events.clear();
	}

	public void addEvent(String methodName, int invokeLine) {
		if (events.containsKey(methodName)) {
			List invokeLines = (List) events.get(methodName);
			invokeLines.add(Integer.valueOf(invokeLine));
		} else {
			List invokeLines = new ArrayList();
			invokeLines.add(Integer.valueOf(invokeLine));
			events.put(methodName, invokeLines);
		}
	}

	@Override
	public String toString() {
		return new JSONObject(events).toString();
	}

	public static int findApiId(String invokedMethodName) {
		for (Object o : probeTable) {
			ApiProbe probe = (ApiProbe) o;
			if (invokedMethodName.contains(probe.className)
					&& invokedMethodName.contains(probe.methodName)) {
				String methodParams = joinClassNames(probe.paramTypes);
				if (invokedMethodName.contains(methodParams)) {
					return probe.apiId;
				}
			}
		}
		return -1;
	}

	// Records probed methods whose declaration carries the native modifier.
	public static void collectHookedMethods() {
		try {
			for (Object o : probeTable) {
				ApiProbe probe = (ApiProbe) o;
				Class probeClass = Class.forName(probe.className);
				Method m = probeClass.getDeclaredMethod(probe.methodName,
						probe.paramTypes);
				int modifier = m.getModifiers() & Modifier.NATIVE;
				if (modifier != 0) {
					String excludedMethod = decodeString("", 100);
					if (!excludedMethod.equals(probe.methodName)) {
						hookedMethods += probe.methodName + "";
					}
				}
			}
		} catch (Exception exp) {
		}
	}

	// Records stack frames that call a native method of the same class and name.
	public static void collectNativeFrames() {
		Throwable t = new Throwable();
		StackTraceElement[] stackElements = t.getStackTrace();
		if (stackElements != null) {
			for (int i = 0; i < stackElements.length - 1; i++) {
				String methodName = stackElements[i].getMethodName();
				String className = stackElements[i].getClassName();
				if (methodName != null
						&& methodName
								.equals(stackElements[i + 1].getMethodName())
						&& className
								.equals(stackElements[i + 1].getClassName())) {
					if (stackElements[i + 1].isNativeMethod()) {
						if (!className.contains(decodeString("", 111))) {
							String dst_j = decodeString("", 24) + className
									+ decodeString("", 32) + methodName;
							hookedMethods += dst_j;
						}
					}
				}
			}
		}
	}

	private static String joinClassNames(Class[] paramTypes) {
		StringBuilder buf = new StringBuilder();
		for (Class paramType : paramTypes) {
			if (buf.length() > 0) {
				buf.append(decodeString("", 46));
			}
			buf.append(paramType.getName());
		}
		return buf.toString();
	}

	public static String decodeString(String encString, int note) {
		try {
			int sz = (encString.length()) / 2;
			char[] cArray = encString.toCharArray();
			byte[] bArray = new byte[sz];
			for (int i = 0; i < sz; i++) {
				int idx = i * 2;
				bArray[i] = (byte) (("".indexOf(cArray[idx]) << 4) | ("".indexOf(cArray[idx + 1])));
			}

			note = (byte) ((note) ^ 68);
			int sz2 = bArray.length;
			bArray[0] = (byte) (bArray[0] ^ (byte) 24); 
			byte temp = bArray[0];
			for (int j = 1; j < sz2; j++) {
				byte dst_j = bArray[j];
				bArray[j] = (byte) (temp ^ bArray[j] ^ note);
				temp = dst_j;
			}
			return new String(bArray, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";

	}

	static {
		probeTable
				.add(new ApiProbe(
						(int) 0,
						Settings.System.class.getName(),
						decodeString(
								"",
								50),
						new Class[] {
								ContentResolver.class,
								String.class }));
		probeTable
				.add(new ApiProbe(
						(int) 1,
						SharedPreferences.Editor.class.getName(),
						decodeString(
								"",
								60),
						new Class[] {
								String.class,
								String.class }));
		probeTable.add(new ApiProbe((int) 3,
				TelephonyManager.class.getName(), decodeString(
						"",
						117), new Class[] {}));
		probeTable.add(new ApiProbe((int) 4,
				TelephonyManager.class.getName(), decodeString(
						"",
						26), new Class[] {}));
		probeTable.add(new ApiProbe((int) 5,
				TelephonyManager.class.getName(), decodeString(
						"",
						97), new Class[] {}));
		probeTable.add(new ApiProbe((int) 6,
				TelephonyManager.class.getName(), decodeString(
						"",
						124),
				new Class[] {}));
		probeTable.add(new ApiProbe((int) 7,
				TelephonyManager.class.getName(),
				decodeString(
						"",
						57),
				new Class[] {}));
		probeTable.add(new ApiProbe((int) 8,
				TelephonyManager.class.getName(), decodeString(
						"",
						56), new Class[] {}));
		probeTable.add(new ApiProbe((int) 9,
				TelephonyManager.class.getName(), decodeString(
						"",
						17), new Class[] {}));
		probeTable.add(new ApiProbe((int) 10,
				TelephonyManager.class.getName(), decodeString(
						"",
						5), new Class[] {}));
		probeTable.add(new ApiProbe((int) 11,
				TelephonyManager.class.getName(), decodeString(
						"",
						96), new Class[] {}));
		probeTable.add(new ApiProbe((int) 12,
				TelephonyManager.class.getName(), decodeString(
						"",
						120),
				new Class[] {}));
		probeTable.add(new ApiProbe((int) 13,
				TelephonyManager.class.getName(), decodeString(
						"",
						22), new Class[] {}));
		probeTable.add(new ApiProbe((int) 14,
				TelephonyManager.class.getName(), decodeString(
						"",
						78),
				new Class[] {}));
		probeTable.add(new ApiProbe((int) 15,
				WifiInfo.class.getName(), decodeString(
						"",
						66), new Class[] {}));
		probeTable.add(new ApiProbe((int) 16,
				WifiInfo.class.getName(), decodeString(
						"",
						32), new Class[] {}));
		probeTable.add(new ApiProbe((int) 17,
				WifiInfo.class.getName(), decodeString(
						"",
						82), new Class[] {}));
		probeTable.add(new ApiProbe((int) 18,
				WifiInfo.class.getName(), decodeString(
						"",
						90), new Class[] {}));
		probeTable.add(new ApiProbe((int) 19,
				WifiManager.class.getName(), decodeString(
						"",
						59), new Class[] {}));
		probeTable.add(new ApiProbe((int) 20,
				WifiManager.class.getName(), decodeString(
						"",
						2),
				new Class[] {}));
		probeTable.add(new ApiProbe((int) 21,
				WifiManager.class.getName(), decodeString(
						"",
						93), new Class[] {}));
		probeTable.add(new ApiProbe((int) 22,
				NetworkInterface.class.getName(),
				decodeString(
						"",
						112),
				new Class[] {}));
		probeTable.add(new ApiProbe((int) 23,
				Proxy.class.getName(), decodeString(
						"",
						92), new Class[] { Context.class
						}));
		probeTable.add(new ApiProbe((int) 24,
				Proxy.class.getName(), decodeString(
						"",
						74), new Class[] { Context.class }));
		probeTable.add(new ApiProbe((int) 25,
				System.class.getName(), decodeString("",
						22),
				new Class[] { String.class }));

		probeTable.add(new ApiProbe((int) 26,
				PackageManager.class.getName(),
				decodeString(
						"",
						49),
				new Class[] { String.class }));
		probeTable.add(new ApiProbe(
				(int) 27,
				PackageManager.class.getName(),
				decodeString(
						"",
						61),
				new Class[] { String.class,
						int.class }));
		probeTable.add(new ApiProbe((int) 28,
				PackageManager.class.getName(),
				decodeString(
						"",
						108),
				new Class[] { int.class }));

		probeTable.add(new ApiProbe((int) 29,
				File.class.getName(), decodeString(
						"",
						122),
				new Class[] {}));
		probeTable.add(new ApiProbe((int) 30,
				ActivityManager.class.getName(),
				decodeString(
						"",
						63),
				new Class[] { int.class }));
		probeTable.add(new ApiProbe((int) 31,
				ComponentName.class.getName(), decodeString(
						"",
						95),
				new Class[] {}));
		probeTable.add(new ApiProbe((int) 32,
				Modifier.class.getName(), decodeString(
						"",
						10), new Class[] { int.class
						}));
		probeTable.add(new ApiProbe((int) 33,
				Debug.class.getName(), decodeString("",
						29),
				new Class[] {}));
		probeTable.add(new ApiProbe((int) 34,
				android.os.Process.class.getName(),
				decodeString(
						"",
						7),
				new Class[] {}));

		probeTable.add(new ApiProbe((int) 35,
				java.util.TimeZone.class.getName(), decodeString(
						"",
						87),
				new Class[] {}));
		probeTable.add(new ApiProbe((int) 36,
				java.util.TimeZone.class.getName(), decodeString(
						"",
						102),
				new Class[] {}));
		probeTable.add(new ApiProbe((int) 37,
				java.util.Locale.class.getName(), decodeString(
						"",
						127), new Class[] {}));
		probeTable.add(new ApiProbe((int) 38,
				Intent.class.getName(), decodeString("",
						53),
				new Class[] { String.class }));
		int androidVersion = Build.VERSION.SDK_INT;

		if (androidVersion < Build.VERSION_CODES.P) {
			probeTable.add(new ApiProbe((int) 39,
					Intent.class.getName(), decodeString(
							"",
							122),
					new Class[] { String.class }));
			probeTable.add(new ApiProbe((int) 2,
					decodeString("",
							10),
					decodeString(
							"",
							122),
					new Class[] { String.class, String.class }));
			probeTable.add(new ApiProbe(
					(int) 63,
					decodeString(
							"",
							124),
					decodeString(
							"",
							57),
					new Class[] { String.class }));
		}

		probeTable.add(new ApiProbe((int) 40,
				Intent.class.getName(), decodeString("",
						22),
				new Class[] { String.class, boolean.class }));
		probeTable.add(new ApiProbe((int) 41,
				Intent.class.getName(), decodeString(
						"",
						81), new Class[] { String.class,
						byte.class }));
		probeTable.add(new ApiProbe((int) 42,
				Intent.class.getName(), decodeString(
						"",
						61), new Class[] { String.class,
						short.class }));
		probeTable.add(new ApiProbe((int) 43,
				Intent.class.getName(), decodeString(
						"",
						113),
				new Class[] { String.class, char.class }));
		probeTable.add(new ApiProbe((int) 44,
				Intent.class.getName(), decodeString(
						"",
						91), new Class[] { String.class,
						int.class }));
		probeTable.add(new ApiProbe((int) 45,
				Intent.class.getName(), decodeString(
						"",
						37), new Class[] { String.class,
						long.class }));
		probeTable.add(new ApiProbe((int) 46,
				Intent.class.getName(), decodeString(
						"",
						124), new Class[] { String.class,
						float.class }));
		probeTable.add(new ApiProbe(
				(int) 47,
				Intent.class.getName(),
				decodeString(
						"",
						110),
				new Class[] { String.class,
						double.class }));
		probeTable.add(new ApiProbe((int) 48,
				Intent.class.getName(), decodeString(
						"",
						63),
				new Class[] { String.class }));

		probeTable.add(new ApiProbe(
				(int) 49,
				Display.class.getName(),
				decodeString(
						"",
						127),
				new Class[] {}));
		probeTable.add(new ApiProbe((int) 50,
				Display.class.getName(), decodeString(
						"",
						17), new Class[] {}));
		probeTable.add(new ApiProbe((int) 51,
				BluetoothAdapter.class.getName(),
				decodeString(
						"",
						13),
				new Class[] {}));

		probeTable.add(new ApiProbe(
				(int) 52,
				Settings.Secure.class.getName(),
				decodeString(
						"",
						71),
				new Class[] {
						android.content.ContentResolver.class,
						String.class }));
		probeTable.add(new ApiProbe((int) 53,
				ActivityManager.class.getName(),
				decodeString(
						"",
						120),
				new Class[] { ActivityManager.MemoryInfo.class }));

		probeTable.add(new ApiProbe((int) 54,
				StatFs.class.getName(), decodeString(
						"",
						39), new Class[] {}));
		probeTable.add(new ApiProbe((int) 55,
				StatFs.class.getName(), decodeString(
						"",
						43), new Class[] {}));
		probeTable.add(new ApiProbe((int) 56,
				StatFs.class.getName(), decodeString(
						"",
						87),
				new Class[] {}));
		probeTable.add(new ApiProbe((int) 57,
				StatFs.class.getName(), decodeString(
						"",
						21), new Class[] {}));
		probeTable.add(new ApiProbe((int) 58,
				StatFs.class.getName(), decodeString(
						"",
						6), new Class[] {}));
		probeTable.add(new ApiProbe((int) 59,
				StatFs.class.getName(), decodeString("",
						84), new Class[] {}));
		probeTable.add(new ApiProbe((int) 60,
				Location.class.getName(), decodeString(
						"",
						83), new Class[] {}));
		probeTable.add(new ApiProbe((int) 61,
				Location.class.getName(), decodeString(
						"",
						59), new Class[] {}));
		probeTable.add(new ApiProbe((int) 62,
				InetAddress.class.getName(), decodeString(
						"",
						81),
				new Class[] {}));
		probeTable.add(new ApiProbe(
				(int) 64,
				LocationManager.class.getName(),
				decodeString(
						"",
						103),
				new Class[] { String.class }));

	}
}
