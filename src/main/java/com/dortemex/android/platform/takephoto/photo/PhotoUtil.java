/*
 * Drives the photo flow for a host activity: the host forwards its permission and activity results
 * here, and PhotoUtil launches the camera, gallery or crop intent and finishes the photo when the
 * matching result arrives. photoPath carries the target file from launching an intent to its
 * result, so one instance serves one flow at a time. With edit type 2 a taken or picked file goes
 * to cropping. Otherwise it goes through the watermark when time, text or logo is set, then
 * through optional compression to the callback. The static helpers compose a watermark view onto a
 * photo file and need no instance.
 */
package com.dortemex.android.platform.takephoto.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dortemex.android.lib.util.FileUtils2;
import com.dortemex.android.lib.util.ImageFileUtils;
import com.dortemex.android.platform.takephoto.model.VideoModel;
import com.dortemex.android.platform.widget.group.THWaterMaskView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes a photo with the system camera (request 8001) or picks one from the album (8002), crops it (8003, edit
 * type 2) or stamps it with a watermark (time, text, app logo), and hands the file to the callback. Camera and
 * storage are asked for with request code 4: the host's permission result calls onPermissionAllowed.
 */
public class PhotoUtil {
    public static final int REQUEST_TAKE_PHOTO = 8001;
    public static final int REQUEST_PICK_PHOTO = 8002;
    public static final int REQUEST_CROP_PHOTO = 8003;
    public static final int REQUEST_PERMISSION = 4;

    public interface TakePhotoCallBack {
        /**
         * @param saveResourceToLibrary the caller's wish to also keep the photo in the album
         */
        void onTakePhoto(String path, boolean saveResourceToLibrary);
    }

    public interface PermissionAllowedCallBack {
        void onAllowed();
    }

    public interface WaterPicCallback {
        void makeSuccess(String waterPicPath);
    }

    private final Activity activity;
    private final String dir;
    private final boolean compress;
    private TakePhotoCallBack takePhotoCallBack;
    private PermissionAllowedCallBack permissionAllowedCallBack;
    private int editType;
    private boolean needWaterTime;
    private boolean needLogoWaterPic;
    private boolean saveResourceToLibrary;
    private String waterMsg = "";
    private String appChannel;
    private String photoPath;

    public PhotoUtil(Activity activity, String dir) {
        this(activity, dir, false);
    }

    /**
     * @param dir      folder under the app's storage the photos go to
     * @param compress scale the result down to at most 1920 px and JPEG quality 80
     */
    public PhotoUtil(Activity activity, String dir, boolean compress) {
        this.activity = activity;
        // An empty folder name falls back to "photo".
        this.dir = TextUtils.isEmpty(dir) ? "photo" : dir;
        this.compress = compress;
    }

    public void setTakePhotoCallBack(TakePhotoCallBack takePhotoCallBack) {
        this.takePhotoCallBack = takePhotoCallBack;
    }

    public void setPermissionAllowedCallBack(PermissionAllowedCallBack permissionAllowedCallBack) {
        this.permissionAllowedCallBack = permissionAllowedCallBack;
    }

    /**
     * 1: the photo as taken (with the watermarks set), 2: cropped square first.
     */
    public void setEditType(int editType) {
        this.editType = editType;
    }

    public void setNeedWaterTime(boolean needWaterTime) {
        this.needWaterTime = needWaterTime;
    }

    public void setNeedLogoWaterPic(boolean needLogoWaterPic) {
        this.needLogoWaterPic = needLogoWaterPic;
    }

    public void setSaveResourceToLibrary(boolean saveResourceToLibrary) {
        this.saveResourceToLibrary = saveResourceToLibrary;
    }

    public void setWaterMsg(String waterMsg) {
        // Null becomes "" because an empty message is what turns the text watermark off.
        this.waterMsg = waterMsg == null ? "" : waterMsg;
    }

