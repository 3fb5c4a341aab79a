/*
 * Builds a course share card from a serialized CourseDetail and lets the user send a snapshot of
 * it to a WeChat friend, to WeChat Moments, or to the photo album. newInstance stores the course
 * in the dialog's bundle, and bindData reads it back, fills two copies of the card, wires the
 * buttons and sets the QR image. Each share or save action renders the inner card view
 * (rl_dialog_shareImg_in) to a bitmap and writes it as a JPEG. It continues only when a non-empty
 * path comes back, and the dialog closes either way.
 */
package com.dortemex.android.business.live.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.dortemex.easygo.platform.share.ShareUtils;
import com.dortemex.android.lib.util.FileUtils2;
import cn.dortemex.easygo.platform.user.UserManager;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsScan;
import com.dortemex.android.business.live.R;
import com.dortemex.android.business.live.model.CourseDetail;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.dialog.base.ViewHolder;
import com.dortemex.android.lib.imageloader.ImageLoader;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.toast.ToastHelper;
import com.dortemex.android.lib.util.DimenUtils;
import com.dortemex.android.lib.util.ImageFileUtils;
import com.dortemex.android.lib.util.TimeUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareDialog extends BaseDialog {

    private CourseDetail courseDetail;

    /**
     * Holds the last bitmap captured from the inner card; each share or save click overwrites it.
     */
    private Bitmap shareBitmap;

    public static ShareDialog newInstance(CourseDetail courseDetail) {
        ShareDialog shareDialog = new ShareDialog();
        final Bundle bundle = new Bundle();
        bundle.putSerializable("mData", courseDetail);
        // The layout and centred position are fixed here; the course is stored under "mData", the
        // key that bindData and bindContent read back.
        shareDialog.configs(-1, R.layout.business_live_share_msg_dialog, -1, -1, BaseDialog.LayoutIndexs.Center, bundle);
        return shareDialog;
    }

    private String formatShowTime() {
        // If either time is missing, placeholder text replaces the range. A same-day range drops
        // the date from its end, e.g. "MM/dd HH:mm-HH:mm", while a range across days repeats the
        // date on both sides.
        if (courseDetail.getActionTime() == null || courseDetail.getFinishTime() == null) {
            return "暂无";
        } else {
            if (isSameDay()) {
                return formatTimeRange("MM/dd HH:mm", "HH:mm");
            } else {
                return formatTimeRange("MM/dd HH:mm", "MM/dd HH:mm");
            }
        }
    }

    private String formatTimeRange(String startFormatPattern, String endFormatPattern) {
        String startTimeShow = courseDetail.getActionTime();
        SimpleDateFormat startTimeFormat = new SimpleDateFormat(startFormatPattern);
        // TimeUtils.StringToDate parses the stored string; SimpleDateFormat built from a pattern
        // uses the default locale and time zone, so the shown clock times follow the device.
        String startTime = startTimeFormat.format(TimeUtils.StringToDate(startTimeShow));

        String endTimeShow = courseDetail.getFinishTime();
        SimpleDateFormat endTimeDateFormat = new SimpleDateFormat(endFormatPattern);
        String endTime = endTimeDateFormat.format(TimeUtils.StringToDate(endTimeShow));

        return startTime + "-" + endTime;
    }

    /**
     * The calendar date ("yyyyMMdd") of the two times is compared.
     */
    private Boolean isSameDay() {
        String startTimeShow = courseDetail.getActionTime();
        Date startTime = TimeUtils.StringToDate(startTimeShow);
        // Formatting as yyyyMMdd gives an eight-digit number that fits in an int, so equal numbers
        // mean the same calendar day in the device time zone.
        int startDay = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(startTime));

        String endTimeShow = courseDetail.getFinishTime();
        Date endTime = TimeUtils.StringToDate(endTimeShow);
        int endDay = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(endTime));

        return (startDay == endDay);
    }

    /**
     * 保存Bitmap到本地
     */
    private String saveBitmap(Bitmap bitmap) {

        // FileUtils2 builds the path under "other" with a .jpg suffix. After the JPEG is written
        // at quality 100 and flushed, the file is added to the album and its path is returned.
        String imagePath = FileUtils2.generatePath(getContext(), "other", ".jpg");
        try (FileOutputStream fos = new FileOutputStream(imagePath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            FileUtils2.insertIntoAlbum(getContext(), imagePath);
            return imagePath;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // An empty string signals failure; each of the three callers checks it with
            // TextUtils.isEmpty before sharing or before choosing its toast.
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    private void bindQrCode(ViewHolder holder) {
        String miniQRCode = courseDetail.getShareLiveCourseQRCodeUrl();
        String miniCode = courseDetail.getMiniProgramCodeImg();
        try {
            // A base64 mini program image takes priority: its JPEG data URI prefix is stripped
            // before decoding, and the open hint is hidden. Otherwise a 64 dp square QR code is
            // generated from the share URL. With neither value, the image view is left unchanged.
            if (!TextUtils.isEmpty(miniCode)) {
                Bitmap bitmap = ImageFileUtils.base64ToBitmap(miniCode.replace("data:image/jpeg;base64,", ""));
                holder.getImageView(R.id.iv_dialog_QR_code).setImageBitmap(bitmap);
                holder.getTextView(R.id.tvOpenHint).setVisibility(View.GONE);
            } else {
                if(miniQRCode != null) {
                    Bitmap bitmap = ScanUtil.buildBitmap(miniQRCode, HmsScan.QRCODE_SCAN_TYPE, DimenUtils.dip2px(64.0F), DimenUtils.dip2px(64.0F), null);

                    holder.getImageView(R.id.iv_dialog_QR_code).setImageBitmap(bitmap);
                }
            }
        } catch (WriterException e) {
            // A QR generation failure is only logged, leaving the image view as it was.
            e.printStackTrace();
        }
    }

    private void bindContent(ViewHolder holder){
        courseDetail = (CourseDetail) getOtherData().getSerializable("mData");
        ImageLoader.getInstance(getContext()).url(courseDetail.getShareCoverUrl()).placeHolder(0).errorHolder(0).into(holder.getImageView(R.id.iv_dialog_shareImg));
        ImageLoaderUtils.INSTANCE.displayIcon(holder.getImageView(R.id.iv_dialog_anchorImg), UserManager.getInstance().getUserAvatar());
        holder.getTextView(R.id.tv_dialog_anchorName).setText("蓝鲸讲师：" + courseDetail.getLiveTeacherInfo().getName());
        holder.getTextView(R.id.tv_dialog_title).setText(courseDetail.getTitle());
        holder.getTextView(R.id.tv_dialog_shareTime).setText("开播时间: " + formatShowTime());
        holder.getTextView(R.id.tv_dialog_shareName).setText(UserManager.getInstance().getUserChineseName());

        // The _in views repeat the same card inside rl_dialog_shareImg_in, which is the view the
        // share actions turn into the bitmap.
        ImageLoader.getInstance(getContext()).url(courseDetail.getShareCoverUrl()).placeHolder(0).errorHolder(0).into(holder.getImageView(R.id.iv_dialog_shareImg_in));
        ImageLoaderUtils.INSTANCE.displayIcon(holder.getImageView(R.id.iv_dialog_anchorImg_in), UserManager.getInstance().getUserAvatar());
        holder.getTextView(R.id.tv_dialog_anchorName_in).setText("蓝鲸讲师：" + courseDetail.getLiveTeacherInfo().getName());
        holder.getTextView(R.id.tv_dialog_title_in).setText(courseDetail.getTitle());
        holder.getTextView(R.id.tv_dialog_shareTime_in).setText("开播时间：" + formatShowTime());
        holder.getTextView(R.id.tv_dialog_shareName_in).setText(UserManager.getInstance().getUserChineseName());
    }

    private void bindActions(ViewHolder holder){
        // Each listener captures the holder, so the click can later render the inner card from it.
        holder.getView(R.id.iv_dialog_cancel).setOnClickListener(v ->onCancelClick(v));
        holder.getView(R.id.tv_dialog_to_weChat).setOnClickListener(v -> shareToWeChat(holder, v));
        holder.getView(R.id.tv_dialog_to_pyq).setOnClickListener(v -> shareToMoments(holder, v));
        holder.getView(R.id.tv_dialog_album).setOnClickListener(v -> saveToAlbum(holder, v));
    }

    private void onCancelClick(View v){
        dismiss();
    }

    private void shareToWeChat(ViewHolder holder, View v){
        shareBitmap = ImageFileUtils.convertViewToBitmap(holder.getView(R.id.rl_dialog_shareImg_in));
        String imagePath = saveBitmap(shareBitmap);
        if(!TextUtils.isEmpty(imagePath)) {
            // The image is shared only when saving succeeded; the dialog is dismissed either way.
            ShareUtils.sharePicWithText(getContext(), "直播分享", "分享微信好友", "",  imagePath);
        }
        dismiss();
    }

    private void shareToMoments(ViewHolder holder, View v){
        shareBitmap = ImageFileUtils.convertViewToBitmap(holder.getView(R.id.rl_dialog_shareImg_in));
        String imagePath = saveBitmap(shareBitmap);
        if(!TextUtils.isEmpty(imagePath)) {
            ShareUtils.sharePicWithText(getContext(), "直播分享", "分享微信朋友圈", "",  imagePath);
        }
        dismiss();
    }

    private void saveToAlbum(ViewHolder holder, View v){
        shareBitmap = ImageFileUtils.convertViewToBitmap(holder.getView(R.id.rl_dialog_shareImg_in));
        String imagePath = saveBitmap(shareBitmap);
        if (!TextUtils.isEmpty(imagePath)) {
            // The toast reports the result of saveBitmap, which also performs the album insert.
            ToastHelper.showInfo(getContext(), "已保存至手机相册");
        } else {
            ToastHelper.showInfo(getContext(), "保存失败");
        }
        dismiss();
    }

    @Override
    protected void bindData(ViewHolder holder) {
        courseDetail = (CourseDetail) getOtherData().getSerializable("mData");
        //填充分享图
        bindContent(holder);
        //分享、取消点击事件
        bindActions(holder);
        //二维码绑定
        bindQrCode(holder);
    }
}
