/*
 * Holds one process-wide set of picker options that ImageGridActivity reads through getInstance():
 * whether several pictures may be picked and how many, the byte limit, and the image loader used
 * for thumbnails. Values persist across pickers until changed, so a caller should set every option
 * it relies on before each launch.
 */
package com.dortemex.android.lib.picker.imagepicker;

import com.dortemex.android.lib.picker.imagepicker.loader.ImageLoader;
import com.dortemex.android.lib.picker.imagepicker.view.CropImageView;

/**
 * The picker's settings, shared by every ImageGridActivity that follows (one instance per process).
 */
public class ImagePicker {
    /**
     * Intent extra key under which ImageGridActivity puts the picked ImageItem list; readers must
     * use this same constant.
     */
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    private static ImagePicker instance;

    /**
     * When null, the grid loads thumbnails with Glide directly instead.
     */
    private ImageLoader imageLoader;
    private boolean multiMode = true;
    /**
     * Only applies in multi mode; with the default 9, a tenth pick is refused.
     */
    private int selectLimit = 9;
    private boolean crop;
    private boolean showCamera;
    private boolean saveRectangle;
    private int outPutX = 800;
    private int outPutY = 800;
    private int focusWidth = 280;
    private int focusHeight = 280;
    /**
     * Zero (the default) or a negative value disables the size check, since ImageGridActivity only
     * tests it when it is above zero.
     */
    private long maxBytes;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;

    /**
     * Created lazily on the first call; synchronized so two threads can't each create their own
     * instance.
     */
    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public boolean isCrop() {
        return crop;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    /** Pictures larger than this many bytes cannot be picked (0: no limit). */
    public long getMaxBytes() {
        return maxBytes;
    }

    public void setMaxBytes(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }
}
