/*
 * File-system helpers for resource packages: extracting zip archives from assets or from a file,
 * copying and deleting directory trees, listing a directory's children, and computing or checking
 * a file's MD5. Both unzip routines pass every entry through resolveEntry before writing. An entry
 * whose canonical path leaves the target directory aborts extraction with IOException. BiffMerger
 * relies on copyFolder and checkFileMd5.
 */
package cn.DorteMex.bridge.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.DorteMex.ew.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils2 {

    /**
     * unZipAssets:解压assets的zip压缩文件到指定目录
     *
     * @param context  上下文对象
     * @param assetName  压缩文件名
     * @param outputDirectory  输出目录
     * @throws IOException
     */
    public static void unZipAssets(Context context, String assetName, String outputDirectory) throws IOException {

        // 创建解压目标目錄
        File file = new File(outputDirectory);
        // 如果目标目錄不存在，则创建
        if (!file.exists()) {
            file.mkdirs();
        }
        // 打开压缩文件
        InputStream inputStream = context.getAssets().open(assetName);
        // Closing the ZipInputStream also closes the asset stream opened above. Directory entries
        // use mkdir, which needs the parent to exist already. File entries create their parents
        // first and are written through a 1 MB buffer until read returns no more bytes for the
        // current entry.
        try (ZipInputStream zipInputStream = new ZipInputStream(inputStream)) {
        // 读取一个进入点
        ZipEntry zipEntry = zipInputStream.getNextEntry();
        byte[] buffer = new byte[1024 * 1024];
        // 解压时字节计数
        int count = 0;
        // 如果进入点为空说明已经遍历完所有压缩包中文件和目录
        while (zipEntry != null) {
            // 如果是一个目录
            if (zipEntry.isDirectory()) {
                file = resolveEntry(outputDirectory, zipEntry.getName());
                file.mkdir();
            } else {
                file = resolveEntry(outputDirectory, zipEntry.getName());
                file.getParentFile().mkdirs();
                file.createNewFile();
                // 将压缩文件内容写入到这个文件中
                try (FileOutputStream fos = new FileOutputStream(file)) {
                while ((count = zipInputStream.read(buffer)) > 0){
                    fos.write(buffer, 0, count);
                }
                // 关闭当前文件写流
                }
            }
            // 定位到下一个文件入口
            zipEntry = zipInputStream.getNextEntry();
        }
        }

    }

    /**
     * Unlike unZipAssets, directory entry names lose their last character, the trailing slash,
     * before mkdirs. File data is copied in 1 KB chunks with a flush after each. Existing files
     * are truncated and overwritten.
     */
    public static void unzipFolder(String zipFile, String targetDir) throws Exception {
        Logger.debug("JsBridgeDebug EWSDK do unZip");
        String strEntry; //保存每个zip的条目名称

        FileInputStream fis = new FileInputStream(zipFile);
        try (ZipInputStream zis = new ZipInputStream(fis)) {
        ZipEntry entry; //每个zip条目的实例

        Logger.debug("JsBridgeDebug tempfile=" + targetDir);
        File fileunzip = new File(targetDir);
        if (!fileunzip.exists()) {
            fileunzip.mkdirs();
        }
        while ((entry = zis.getNextEntry()) != null) {
            strEntry = entry.getName();
            if (entry.isDirectory()) {
                // 如果是目录
                strEntry = strEntry.substring(0, strEntry.length() - 1);
                File f = resolveEntry(targetDir, strEntry);
                f.mkdirs();
            } else {
                File entryFile = resolveEntry(targetDir, strEntry);
                if (!entryFile.exists()) {
                    entryFile.getParentFile().mkdirs();
                    entryFile.createNewFile();
                }
                try (FileOutputStream fos = new FileOutputStream(entryFile)) {
                //读写
                byte data[] = new byte[1024];
                int len = -1;
                while ((len = zis.read(data)) != -1) {
                    fos.write(data, 0, len);
                    fos.flush();
                }
                }
            }
        }
        }
    }

    /**
     * Rejects an entry whose canonical path is neither the base directory itself nor inside it.
     * Appending the separator before startsWith stops a sibling such as /data/out2 passing for
     * base /data/out. An entry "../x" under /data/out resolves to /data/x and throws IOException.
     */
    private static File resolveEntry(String baseDir, String entryName) throws IOException {
        File target = new File(baseDir + File.separator + entryName);
        String basePath = new File(baseDir).getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Zip entry is outside of the target directory: " + entryName);
        }
        return target;
    }

    /**
     * 复制一个目录及其子目录、文件到指定目录
     *
     * @param oldPath String 原文件路径 如：c:/fqf
     * @param newPath String 复制后文件路径 如：f:/fqf/ff
     * @return boolean
     */
    public static boolean copyFolder(String oldPath, String newPath) {
        // Any exception becomes false. This includes the NullPointerException thrown when oldPath
        // is not a listable directory and list() returns null.
        try {
            File newFile = new File(newPath);
            if (!newFile.exists()) {
                if (!newFile.mkdirs()) {
                    Log.e("--Method--", "copyFolder: cannot create directory.");
                    return false;
                }
            }
            File oldFile = new File(oldPath);
            // 使用list方法动态地列出其内容，避免使用两次create 如果需要考虑效率时
            String[] file = oldFile.list();
            File temp;
            // Files are copied byte for byte into newPath, overwriting any file of the same name,
            // and subdirectories recurse. The first failing child makes the whole copy return
            // false, and copies already made stay in place.
            for (String aFile : file) {
                if (oldPath.endsWith(File.separator)) {
                    temp = new File(oldPath + aFile);
                } else {
                    temp = new File(oldPath + File.separator + aFile);
                }

                // The exists, isFile and canRead checks each log and abort the whole copy rather
                // than skip the entry.
                if (!temp.isDirectory()) {//如果是子文件
                    if (!temp.exists()) {
                        Log.e("--Method--", "copyFolder:  oldFile not exist.");
                        return false;
                    }
                    if (!temp.isFile()) {
                        Log.e("--Method--", "copyFolder:  oldFile not file.");
                        return false;
                    }
                    if (!temp.canRead()) {
                        Log.e("--Method--", "copyFolder:  oldFile cannot read.");
                        return false;
                    }
                    try (FileInputStream input = new FileInputStream(temp);
                         FileOutputStream output = new FileOutputStream(newPath + "/" + (temp.getName()))) {
                    byte[] b = new byte[1024];
                    int len;
                    while ((len = input.read(b)) != -1) {
                        output.write(b, 0, len);
                    }
                    output.flush();
                    }
                }
                if (temp.isDirectory()) {//如果是子文件夹
                    if (!copyFolder(oldPath + "/" + aFile, newPath + "/" + aFile)) return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    /**
     * Removes children depth-first, then root itself. When root is a plain file or cannot be
     * listed, listFiles returns null and nothing is removed. File.delete reports failure only by
     * returning false, so an entry it cannot remove is simply left in place.
     */
    public static void deleteAllFiles(File root) {
        File files[] = root.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) { // 判断是否为文件夹
                    deleteAllFiles(f);
                    try {
                        f.delete();
                    } catch (Exception e) {
                        Logger.error(e.getMessage());
                    }
                } else {
                    if (f.exists()) { // 判断是否存在
                        deleteAllFiles(f);
                        try {
                            f.delete();
                        } catch (Exception e) {
                            Logger.error(e.getMessage());
                        }
                    }
                }
            }
            if (root.exists()) {
                root.delete();
            }
        }
    }

    /**
     * Lists only the direct children of path, keeping directories or regular files depending on
     * dirOnly, as path strings built from path and the child name. listFiles returns null for a
     * missing or non-directory path, and the loop then throws NullPointerException.
     */
    public static List<String> getFiles(String path, boolean dirOnly) {
        List<String> arr = new ArrayList<>();
        File folder = new File(path);
        for (File file : folder.listFiles()) {
            if (dirOnly) {

                if (file.isDirectory()) {
                    arr.add(file.toString());
                }

            } else {
                if (file.isFile()) {
                    arr.add(file.toString());
                }
            }
        }

        return arr;
    }

    /**
     * 校验文件md5 值
     *
     * @param md5value 期望的值
     * @param filePath md5 校验的文件绝对路径
     * @return true 表示两个值相等；false 表示 两值不想同
     */
    public static boolean checkFileMd5(String filePath, String md5value) {
        // An empty expected value counts as a match, while a missing file or an unreadable digest
        // fails. The comparison is case-sensitive against the lowercase hex that getFileMD5
        // produces, so an expected value containing uppercase A to F never matches.
        if (TextUtils.isEmpty(md5value)) return true;
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        String calculatedDigest = getFileMD5(filePath);
        if (calculatedDigest == null) {
            return false;
        }
        return md5value.equals(calculatedDigest);
    }

    /**
     * 获取文件的MD5值
     */
    public static String getFileMD5(String fileAbsolutePath) {
        // Returns null when the file cannot be opened or MD5 is unavailable. Otherwise the file is
        // streamed into the digest in 1 KB reads.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(fileAbsolutePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fis == null) {
            return null;
        }
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if (md == null) {
            return null;
        }
        byte[] buffer = new byte[1024];
        int length = -1;
        try {
            while ((length = fis.read(buffer, 0, 1024)) != -1) {
                md.update(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Signum 1 keeps the 16 digest bytes positive, and %032x pads with leading zeros. So a
        // digest starting with byte 0x0f still yields 32 characters, beginning with 0f.
        BigInteger bigInt = new BigInteger(1, md.digest());
        return String.format("%032x", bigInt);
    }
}
