/*
 * Path and file helpers built around a folder named tbd at the root of external storage.
 * generatePath calls makeDir, which checks that storage is mounted and creates the folder. It then
 * returns a fresh file path, or "" on any failure. Other helpers delete, list, measure and format
 * files, notify the media scanner, build shareable Uris, and copy assets into the cache directory.
 * Most methods catch exceptions and return null, "", false or Uri.EMPTY rather than throwing.
 */
package com.dortemex.android.lib.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.dortemex.android.lib.util.log.LogUtil2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;

public class FileUtils2 {

    public static String getFolderBaseUrl(Context context) {
        return Environment.getExternalStorageDirectory() + File.separator + "tbd";
    }

    public static String getVideoToAlbum() {
        // Gives the external storage root followed by /DCIM/Camera, with the platform separator
        // between parts.
        return String.format("%s%sDCIM%sCamera", Environment.getExternalStorageDirectory().getAbsolutePath(), File.separator, File.separator);
    }

    public static String getCacheBaseUrl(Context context) {
        // Ends with a separator so callers can append a file name directly.
        return context.getCacheDir() + File.separator;
    }

    public static String generatePath(Context context, String folderName, String suffix) {
        // Non-Activity contexts get "" and no folder is created.
        if (context instanceof Activity) {
            return generatePath((Activity) context, folderName, TimeUtils.getTimeStamp(), suffix);
        }
        return "";
    }

    public static String generatePath(Activity activity, String folderName, String suffix) {
        return generatePath(activity, folderName, TimeUtils.getTimeStamp(), suffix);
    }