    /**
     * The channel whose logo the logo watermark shows; the app's label when not set.
     */
    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    /**
     * Runs the permission callback at once when camera and storage are granted, else asks for them (code 4).
     */
    public void checkCameraPermission() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean granted = true;
        for (String permission : permissions) {
            // &= keeps granted true only if every listed permission is held.
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onPermissionAllowed();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSION);
        }
    }

    public void onPermissionAllowed() {
        if (permissionAllowedCallBack != null) {
            permissionAllowedCallBack.onAllowed();
        }
    }

    public void takePhoto() {
        // The target file is chosen before launch and kept in photoPath, since the camera writes
        // to it and returns no path.
        photoPath = FileUtils2.generatePath(activity, dir, ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils2.getFileUri(activity, new File(photoPath)));
        // These flags let the camera app write to and read the Uri of our file.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    public void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for all three requests.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_TAKE_PHOTO) {
            handlePhoto(photoPath);
        } else if (requestCode == REQUEST_PICK_PHOTO && data != null && data.getData() != null) {
            // A picked image is used in place when its file path is readable; otherwise it is
            // copied into our folder first.
            handlePhoto(copyToOwnFile(data.getData()));
        } else if (requestCode == REQUEST_CROP_PHOTO) {
            // The crop wrote to the photoPath chosen in handlePhoto, and a cropped photo goes to
            // delivery without a watermark.
            deliver(photoPath);
        }
    }

    private void handlePhoto(String path) {
        // A missing or unreadable path, such as from a failed copy, ends the flow without a
        // callback.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return;
        }
        if (editType == 2) {
            // Cropping writes a new file, so photoPath now points at the crop's output, ready for
            // the REQUEST_CROP_PHOTO result.
            photoPath = FileUtils2.generatePath(activity, dir, ".jpg");
            Intent crop = new Intent("com.android.camera.action.CROP");
            crop.setDataAndType(FileUtils2.getFileUri(activity, new File(path)), "image/*");
            crop.putExtra("crop", "true");
            crop.putExtra("aspectX", 1);
            crop.putExtra("aspectY", 1);
            crop.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils2.getFileUri(activity, new File(photoPath)));
            crop.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(crop, REQUEST_CROP_PHOTO);
            return;
        }
        String result = path;
        // Any one of time, text or logo turns the watermark on; with none set, the file goes out
        // unchanged.
        if (needWaterTime || !TextUtils.isEmpty(waterMsg) || needLogoWaterPic) {
            THWaterMaskView waterView = new THWaterMaskView(activity);
            if (needWaterTime) {
                Date now = new Date();
                waterView.setDataTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now),
                        new SimpleDateFormat("HH:mm", Locale.CHINA).format(now));
            } else {
                waterView.setDataTime("", "");
            }
            waterView.setShopName(needLogoWaterPic ? logoText() : "");
            waterView.setAddress(waterMsg);
            // On failure composeBitmap returns the input path, so the unmarked photo is delivered.
            result = composeBitmap(activity, waterView, path);
        }
        deliver(result);
    }

    private void deliver(String path) {
        if (compress) {
            path = compress(path);
        }
        // Nothing is delivered for an empty path.
        if (takePhotoCallBack != null && !TextUtils.isEmpty(path)) {
            takePhotoCallBack.onTakePhoto(path, saveResourceToLibrary);
        }
    }

    private String logoText() {
        return TextUtils.isEmpty(appChannel) ? String.valueOf(activity.getApplicationInfo().loadLabel(activity.getPackageManager())) : appChannel;
    }

    private String copyToOwnFile(Uri uri) {
        String path = getPath(uri);
        // The provider's file path is preferred when it can be read; the stream is copied only
        // when it cannot.
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        String copy = FileUtils2.generatePath(activity, dir, ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             FileOutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // Copying goes on until read reports the end (-1) or 0 bytes.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy;
        } catch (Exception e) {
            e.printStackTrace();
            // A null here makes handlePhoto stop.
            return null;
        }
    }

    private String compress(String path) {
        Bitmap bitmap = loadUpright(path);
        if (bitmap == null) {
            return path;
        }
        // The longest edge is scaled down to 1920 and never enlarged. A 4000x3000 photo gets
        // 1920/4000 = 0.48 and becomes 1920x1440; a 1600x1200 one keeps scale 1 and is only
        // re-encoded.
        float scale = Math.min(1f, 1920f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        String out = FileUtils2.generatePath(activity, dir, ".jpg");
        // If writing fails, the uncompressed file is used instead.
        return save(bitmap, out, 80) ? out : path;
    }

    /**
     * The file path behind a content or file Uri (null when the provider has none).
     */
    public String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri carries the path itself; anything else is looked up in the provider's DATA
        // column, which may hold null.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public VideoModel getVideoInfo(Uri uri) {
        VideoModel model = new VideoModel();
        model.path = getPath(uri);
        if (model.path == null) {
            // With no file path there is no model at all.
            return null;
        }
        try (Cursor cursor = activity.getContentResolver().query(uri,
                new String[]{MediaStore.Video.VideoColumns.DURATION, MediaStore.MediaColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                model.duration = cursor.getLong(0);
                model.size = cursor.getLong(1);
            }
        } catch (Exception e) {
            // If the query throws, the size comes from the file and the duration stays 0; an empty
            // cursor leaves both at 0.
            model.size = new File(model.path).length();
        }
        return model;
    }

    /**
     * The watermark of a shop visit: time, shop name and address, where the photo was taken and its distance to
     * the shop in metres.
     */
    public static View createWaterView(Activity activity, String shopAddress, String shopName, String address, String distance) {
        THWaterMaskView waterView = new THWaterMaskView(activity);
        Date now = new Date();
        waterView.setDataTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now), new SimpleDateFormat("HH:mm", Locale.CHINA).format(now));
        // The shop's address is appended to its name only when present.
        waterView.setShopName(TextUtils.isEmpty(shopAddress) ? shopName : shopName + " " + shopAddress);
        waterView.setAddress(address + " 距门店" + distance + "米");
        return waterView;
    }

    /**
     * Draws the watermark view along the bottom-left of the photo at path, writes a new JPEG and returns its path
     * (the original path when the photo cannot be read).
     */
    public static String composeBitmap(Activity activity, View waterView, String path) {
        Bitmap photo = loadUpright(path);
        if (photo == null) {
            return path;
        }
        Bitmap composed = photo.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(composed);
        float density = activity.getResources().getDisplayMetrics().density;
        // The view is laid out as if on a screen 360 dp wide, then scaled to the photo's width.
        // With density 3 and a 2160 px photo, 360*3 = 1080 gives scale 2, so the view is at most
        // 1080 px wide and is drawn twice as large.
        float scale = composed.getWidth() / (360f * density);
        int widthSpec = View.MeasureSpec.makeMeasureSpec((int) (composed.getWidth() / scale), View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec((int) (composed.getHeight() / scale), View.MeasureSpec.AT_MOST);
        waterView.measure(widthSpec, heightSpec);
        waterView.layout(0, 0, waterView.getMeasuredWidth(), waterView.getMeasuredHeight());
        canvas.save();
        // The scaled view's bottom edge sits on the photo's bottom edge: y is the photo height
        // minus the scaled view height.
        canvas.translate(0, composed.getHeight() - waterView.getMeasuredHeight() * scale);
        canvas.scale(scale, scale);
        waterView.draw(canvas);
        canvas.restore();
        String out = FileUtils2.generatePath(activity, "water", ".jpg");
        // The result is saved as JPEG quality 90 in the "water" folder; a write failure returns
        // the input path.
        return save(composed, out, 90) ? out : path;
    }

    /**
     * Stamps waterMsg (and the time) on the photo at path into "name_water.jpg" and reports the new path.
     */
    public static void getWateredPicUrl(Activity activity, String path, String name, String waterMsg, WaterPicCallback callback) {
        THWaterMaskView waterView = new THWaterMaskView(activity);
        Date now = new Date();
        waterView.setDataTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now), new SimpleDateFormat("HH:mm", Locale.CHINA).format(now));
        waterView.setShopName("");
        waterView.setAddress(waterMsg);
        String composed = composeBitmap(activity, waterView, path);
        // The watermarked file is renamed inside its own folder. If composing failed, composed
        // equals path, and the input is left alone and returned.
        File named = new File(new File(composed).getParentFile(), name + "_water.jpg");
        String result = !composed.equals(path) && new File(composed).renameTo(named) ? named.getAbsolutePath() : composed;
        if (callback != null) {
            // The callback runs synchronously on the calling thread.
            callback.makeSuccess(result);
        }
    }

    public static String getDefaultWaterMsg() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static Bitmap loadUpright(String path) {
        Bitmap bitmap;
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            // The whole photo is decoded at full size.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        // The bitmap is turned by the degrees ImageFileUtils.getBitmapDegree reports for the file,
        // so it comes out upright; at 0 degrees the decoded bitmap is returned as is.
        int degree = ImageFileUtils.getBitmapDegree(path);
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static boolean save(Bitmap bitmap, String path, int quality) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            // compress's own result is returned, so a false from the encoder counts as a failure,
            // like an exception.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
