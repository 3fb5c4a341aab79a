/*
 * Hands PhotoUtil a picked-photo result for a white 720x960 JPEG written locally, then checks the
 * callback's path and album flag. It decodes the file at that path: the photo must come back as a
 * new file of the same size, with darker watermark pixels in the bottom-left band and white at the
 * top right. Native graphics mode is used so that compressing, decoding and drawing text produce
 * real pixels.
 */
package com.dortemex.android.platform.takephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.dortemex.android.platform.takephoto.photo.PhotoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoUtilTest {

    @Test
    public void aPickedPhotoComesBackStampedWithTheWatermarkAndTheAlbumWish() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        Bitmap white = Bitmap.createBitmap(720, 960, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            white.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        List<String> paths = new ArrayList<>();
        List<Boolean> albumWishes = new ArrayList<>();
        PhotoUtil photoUtil = new PhotoUtil(activity, "tech/support");
        photoUtil.setEditType(1);
        photoUtil.setNeedWaterTime(true);
        photoUtil.setWaterMsg("门店巡检");
        photoUtil.setSaveResourceToLibrary(true);
        // The callback receives the output path and the setSaveResourceToLibrary wish; each list
        // must hold exactly one entry afterwards.
        photoUtil.setTakePhotoCallBack((path, save) -> {
            paths.add(path);
            albumWishes.add(save);
        });

        // The pick result is delivered directly, as RESULT_OK with the file URI, without starting
        // any picker.
        photoUtil.onActivityResult(PhotoUtil.REQUEST_PICK_PHOTO, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        assertEquals(1, paths.size());
        assertEquals(List.of(true), albumWishes);
        // The path must differ from the picked file, so the stamped photo is written to a new
        // file.
        assertNotEquals(picked.getAbsolutePath(), paths.get(0));
        Bitmap stamped;
        try (java.io.InputStream in = new java.io.BufferedInputStream(new java.io.FileInputStream(paths.get(0)))) {
            stamped = BitmapFactory.decodeStream(in);
        }
        assertEquals(720, stamped.getWidth());
        assertEquals(960, stamped.getHeight());
        boolean marked = false;
        // Samples every 4th pixel of the bottom 100 rows (860..959) in the left half (0..359). A
        // red channel below 200 on the white photo counts as drawn text, and the scan stops at the
        // first hit.
        for (int y = 860; y < 960 && !marked; y += 4) {
            for (int x = 0; x < 360 && !marked; x += 4) {
                marked = Color.red(stamped.getPixel(x, y)) < 200;
            }
        }
        assertTrue("the watermark's text is drawn at the bottom left", marked);
        // Pixel (700, 20), near the top right, must stay almost white (red above 240), so the
        // watermark does not spread across the picture.
        assertTrue("the top right stays white", Color.red(stamped.getPixel(700, 20)) > 240);
    }
}
