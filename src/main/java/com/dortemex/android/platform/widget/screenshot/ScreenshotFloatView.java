/*
 * Provides a floating panel for the screenshot feature, built on BaseFloatView with String data.
 * The constructor fixes the panel in place and keeps it to the screen side, and createContentView
 * inflates its layout. createLayoutParams places a 64dp-square application window near the right
 * edge, a third of the way down the screen.
 */
package com.dortemex.android.platform.widget.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.dortemex.android.lib.widget.floatview.BaseFloatView;
import com.dortemex.android.platform.widget.R;

/**
 * 监听截图Float
 *
 */
public class ScreenshotFloatView extends BaseFloatView<String> {

    public ScreenshotFloatView(final Activity activity) {
        super(activity);
        setDraggable(false);
        setKeepSide(true);

    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.platform_widget_screenshot_float_view, null);
    }

    @Override
    public void applyData(String filePath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // An inSampleSize of 8 decodes at one eighth of each dimension, which is 1/64 of the
        // pixels.
        options.inSampleSize = 8;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

    }

    public void applyData(Bitmap bitmap) {
        if (bitmap != null) {
            getViewSize();
        }
    }

    @Override
    protected int[] getViewSize() {
        return new int[]{dp2px(64.0F), dp2px(64.0F)};
    }

    @Override
    protected WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        windowParams.width = getWidth();
        windowParams.height = getHeight();
        windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        windowParams.format = PixelFormat.RGBA_8888;
        // Not focusable keeps key input with the activity, and not touch modal lets touches
        // outside the panel reach the windows behind it.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowParams.gravity = Gravity.START | Gravity.TOP;
        // The x position is the right edge minus the panel width minus a 10dp margin; with a 192px
        // width and a 30px margin on a 1080px-wide screen, x = 858.
        windowParams.x = getScreenWidth() - getWidth() - dp2px(10.0F);
        windowParams.y = getScreenHeight() / 3;
        return windowParams;
    }
}
