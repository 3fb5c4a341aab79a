/*
 * Lets the user edit a photo, read from the path in the "picUrl" extra, either by placing stickers
 * on it or by painting a mosaic over it, and returns the edited image as a JPEG path. onCreate
 * measures the screen. initViews then decodes a downsampled bitmap with its rotation corrected and
 * stacks an OperateView (sticker mode) and a DrawMosaicView (mosaic mode) in one container, with
 * only one of them visible at a time. The shared bitmap field first holds the loaded image; on
 * save it is replaced by the rendered result of whichever mode is active. Saving waits for storage
 * permission, reached either through the request callback or through onRequestPermissionsResult,
 * and then saveBitmap writes the file and finishes with RESULT_OK.
 */
package com.dortemex.android.platform.takephoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.lib.permission.dialog.PermissionBuilder;
import com.dortemex.android.lib.permission.dialog.PermissionRequest;
import com.dortemex.android.lib.permission.dialog.listener.PermissionCallback;
import com.dortemex.android.lib.permission.dialog.listener.RequestResultListener;
import com.dortemex.android.lib.util.BatteryUtils;
import com.dortemex.android.lib.util.FileUtils2;
import com.dortemex.android.lib.util.ImageFileUtils;
import com.dortemex.android.lib.util.ScreenUtils2;
import com.dortemex.android.lib.util.ToastManager;
import com.dortemex.android.lib.util.app.ActivityHooks;
import com.dortemex.android.lib.util.app.UiUtils;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.platform.takephoto.image.ImageUtil;
import com.dortemex.android.platform.takephoto.mosaic.DrawMosaicView;
import com.dortemex.android.platform.takephoto.mosaic.MosaicUtil;
import com.dortemex.android.platform.takephoto.picture.ImageObjectFactory;
import com.dortemex.android.platform.takephoto.picture.OperateView;
import com.dortemex.android.platform.takephoto.picture.StickerObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoEdit3Activity extends FragmentActivity implements View.OnClickListener {
    private LinearLayout smearStyleLayout;
    private SeekBar smearSizeSeekBar;
    private TextView smearSizeText;
    private TextView shadeText;
    private TextView smearText;
    private TextView backText;
    private LinearLayout saveLayout;
    private RelativeLayout editContainer;
    private OperateView operateView;
    private TextView eraserText;
    private ImageObjectFactory stickerFactory;
    /**
     * True while sticker mode is active; it decides what the eraser button clears and which view
     * is rendered when saving.
     */
    private boolean isShadeMode;
    private DrawMosaicView mosaicView; // 绘制马赛克的View
    /**
     * Holds the downsampled source image after loading and the edited result once save is tapped;
     * saveBitmap compresses whatever it holds at that moment.
     */
    private Bitmap bitmap;
    private String picPath;
    private String imgName = "";

    /**
     * Usable screen size in pixels, with the status bar taken off the height; loadScaledBitmap
     * uses both as its target box.
     */
    int screenWidth;
    int screenHeight;
    int toolbarHeight;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityHooks.hookOrientation(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.platform_take_photo_photoedit3_activity);

        toolbarHeight = (int) getResources().getDimension(R.dimen.platform_take_photo_th_height_60);
        try {
            picPath = getIntent().getStringExtra("picUrl");
            // A missing extras bundle makes this call throw, which lands in the catch below and
            // closes the activity.
            imgName = getIntent().getExtras().getString("imgName");
            editContainer = (RelativeLayout) findViewById(R.id.edit_container);

            System.gc();
            // Screen metrics live in static fields of ScreenUtils2 and are measured only while the
            // width is still zero, so later screens reuse the first measurement.
            if (ScreenUtils2.screenWidth == 0) {
                ScreenUtils2.getScreenInfo(this);
            }
            screenWidth = ScreenUtils2.screenWidth;
            screenHeight = ScreenUtils2.screenHeight - ScreenUtils2.statusBarHeight;

            // Any exception from reading the extras or building the editor is caught and printed,
            // a message is shown and the activity closes.
            initViews();


        } catch (Exception exception) {
            exception.printStackTrace();
            showToast("图片加载失败");
            exitActivity();
        }


        BatteryUtils.hideBottomUIMenu(this);
    }


    private void initViews() {
        smearStyleLayout = (LinearLayout) findViewById(R.id.smear_style);
        smearSizeSeekBar = (SeekBar) findViewById(R.id.smear_size);
        smearSizeText = (TextView) findViewById(R.id.tv_smear_size);
        shadeText = (TextView) findViewById(R.id.tv_shade);
        smearText = (TextView) findViewById(R.id.tv_smear);
        eraserText = (TextView) findViewById(R.id.eraser_picker);
        backText = (TextView) findViewById(R.id.back);
        saveLayout = (LinearLayout) findViewById(R.id.ll_save);

        // loadScaledBitmap swallows its own decode failures and leaves bitmap null, so this check
        // turns them into an exception for onCreate's catch.
        loadScaledBitmap();
        if (bitmap == null) {
            throw new IllegalStateException("图片加载失败");
        }

        // Division happens before multiplication: a 1080 px screen gives 1080 / 3 * 4 = 1440 wide
        // by 1080 high, while 1000 px gives 333 * 4 = 1332.
        int squareScreenWidth = screenWidth / 3 * 4;

        //按4:3的宽高比布局
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(squareScreenWidth, screenWidth);
        // Editing starts in sticker mode, which matches the mosaic view being added hidden below.
        isShadeMode = true;

        stickerFactory = new ImageObjectFactory(this);
        operateView = new OperateView(this, bitmap);
        operateView.setLayoutParams(params);
        editContainer.addView(operateView);

        mosaicView = new DrawMosaicView(this);

        mosaicView.setMosaicBackgroundResource(bitmap);
        mosaicView.setLayoutParams(params);
        mosaicView.setMosaicResource(MosaicUtil.getMosaic(bitmap));
        // Brush width starts at 20, and the seek bar and its label are set to the same value so
        // all three agree.
        mosaicView.setMosaicBrushWidth(20);

        smearSizeSeekBar.setProgress(20);
        smearSizeText.setText("20");

        // Added after operateView, so in the RelativeLayout it draws on top whenever it is made
        // visible.
        mosaicView.setVisibility(View.GONE);
        editContainer.addView(mosaicView);

        saveLayout.setOnClickListener(this);
        backText.setOnClickListener(this);
        shadeText.setOnClickListener(this);
        smearText.setOnClickListener(this);
        eraserText.setOnClickListener(this);
        smearSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows the thumb live, but the brush width changes only when the drag
                // ends.
                smearSizeText.setText(Integer.toString(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reads the width back from the label text, which onProgressChanged keeps equal to
                // the progress value.
                mosaicView.setMosaicBrushWidth(Integer.parseInt(smearSizeText.getText()
                        .toString()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Mosaic mode shows the brush-size controls and swaps which editing view is visible; the
        // blue text marks the active mode.
        if (viewId == R.id.tv_smear) {
            isShadeMode = false;
            smearStyleLayout.setVisibility(View.VISIBLE);
            operateView.setVisibility(View.GONE);
            mosaicView.setVisibility(View.VISIBLE);
            smearText.setTextColor(Color.BLUE);
            shadeText.setTextColor(Color.WHITE);
        } else if (viewId == R.id.tv_shade) {
            isShadeMode = true;
            smearStyleLayout.setVisibility(View.GONE);
            operateView.setVisibility(View.VISIBLE);
            mosaicView.setVisibility(View.GONE);

            // Each tap here decodes the sticker drawable again and adds one more sticker, even
            // when sticker mode is already active.
            Bitmap BC = BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.platform_take_photo_stricker_pic);

            StickerObject stickerObject = stickerFactory.getImageObject(BC, operateView, 5, 150, 100);

            operateView.addItem(stickerObject);
            smearText.setTextColor(Color.WHITE);
            shadeText.setTextColor(Color.BLUE);

            showToast("多指操作进行图片的缩放和旋转！");
        } else if (viewId == R.id.eraser_picker) {
            // The eraser acts on the active mode: in sticker mode it removes an item only when
            // isModify reports one, and in mosaic mode it clears the whole mosaic.
            if (isShadeMode) {
                if (operateView.isModify()) {
                    operateView.delItem();
                }
            } else {
                mosaicView.clear();
            }
        } else if (viewId == R.id.ll_save) {
            // save() runs in both modes, and then the bitmap field is overwritten with the
            // rendered output, so the loaded source image is no longer referenced here.
            operateView.save();
            if (isShadeMode) {
                bitmap = ImageUtil.getbitmap(this, operateView);
            } else {
                bitmap = mosaicView.getMosaicBitmap();
            }

            // With storage access already granted, the callback saves at once; otherwise saving
            // happens later through onRequestPermissionsResult and onPermissionsAllowed.
            // Cancelling does nothing and leaves the user in the editor.
            PermissionRequest.requestStorage(this, new PermissionCallback() {
                @Override
                public void onHasPermission() {
                    saveBitmap();
                }

                @Override
                public void onUserCancelPermission(final String... permissions) {

                }
            });

        } else if (viewId == R.id.back) {
            exitActivity();
        }
    }


    /**
     * 保存bitmap
     */
    private void saveBitmap() {
        // A null or empty path aborts with a message, and the activity stays open.
        String path = FileUtils2.generatePath(this, "used_car", ".jpg");
        if (TextUtils.isEmpty(path)) {
            showToast("保存图片失败");
            return;
        }
        File file = new File(path);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            //压缩截图，输出到文件中
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos)) {
                showToast("保存图片失败");
                return;
            }

            Intent intent = new Intent();
            // The caller gets the absolute path back under the same "picUrl" key that carried the
            // input.
            intent.putExtra("picUrl", file.getAbsolutePath());
            setResult(RESULT_OK, intent);
            finish();

        } catch (Exception e) {
            // Any failure while opening or writing the file keeps the activity open after showing
            // a message.
            e.printStackTrace();
            showToast("保存图片失败");
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 加载适配缩放后的bitmap
     */
    private void loadScaledBitmap() {

        int screenWidth = this.screenWidth;
        int screenHeight = this.screenHeight;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // h is the longer and w the shorter screen side, so the target box is portrait whatever
        // the current orientation; for example, 2160x1080 gives h=2160 and w=1080.
        int h = screenWidth > screenHeight ? screenWidth : screenHeight;
        int w = screenWidth > screenHeight ? screenHeight : screenWidth;

        LogUtil2.i("图片背景", w + "  " + h);
        // degree decides whether width and height are swapped below, and it is applied as a
        // rotation at the end.
        int degree = ImageFileUtils.getBitmapDegree(picPath);

        LogUtil2.e("degree", "图片旋转角度" + degree);

        try {
            //获取原图的宽高以做适配
            BitmapFactory.decodeFile(picPath, options);

            if (degree == 90 || degree == 270) {

                LogUtil2.i("图片宽高", options.outHeight + "  " + options.outWidth+ "  " + options.outMimeType);
                LogUtil2.i("图片宽高比", (float) options.outHeight / options.outWidth != 0.5625f ? ((float)options.outHeight / options.outWidth + "") : "9/16");
            } else {
                LogUtil2.i("图片宽高", options.outWidth + "  " + options.outHeight + "  " + options.outMimeType);
                LogUtil2.i("图片宽高比", (float) options.outWidth / options.outHeight != 0.5625f ? ((float)options.outWidth / options.outHeight + "") : "9/16");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sides are taken in upright orientation. Example: a 4000x3000 photo at degree 0 against
        // w=1080 and h=2160 gives be_h = ceil(3000/2160) = 2 and be_w = ceil(4000/1080) = 4, so
        // inSampleSize becomes 4.
        int bh = degree == 90 || degree == 270 ? options.outWidth : options.outHeight;
        int be_h = (int) (Math.ceil(bh / (float) h));//求出高的缩放比例

        int bw = degree == 90 || degree == 270 ? options.outHeight : options.outWidth;
        int be_w = (int) (Math.ceil(bw / (float) w));//求出宽的缩放比例
        LogUtil2.i("图片缩放比率", be_w + "  " + be_h);
        // When both ratios are 1 or less, the default sample size is kept and small images decode
        // at full size; otherwise the larger ratio is used so that both sides fit.
        if (be_h > 1 || be_w > 1) {
            if (be_h > be_w) {
                options.inSampleSize = be_h;
            } else {
                options.inSampleSize = be_w;
            }
        }

        //解码图片
        options.inJustDecodeBounds = false;
        //允许可清除
        options.inPurgeable = true;
        //允许共享
        options.inInputShareable = true;

        try {
            Bitmap decodedBitmap  =  BitmapFactory.decodeFile(picPath, options);
            LogUtil2.i("图片", "bitmap1大小  " + getBitmapSize(decodedBitmap));
            LogUtil2.i("图片", "bitmap1.getByteCount  " + decodedBitmap.getByteCount());
            LogUtil2.i("图片", "bitmap1.getDensity    " + decodedBitmap.getDensity());
            LogUtil2.i("图片", "bitmap1.getHeight     " + decodedBitmap.getHeight());
            LogUtil2.i("图片", "bitmap1.getRowBytes   " + decodedBitmap.getRowBytes());

            // After the full decode, outWidth and outHeight describe the sampled bitmap; for 90
            // and 270 degrees they are swapped so the scales compare the upright image with w and
            // h.
            int rotatedWidth = degree == 90 || degree == 270 ? options.outHeight : options.outWidth;
            float scaleWidth = ((float) w) / rotatedWidth;
            int rotatedHeight = degree == 90 || degree == 270 ? options.outWidth : options.outHeight;
            float scaleHeight = ((float) h) / rotatedHeight;


            Matrix matrix = new Matrix();

            //对图片进行缩放，得到目标大小的图片
            if (scaleWidth > scaleHeight) {
                matrix.postScale(scaleHeight, scaleHeight);
            } else {
                matrix.postScale(scaleWidth, scaleWidth);
            }
            //设置旋转角度
            matrix.postRotate(degree);
            LogUtil2.i("图片", "scaleWidth  " + scaleWidth + " , scaleHeight " + scaleHeight );
            // The source rectangle covers the whole decoded bitmap, because outWidth and outHeight
            // now match its dimensions.
            Bitmap scaledBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, options.outWidth, options.outHeight, matrix, true);

            LogUtil2.i("图片", "=====================================");
            LogUtil2.i("图片", "bitmap大小  " + getBitmapSize(scaledBitmap));
            LogUtil2.i("图片", "bitmap.getByteCount  " + scaledBitmap.getByteCount());
            LogUtil2.i("图片", "bitmap.getDensity    " + scaledBitmap.getDensity());
            LogUtil2.i("图片", "bitmap.getHeight     " + scaledBitmap.getHeight());
            LogUtil2.i("图片", "bitmap.getRowBytes   " + scaledBitmap.getRowBytes());
            this.bitmap = scaledBitmap;

            LogUtil2.i("mDoodle.initPic", "添加了图片" + scaledBitmap.isRecycled());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first removes the item that isModify reports and closes the editor only when there
        // is none.
        if (operateView != null && operateView.isModify()) {
            operateView.delItem();
        } else {
            finish();
            UiUtils.finishTransparent(this);
        }
    }

    /**
     * 获取资源的大小
     */
    public static String getBitmapSize(Bitmap bitmap) {
        //API 19
        float mem =  0f;
        // Picks the byte count the running API level offers: the allocation size from KitKat on,
        // the byte count from Honeycomb MR1 on, and row bytes times height before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mem = bitmap.getAllocationByteCount();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            mem =  bitmap.getByteCount();
        } else {//earlier version
            mem =  bitmap.getRowBytes() * bitmap.getHeight();
        }
        // Units step by 1024. Example: 2,000,000 bytes gives 1953.125, which is not below 1024, so
        // it is divided again and returns about 1.907 followed by "Mb".
        mem = mem / 1024f;
        if (mem < 1024f) {
            return mem + "kb";
        } else {
            mem = mem / 1024f;
        }
        if (mem < 1024f) {
            return mem + "Mb";
        } else {
            return mem + "Gb";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.isRecycled();
            // The reference is dropped so the activity no longer keeps the edited image alive.
            bitmap = null;
        }
    }

    private void showToast(String tip) {
        // Skips empty text and activities already finishing, so messages raised after finish() are
        // not shown.
        if (!TextUtils.isEmpty(tip) && !isFinishing()) {
            ToastManager.getInstance().showShort(this, tip, Toast.LENGTH_SHORT);
        }
    }

    private void exitActivity() {
        finish();
        UiUtils.finishTransparent(this);
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw grant result to PermissionBuilder, which reports allowed or denied and
        // routes to the two handlers below.
        PermissionBuilder.onRequestPermissionsResult(this, requestCode, permissions, grantResults, new RequestResultListener() {
            @Override
            public void permissionsAllowed(int requestCode, String[] permissions) {
                onPermissionsAllowed(requestCode, permissions);
            }

            @Override
            public void permissionsDenied(int requestCode, String[] permissions) {
                onPermissionsDenied(requestCode, permissions);
            }
        });
    }


    /**
     * 运行时权限回调：允许权限
     */
    private void onPermissionsAllowed(final int requestCode, final String[] permissions) {
        // Only request code 10 leads to a save; results for other codes are ignored.
        if (requestCode == 10) {
            saveBitmap();

        }
    }

    /**
     * 运行时权限回调：拒绝权限
     */
    private void onPermissionsDenied(final int requestCode, final String[] permissions) {

    }
}
