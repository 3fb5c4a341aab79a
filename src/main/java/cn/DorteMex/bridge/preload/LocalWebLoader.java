/*
 * Static file helpers for a local web bundle with no shared state. parse unpacks a zipped bundle
 * from the app assets into a target directory, and the other methods clear, inspect, measure and
 * checksum files. Most failures are swallowed and return 0, null or false, and some are reported
 * through WebTracker error tracking.
 */
package cn.DorteMex.bridge.preload;

import android.content.Context;
import android.content.res.AssetManager;

import cn.DorteMex.bridge.util.FileUtils2;
import cn.DorteMex.ew.util.Logger;
import cn.DorteMex.ew.track.WebTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

public class LocalWebLoader {

  public static void parse(Context context, String localWebPath,
      String defaults) throws Exception {
    Logger.i(
        "JsBridgeDebug LocalWebLoader parse mkdirs  " + localWebPath);
    // Unzipping happens only when the assets "web" folder lists at least one entry; otherwise
    // localWebPath is left untouched.
    String[] webFileList = context.getAssets().list("web");
    if (null != webFileList && webFileList.length > 0) {
      // For example, defaults "app" reads web/app.zip from the assets, since File.separator is "/"
      // on Android.
      FileUtils2.unZipAssets(context, "web" + File.separator
          + defaults + ".zip", localWebPath);
    }
  }

  public static void clearFiles(String path) {
    File file = new File(path);
    if (file.exists()) {
      // Removes everything under path, but the top-level directory itself stays in place.
      deleteRecursively(file);
    }
  }

  public static boolean isDirectoryEmpty(String path) {
    File file = new File(path);
    // Counts as empty when path is missing, is not a directory, or lists zero entries.
    return !file.isDirectory() || file.list().length <= 0;
  }

  public static long getFolderLastModified(File file) {
    long lastModified = 0L;
    try {
      if (!file.exists()) {
        // Returns 0 for a missing file and also when lastModified throws; otherwise returns the
        // timestamp in milliseconds.
        return 0L;
      }
      lastModified = file.lastModified();
    } catch (Exception e) {
    }
    return lastModified;
  }

  /**
   * 递归计算文件夹大小 单位：字节byte; 1KB=1024byte;
   */
  public static long getFolderSize(File file) {
    long size = 0L;
    try {
      if (!file.exists()) {
        return 0L;
      }
      File[] fileList = file.listFiles();
      for (File f : fileList) {
        // Files add their length and subdirectories recurse, so a 100-byte file plus a folder
        // holding a 50-byte file totals 150.
        size = size + (f.isFile() ? f.length() : getFolderSize(f));
      }
      return size;
    } catch (Exception e) {
      // Any exception, for example from a null listing, makes the whole result 0 rather than a
      // partial sum.
      return 0L;
    }
  }

  /**
   * md5 校验
   */
  public static String getFileMD5(File file) {
    // Returns null for anything that is not a regular file.
    if (!file.isFile()) {
      return null;
    }
    MessageDigest digest = null;
    FileInputStream in = null;
    byte buffer[] = new byte[1024];
    int len;
    try {
      digest = MessageDigest.getInstance("MD5");
      in = new FileInputStream(file);
      // Feeds the file to the digest in 1024-byte chunks, so the whole file is never held in
      // memory.
      while ((len = in.read(buffer, 0, 1024)) != -1) {
        digest.update(buffer, 0, len);
      }
      in.close();
    } catch (Exception e) {
      if (in != null) {
        try {
          in.close();
        } catch (IOException ignored) {
        }
      }
      // On a read or digest failure the stream is closed, the error is reported with the file
      // path, and null is returned.
      WebTracker.getInstance().actErrorTrack(LocalWebLoader.class.getSimpleName(), "getFileMD5", "", e.getMessage(),
          file.getPath());
      return null;
    }
    // Signum 1 keeps the value positive, and %032x left-pads with zeros, so a digest that starts
    // with a zero byte still gives 32 lowercase hex characters.
    BigInteger bigInt = new BigInteger(1, digest.digest());
    return String.format("%032x", bigInt);
  }

  /**
   * Deletes the descendants of dir depth-first, children before their parent, but never dir
   * itself; a null listing ends that branch.
   */
  private static void deleteRecursively(File dir) {
    File[] children = dir.listFiles();
    if (children == null) {
      return;
    }
    for (File child : children) {
      if (child.isDirectory()) {
        deleteRecursively(child);
        try {
          child.delete();
        } catch (Exception e) {
          Logger.e(e.getMessage());
          WebTracker.getInstance().actErrorTrack(LocalWebLoader.class.getSimpleName(), "deleteAllFiles isDirectory", "", e.getMessage(),
              dir.getPath());
        }
      } else if (child.exists()) {
        // A plain file lists as null, so this call returns at once before the delete.
        deleteRecursively(child);
        try {
          child.delete();
        } catch (Exception e) {
          Logger.e(e.getMessage());
          WebTracker.getInstance().actErrorTrack(LocalWebLoader.class.getSimpleName(), "deleteAllFiles", "", e.getMessage(),
              dir.getPath());

        }
      }
    }
  }

  public static boolean fileExists(Context context, String path) {
    // Paths under /android_asset are checked in the APK assets by looking for index.html in
    // www/public; any other path is checked on the filesystem.
    if (path.startsWith("/android_asset")) {
      AssetManager assetManager = context.getAssets();
      try {
        return exists(assetManager, "www/public",
            "index.html");
      } catch (Exception e) {
      }
      return false;
    } else {
      return new File(path).exists();
    }
  }

  public static boolean exists(AssetManager assetManager, String path,
      String fileName)
      throws IOException {
    // Compares fileName exactly against the entries directly under path, without looking into
    // subfolders.
    String[] fileList = assetManager.list(path);
    for (String file : fileList) {
      if (file.equals(fileName)) {
        return true;
      }
    }

    return false;
  }
}
