/*
 * Writes a list of files into one zip archive, one entry per file, and checks a runtime permission
 * through whichever ContextCompat class is on the classpath. It also produces a random numeric
 * string. A failure while zipping is printed and ends the loop, leaving whatever was already
 * written.
 */
package com.dortemex.android.lib.logbest;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

	/**
	 * 
	 * @param zipFilePath
	 *            压缩文件地址
	 * @param files
	 *            需要压缩的文件
	 */
	public static void zip(String zipFilePath, List<File> files) {
		ZipOutputStream zos = null;
		BufferedOutputStream bos = null;
		BufferedInputStream bis = null;
		try {
			zos = new ZipOutputStream(new FileOutputStream(zipFilePath));
			// File data is written through this buffer, which feeds zos; zos itself is used only
			// to open entries.
			bos = new BufferedOutputStream(zos);
			for (File file : files) {
				// Each entry is named by the file's base name only. Two files with the same name
				// in different directories therefore collide: the duplicate entry throws and the
				// archive ends there.
				ZipEntry zipEntry = new ZipEntry(file.getName());
				zos.putNextEntry(zipEntry);
				bis = new BufferedInputStream(new FileInputStream(file));
				byte[] buffer = new byte[1024];
				int len;
				while ((len = bis.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				// 写入下一个条目前把缓冲的数据写进当前条目
				bos.flush();
				bis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (bos != null) {
					// Closing the buffer also finishes and closes zos, so the later zos.close has
					// nothing left to do.
					bos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (zos != null) {
					zos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static String getRandom() {
		Random random = new Random();
		// The result may be negative, e.g. "-12345".
		return "" + random.nextInt();
	}

	public static boolean checkHasPermission(Context context, String permission) {
		Class<?> compatClass = null;
		try {
			compatClass = Class.forName("androidx.core.content.ContextCompat");
		} catch (Exception ignored) {
		}
		// Tries the AndroidX class first, then the support-library class.
		if (compatClass == null) {
			try {
				compatClass = Class.forName("android.support.v4.content.ContextCompat");
			} catch (Exception ignored) {
			}
		}
		if (compatClass == null) {
			//通过反射没拿到方法，暂时放过
			return true;
		}

		int result = 0;
		try {
			Method method = compatClass.getMethod("checkSelfPermission", Context.class, String.class);
			// Calls the static checkSelfPermission by reflection and unboxes the result to int.
			result = (int) method.invoke(null, context, permission);
		} catch (Exception e) {
			//通过反射执行方法出现异常，暂时放过
			return true;
		}
		// Only PERMISSION_GRANTED gives true here; any other code gives false.
		return result == PackageManager.PERMISSION_GRANTED;
	}
}