    public static String generatePath(Activity activity, String folderName, String fileName, String suffix) {
        try {
            // For folderName "photo" and suffix ".jpg" this yields
            // <root>/tbd/photo/<timestamp>.jpg. The suffix must carry its own dot.
            FunctionReturnInfoModel r = makeDir(getFolderBaseUrl(activity) + File.separator + folderName);
            if (r.isStatus()) {
                // On success makeDir puts the directory path in info; on failure info holds an
                // error message and this branch is skipped.
                String path = r.getInfo() + File.separator + fileName + suffix;
                File file = new File(path);
                if (file.exists()) {
                    // The delete result is only logged, so the path is returned even if the old
                    // file could not be removed.
                    boolean b = file.delete();
                    LogUtil2.i("FileUtils generatePath 删除重复文件" + (b ? "成功" : "失败"));
                }
                return path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 文件目录创建
     *
     * @param url 文件目录完整路径
     */
    public static FunctionReturnInfoModel makeDir(String url) {
        // An existing directory counts as success. mkdirs also creates missing parent folders. On
        // success the returned model carries the url, otherwise a message.
        if (isExternalStorageMounted()) {
            File path = new File(url);
            if (!path.exists()) {
                if (!path.mkdirs()) {
                    LogUtil2.e("FileUtils makeDir 创建文件失败");
                    return new FunctionReturnInfoModel(false, "创建文件夹失败");
                } else {
                    LogUtil2.i("FileUtils makeDir 创建文件夹成功" + url);
                }
            } else {
                LogUtil2.i("FileUtils makeDir 文件夹已经存在" + url);
            }
            return new FunctionReturnInfoModel(true, url);
        } else {
            LogUtil2.e("FileUtils makeDir 存储空间不可用");
            return new FunctionReturnInfoModel(false, "存储空间不可用");
        }
    }

    /**
     * 读取文件列表
     */
    public static File[] readFileListByPath(String path) {
        try {
            File file = new File(path);
            // listFiles returns null when the path is not a directory or cannot be read, so
            // callers must check for null as well as empty.
            return file.listFiles();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.e("FileUtils readFileListByPath 读取文件列表出现异常");
            return null;
        }
    }

    /**
     * 删除指定的文件
     *
     * @param filePath 文件的路径
     * @return boolean
     */
    public static boolean deleteFile(String filePath) {
        try {
            File file = new File(filePath);
            // Short-circuits, so missing files and directories return false without any delete
            // attempt.
            return file.exists() && !file.isDirectory() && file.delete();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.e("FileUtils deleteFile 删除文件出现异常");
            return false;
        }
    }

    public static void deleteFileV2(Context context, String filePath) {
        if (deleteFile(filePath)) {
            ContentResolver resolver = context.getContentResolver();
            // The MediaStore image row is removed only after the file delete succeeded, matching
            // on the exact DATA path.
            resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Files.FileColumns.DATA + "=?", new String[]{filePath});
        }
    }

    public static boolean isFileExist(String url, String fileName) {
        File file = new File(url, fileName);
        LogUtil2.i("FileUtils isFileExist " + file.getAbsolutePath());
        return file.exists();
    }

    public static boolean isFileExistByPath(String autoUrl) {
        return new File(autoUrl).exists();
    }

    public static String getFileName(String filePath) {
        // Only '/' is treated as a separator. A path with no slash, or one ending in '/', yields
        // "".
        int index = filePath.lastIndexOf("/"); //获取文件名
        if (index != -1) {
            return filePath.substring(index + 1);
        } else {
            return "";
        }
    }

    /**
     * 取得文件大小
     */
    public static long getFileSize(File f) throws Exception {
        long size = 0;
        // The size comes from FileInputStream.available(), an int. A missing file is created empty
        // as a side effect, and 0 is returned.
        if (f.exists()) {
            FileInputStream fis;
            fis = new FileInputStream(f);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        } else {
            f.createNewFile();
            LogUtil2.e("文件不存在!");
        }
        return size;
    }

    public static String formatFileSize(long length) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Uses base-1024 steps with two decimals. For example, 500 gives "500.00B", 1536 gives
        // "1.50K", and 3145728 gives "3.00M".
        if (length < 1024) {
            return df.format((double) length) + "B";
        } else if (length < 1024 * 1024) {
            //转为KB
            return df.format((double) length / 1024) + "K";
        } else if (length < 1024 * 1024 * 1024) {
            return df.format((double) length / (1024 * 1024)) + "M";
        } else {
            return df.format((double) length / (1024 * 1024 * 1024)) + "G";
        }
    }

    /**
     * 图片插入图库
     */
    public static void insertIntoAlbum(Context context, String filePath) {
        try {
            File file = new File(filePath);
            // Delegates with the file's own name; the broadcast below only uses the path.
            insertIntoAlbum(context, filePath, file.getName());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.e("FileUtils insertIntoAlbum 图片插入图库失败");
        }
    }

    /**
     * 插入到系统相册中
     */
    public static void insertIntoAlbum(Context context, String filePath, String fileName) {
        try {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.e("FileUtils insertIntoAlbum 图片插入图库失败");
        }
    }


    /**
     * 根据文件路径获取Uri
     */
    public static Uri getFileUri(Context context, String filePath) {
        return getFileUri(context, new File(filePath));
    }

    public static Uri getFileUri(Context context, File file) {
        Uri imageUri;
        try {
            // 7.0开始 直接使用 file:// Uri 将导致 FileUriExposedException
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //如果在Android7.0以上,使用FileProvider获取Uri
                String provider = context.getPackageName() + ".fileprovider";
                // The authority must match a FileProvider declared as <package>.fileprovider with
                // a path covering this file. Otherwise getUriForFile throws, and Uri.EMPTY is
                // returned.
                imageUri = FileProvider.getUriForFile(context, provider, file);
            } else {
                //否则使用Uri.fromFile(file)方法获取Uri
                imageUri = Uri.fromFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Uri.EMPTY;
        }
        return imageUri;
    }

    /**
     * @return true 有外存
     */
    private static boolean isExternalStorageMounted() {
        try {
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断path是否在应用文件夹下
     */
    public static boolean isAppFile(Context context, String path) {
        // This is a plain substring test, so any path containing the tbd base path counts as an
        // app file.
        return path.contains(getFolderBaseUrl(context));
    }

    public static long getFileLastModifiedTimeStamp(File file) {
        return file.lastModified();
    }

    /**
     * Copies an asset into the cache directory under the same relative name and returns that path,
     * or null on any failure. A nested asset path needs its parent folder to exist in the cache,
     * or createNewFile throws and null is returned.
     */
    public static String copyAssetsToFile(Context context, String assetsFilePath) {
        try {
            File cacheDir = context.getCacheDir();
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            File outFile = new File(cacheDir, assetsFilePath);
            if (!outFile.exists()) {
                boolean res = outFile.createNewFile();
                if (!res) {
                    return null;
                }
            } else {
                // 已有内容的缓存文件直接复用
                if (outFile.length() > 10) {
                    return outFile.getPath();
                }
            }
            InputStream is = context.getAssets().open(assetsFilePath);
            try {
                FileOutputStream fos = new FileOutputStream(outFile);
                try {
                    byte[] buffer = new byte[1024];
                    int byteCount;
                    // read returns -1 at end of stream. Only byteCount bytes are written each
                    // time, so the last, partly filled buffer is not padded.
                    while ((byteCount = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, byteCount);
                    }
                    fos.flush();
                } finally {
                    fos.close();
                }
            } finally {
                is.close();
            }
            return outFile.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
