/*
 * Reads assets through AssetManager: getFromAssets decodes a whole asset as UTF-8 text, and
 * copyFiles walks an asset tree recursively. Both use the copy loop at the end. Errors are logged
 * and turned into "" or false rather than thrown.
 */
package cn.DorteMex.ew.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads bundled assets: a text file, or a whole asset folder copied to the device.
 */
public class AssetCopier {

    /**
     * The asset's text, or "" when it is missing.
     */
    public static String getFromAssets(String fileName, AssetManager assets) {
        try (InputStream in = assets.open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.e("AssetCopier " + fileName + " " + e.getMessage());
            return "";
        }
    }

    /**
     * Copies the asset folder (or file) assetPath into destPath; false when anything fails.
     */
    public static boolean copyFiles(Context context, String assetPath, String destPath) {
        AssetManager assets = context.getAssets();
        try {
            String[] children = assets.list(assetPath);
            // An empty listing is taken to mean a file. A path that names nothing also lands here,
            // and then open throws, so the method returns false.
            if (children == null || children.length == 0) {
                File target = new File(destPath);
                // A destPath ending in the separator is treated as a directory: assetPath
                // "web/a.js" with destPath "/data/out/" writes "/data/out/a.js".
                if (destPath.endsWith(File.separator)) {
                    target = new File(target, new File(assetPath).getName());
                }
                // The result of mkdirs is ignored; if the directory is still missing,
                // FileOutputStream fails and the method returns false.
                target.getParentFile().mkdirs();
                try (InputStream in = assets.open(assetPath); OutputStream out = new FileOutputStream(target)) {
                    copy(in, out);
                }
                return true;
            }
            File folder = new File(destPath);
            // An existing folder is reused rather than emptied, and FileOutputStream overwrites
            // files of the same name in it.
            if (!folder.exists() && !folder.mkdirs()) {
                return false;
            }
            for (String child : children) {
                // Stops at the first child that fails and returns false, leaving the children
                // copied so far on disk.
                if (!copyFiles(context, assetPath + "/" + child, new File(folder, child).getPath())) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            Logger.e("AssetCopier " + assetPath + " " + e.getMessage());
            return false;
        }
    }

    /**
     * Closes neither stream; the callers' try-with-resources own them.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
