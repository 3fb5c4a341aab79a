/*
 * Builds a camera screen from the categories in the intent extra, turning each existing picture
 * into a QualityImg page before the adapters are made, so old pictures come first in the pager.
 * The take button hands the captured JPEG to onPhoto, which saves it under the app's files
 * directory, shows it at once, bumps the category count and starts the upload. An upload success
 * fills the photo's address in place; a failure removes the photo again. imgList and pages are
 * parallel lists shared with the pager adapter, and done returns imgList as it stands.
 */
package com.dortemex.android.business.web.sprayshop;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.camerakit.CameraKitView;
import com.dortemex.android.business.web.main.h5.R;
import com.dortemex.android.business.web.sprayshop.adapter.BannerPagerAdapter;
import com.dortemex.android.business.web.sprayshop.adapter.BanpenListAdapter;
import com.dortemex.android.business.web.sprayshop.model.BanpenModel;
import com.dortemex.android.business.web.sprayshop.model.ImgModel;
import com.dortemex.android.business.web.sprayshop.model.QualityImg;
import com.dortemex.android.lib.util.ToastManager;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.dortemex.android.platform.upload.ui.UploadStarter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Spray-workshop camera: photographs the page's categories (extra "qualityPhotoModels"), starting at the flat photo
 * index "position" ("isAdd": a new photo after it). Each photo is uploaded at once; "完成" returns every photo of every
 * category as "imglist" (QualityImg: category position, netUrl = domain + path).
 */
public class TakePhotoForBanPenActivity extends AppCompatActivity {

