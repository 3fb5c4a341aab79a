/*
 * Maps share images from URLs, Base64 text, in-memory bitmaps and drawable resources to files in a
 * "share" cache folder, so each source has one local path. fileFor names each file by the MD5 hex
 * of a source key. That lets the Base64, URL and resource paths treat an existing file as already
 * saved. A URL image is copied from Glide's download on a ThreadPoolManager thread, so
 * getLocalPathFromPath and getBitmapFromPath return null for that URL until saveUrlImageToLocal
 * has finished.
 */
package com.dortemex.android.lib.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.bumptech.glide.Glide;
import com.dortemex.android.lib.util.thread.ThreadPoolManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Images of a share: each source (URL, Base64 text, bitmap, resource) is kept as a JPEG in the cache folder
 * "share", named by the MD5 of the source, so the share SDKs get a local path. URLs are downloaded in the
 * background by save*; the get* forms answer null while that file is not there yet.
 */
public class BitmapUtils {
    /**
     * Longest side, in pixels, of a thumbnail made by getBitmapFromPath; smaller images are
     * returned unscaled.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Uses the external cache folder when getExternalCacheDir returns one, else the internal
     * cache. mkdirs runs on every call so the folder exists before any write; its result does not
     * matter when the folder is already there.
     */
    private static File dir(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, "share");
        dir.mkdirs();
        return dir;
    }

    /**
     * The same URL, Base64 text, bitmap key or "res:" id always yields the same file name, which
     * is what lets an existence check stand in for a cache lookup.
     */
    private static File fileFor(Context context, String source) {
        return new File(dir(context), md5(source) + ".jpg");
    }

    /**
     * Builds the digest as two lowercase hex digits per byte, 32 characters in all; b & 0xFF turns
     * each signed byte into 0..255, so -1 prints as ff.
     */
    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Fallback name from String.hashCode when MD5 is unavailable; it may start with a
            // minus sign.
            return String.valueOf(text.hashCode());
        }
    }

    /**
     * Key for an in-memory bitmap from its identity hash and generation id; the generation id
     * changes when the pixels are modified, so an edited bitmap gets a new file name.
     */
    private static String bitmapKey(Bitmap bitmap) {
        return "bitmap:" + System.identityHashCode(bitmap) + ":" + bitmap.getGenerationId();
    }

    /**
     * Encodes as JPEG at quality 90 and returns the absolute path, or null for a null bitmap or an
     * IO error.
     */
    private static String write(File file, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isUrl(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    // ---- saving ----

    public static String saveBase64ImageToLocal(Context context, String base64) {
        // Keyed by the whole text, including any data-URI prefix, so the same image with a
        // different prefix gets its own file.
        File file = fileFor(context, base64);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        // Text that does not decode gives null here, and nothing is written.
        byte[] bytes = getByteArrayFromBase64(base64);
        if (bytes == null) {
            return null;
        }
        try {
            // Writes the decoded bytes as they are, so the file keeps its .jpg name whatever
            // format the bytes hold.
            Files.write(file.toPath(), bytes);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /** Downloads the image in the background into its cache file. */
    public static void saveUrlImageToLocal(Context context, String url, boolean isThumbnail) {
        // The application context keeps the background task from holding on to the caller's
        // activity.
        final Context app = context.getApplicationContext();
        final File file = fileFor(app, url);
        // Only a finished download is seen here, so calls made while a download is running each
        // start their own task.
        if (file.exists()) {
            return;
        }
        ThreadPoolManager.getInstance().execute(() -> {
            File tmp = null;
            try {
                // Blocks this pool thread until Glide has the file in its own cache.
                File cached = Glide.with(app).asFile().load(url).submit().get();
                // Copies into a temp file in the same folder and then renames it atomically, so a
                // file.exists() check never sees a half-copied image.
                tmp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
                Files.copy(cached.toPath(), tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
                Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.ATOMIC_MOVE);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // After a successful move the temp file is gone and delete just returns false;
                // after a failure it removes the leftover.
                if (tmp != null) {
                    tmp.delete();
                }
            }
        });
    }

    public static String saveBitmapImageToLocal(Context context, Bitmap bitmap) {
        // Writes a new file on every call, with no existence check.
        return bitmap == null ? null : write(fileFor(context, bitmapKey(bitmap)), bitmap);
    }

    public static String saveResImageToLocal(Context context, int resId) {
        File file = fileFor(context, "res:" + resId);
        // Decodes the resource only when no file exists yet; a resource that cannot be decoded
        // gives null.
        return file.exists() ? file.getAbsolutePath() : write(file, getBitmapFromResId(context, resId));
    }

    // ---- local paths ----

    /** A local file as it is; a URL's downloaded copy (null until it is there). */
    public static String getLocalPathFromPath(Context context, String path) {
        if (path == null) {
            return null;
        }
        // A URL maps to its cache file; any other string is taken as a file path. Either way the
        // result is null while the file is absent.
        File file = isUrl(path) ? fileFor(context, path) : new File(path);
        return file.exists() ? file.getAbsolutePath() : null;
    }

    public static String getLocalPathFromResId(Context context, int resId) {
        // Writes the resource's file on first use, then returns the existing file's path.
        return saveResImageToLocal(context, resId);
    }

    public static String getLocalPathFromBitmap(Context context, Bitmap bitmap) {
        return saveBitmapImageToLocal(context, bitmap);
    }

    public static String getLocalPathFromBase64(Context context, String base64) {
        return base64 == null ? null : saveBase64ImageToLocal(context, base64);
    }

    // ---- bitmaps ----

    public static byte[] getByteArrayFromBase64(String base64) {
        if (base64 == null) {
            return null;
        }
        // Strips a data-URI prefix: for "data:image/png;base64,AAAA" only the text after "base64,"
        // (7 characters) is decoded.
        int comma = base64.indexOf("base64,");
        try {
            return Base64.decode(comma >= 0 ? base64.substring(comma + 7) : base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // Malformed Base64 gives null rather than an exception.
            return null;
        }
    }

    public static Bitmap getBitmapFromBase64(String base64) {
        byte[] bytes = getByteArrayFromBase64(base64);
        // Null when BitmapFactory cannot decode the bytes as an image.
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The image at a local path or a URL's downloaded copy; thumbnails are scaled to 150 px at most. */
    public static Bitmap getBitmapFromPath(Context context, String path, boolean isThumbnail) {
        String local = getLocalPathFromPath(context, path);
        if (local == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(local);
        if (bitmap == null || !isThumbnail) {
            return bitmap;
        }
        // Shrink factor capped at 1. A 600x300 bitmap gives 150/600 = 0.25 and becomes 150x75; a
        // 100x80 one gives 1 and is returned as it is.
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // Math.max(1, ...) keeps a very thin image from rounding to zero: 1000x2 at 0.15 gives a
        // height of 0.3, which becomes 1.
        return scale >= 1f ? bitmap : Bitmap.createScaledBitmap(bitmap,
                Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }

    public static Bitmap getBitmapFromResId(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