    /**
     * imgList and pages stay parallel: entry i of one belongs to entry i of the other, so addPage
     * and the upload failure path always change both at the same index.
     */
    private final ArrayList<QualityImg> imgList = new ArrayList<>();
    private final List<ImageView> pages = new ArrayList<>();
    private ArrayList<BanpenModel> models;
    private BanpenListAdapter listAdapter;
    private BannerPagerAdapter bannerAdapter;
    private CameraKitView cameraView;
    private ViewPager photoPager;
    private TextView categoryView;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_web_activity_take_photo_ban_pen);
        // A missing extra becomes an empty list, after which selectCategory and onPhoto return
        // early instead of indexing into it.
        models = (ArrayList<BanpenModel>) getIntent().getSerializableExtra("qualityPhotoModels");
        if (models == null) {
            models = new ArrayList<>();
        }
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).getPicUrls() != null) {
                for (ImgModel pic : models.get(i).getPicUrls()) {
                    QualityImg img = new QualityImg();
                    img.setPosition(i);
                    img.setDomain(pic.getDoMain());
                    img.setPath(pic.getUrl());
                    img.setNetUrl(pic.getDoMain() + pic.getUrl());
                    addPage(img);
                }
            }
        }
        cameraView = findViewById(R.id.camera);
        categoryView = findViewById(R.id.tv_category);
        photoPager = findViewById(R.id.vp_photos);
        bannerAdapter = new BannerPagerAdapter(this, pages, imgList);
        photoPager.setAdapter(bannerAdapter);
        listAdapter = new BanpenListAdapter(models, this);
        ListView categories = findViewById(R.id.lv_category);
        categories.setAdapter(listAdapter);
        categories.setOnItemClickListener((parent, view, index, id) -> selectCategory(index));
        // Without the extra, position 0 and isAdd false select the category that holds the first
        // slot.
        selectCategory(categoryOf(getIntent().getIntExtra("position", 0), getIntent().getBooleanExtra("isAdd", false)));
        findViewById(R.id.btn_take).setOnClickListener(v -> cameraView.captureImage((camera, jpeg) -> onPhoto(jpeg)));
        findViewById(R.id.btn_done).setOnClickListener(v -> done());
    }

    /** The category of a flat photo index, where an empty category counts as one slot. */
    private int categoryOf(int position, boolean add) {
        int slot = 0;
        for (int i = 0; i < models.size(); i++) {
            List<ImgModel> pics = models.get(i).getPicUrls();
            // Example: categories with 2, 0 and 3 pictures give slots 2, 1, 3; position 2 fails 2
            // < 2, then passes 2 < 3, so category 1. With add true the slots are 3, 1, 4 and
            // position 2 lands in category 0.
            int slots = pics == null || pics.isEmpty() ? 1 : pics.size() + (add ? 1 : 0);
            if (position < slot + slots) {
                return i;
            }
            slot += slots;
        }
        // A position past every slot falls back to the last category; with no categories the
        // result is 0.
        return Math.max(0, models.size() - 1);
    }

    private void selectCategory(int index) {
        if (models.isEmpty()) {
            return;
        }
        listAdapter.setCurrentIndex(index);
        listAdapter.notifyDataSetChanged();
        categoryView.setText(models.get(index).getTitle());
    }

    private void addPage(QualityImg img) {
        imgList.add(img);
        pages.add(new ImageView(this));
    }

    private void onPhoto(byte[] jpeg) {
        // The current index is the one selectCategory last gave the list adapter.
        int index = listAdapter.getCurrentIndex();
        if (models.isEmpty()) {
            return;
        }
        BanpenModel model = models.get(index);
        // A maxLimit of 0 means no limit; with maxLimit 3 and num 3 the photo is dropped with a
        // toast and nothing is saved.
        if (model.getMaxLimit() > 0 && model.getNum() >= model.getMaxLimit()) {
            ToastManager.getInstance().showCenterToast(this, "该项最多" + model.getMaxLimit() + "张");
            return;
        }
        File dir = new File(getFilesDir(), "banpen");
        dir.mkdirs();
        String path = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
        // A failed write shows a toast and returns before any page is added or any count changes.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(jpeg);
        } catch (IOException e) {
            ToastManager.getInstance().showCenterToast(this, "照片保存失败");
            return;
        }
        QualityImg img = new QualityImg();
        img.setPosition(index);
        img.setUrl(path);
        addPage(img);
        // The page and the count change before the upload ends, so the photo shows at once while
        // its netUrl stays null until success.
        model.setNum(model.getNum() + 1);
        refresh();
        UploadStarter.startNotRefreshToken(path, new UploadStarter.UploadCallback() {
            @Override
            public void success(UploadResultResponse response) {
                // These setters change the same object held in imgList, so done returns the
                // uploaded address without searching for it.
                img.setDomain(response.getDefaultHost());
                img.setPath(response.getPath());
                img.setNetUrl(response.getDefaultHost() + response.getPath());
            }

            @Override
            public void failed(String msg) {
                ToastManager.getInstance().showCenterToast(TakePhotoForBanPenActivity.this, "上传失败:" + msg);
                // QualityImg shows no equals override, so indexOf matches this exact object; the
                // at >= 0 check skips a photo that is no longer in the list.
                int at = imgList.indexOf(img);
                if (at >= 0) {
                    imgList.remove(at);
                    pages.remove(at);
                    model.setNum(model.getNum() - 1);
                    refresh();
                }
            }

            @Override
            public void Progress(long current, long total) {
            }
        }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.APPPublish);
    }

    private void refresh() {
        listAdapter.notifyDataSetChanged();
        bannerAdapter.notifyDataSetChanged();
        // The pager moves to the newest photo, the last entry of imgList.
        photoPager.setCurrentItem(imgList.size() - 1);
    }

    private void done() {
        // The result carries every photo in imgList, including those whose upload has not finished
        // and whose netUrl is still null.
        setResult(RESULT_OK, new Intent().putExtra("imglist", imgList));
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        cameraView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraView.onResume();
    }

    @Override
    protected void onPause() {
        // The camera is paused and stopped before the activity's own pause and stop, the reverse
        // of the start and resume order above.
        cameraView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        cameraView.onStop();
        super.onStop();
    }
}
