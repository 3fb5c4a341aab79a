/*
 * Holds the settings for one upload batch and builds them through UploadConfigBuilder. Its build()
 * applies the pool size and rejects a missing path list or uploader class. The two endpoint URLs
 * are static, so setting them through any builder changes them for every config and for
 * DefaultUploadNetWork, which reads them directly.
 */
package com.dortemex.android.platform.upload;

import com.dortemex.android.platform.upload.callback.ProgressListener;
import com.dortemex.android.platform.upload.callback.UploadListener;
import com.dortemex.android.platform.upload.util.UploadThreadPool;
import com.dortemex.android.platform.upload.util.UploadUtils;

import java.util.ArrayList;
import java.util.List;

public class UploadConfig {

    //获取图片授权接口
    public static String authorizationUrl = "https://shop-gateway.acme.example/shop-common/upload/getUploadAuthorization";

    //获取图片地址接口
    public static String resultUrl = "https://shop-gateway.acme.example/shop-common/upload/getReportUploadResult";

    /**
     * setImagePath appends to this list. setImagePathList replaces it, so later setImagePath calls
     * add to the caller's list.
     */
    public List<String> imagePathList = new ArrayList<>();//待上传文件路径

    public ProgressListener singleUploadListener;//单文件上传进度监听

    public UploadListener uploadListener;//文件上传监听

    public Class uploadNetWorkClass; //上传网络实现类

    /**
     * A value of 0 or less leaves the shared thread pool's maximum unchanged.
     */
    public int maximumPoolSize = 0;//最大线程数设置

    /**
     * Its int code is sent as "type" in both the authorization and result requests, and it also
     * picks the directory and label.
     */
    public Type type = Type.IMG;//上传文件类型，默认图片

    /**
     * When false, DefaultUploadNetWork registers each upload URI with
     * IUploadService.setRequestUrl.
     */
    public boolean refreshToken = true; //是否refreshToken 默认为true

    /**
     * A null value makes DefaultUploadNetWork use its default directory.
     */
    public UploadBizType bizType = null;

    /**
     * Read only when bizType is Custom. An empty value falls back to the default directory.
     */
    public String customDirPath = "";

    public enum Type {
        PRIVATE(-1), // 私有类型
        FILE(0),//文件
        IMG(1),//图片
        VIDEO(2), //视频
        AUDIO(3);// 音频

        private int type;

        Type(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum UploadBizType {
        shopimage,//商家图片
        certificates,//商家证件
        shopfeedback,
        shoporder,//商家订单
        shopinfoimage,//门店资料
        shoporderback,
        APPPublish,//APP相关
        Custom //自定义注意设置customDirPath
    }

    public static class UploadConfigBuilder {

        private final UploadConfig config;

        public UploadConfigBuilder() {
            config = new UploadConfig();
        }
        public UploadConfigBuilder setImagePathList(List<String> imagePathList) {
            config.imagePathList = imagePathList;
            return this;
        }

        public UploadConfigBuilder setImagePath(String imagePath) {
            config.imagePathList.add(imagePath);
            return this;
        }

        public UploadConfigBuilder setSingleUploadListener(ProgressListener singleUploadListener) {
            config.singleUploadListener = singleUploadListener;
            return this;
        }

        public UploadConfigBuilder setUploadListener(UploadListener uploadListener) {
            config.uploadListener = uploadListener;
            return this;
        }

        public <T extends Uploader> UploadConfigBuilder setUploadNetWork(
                Class<T> uploadNetWorkClass) {
            config.uploadNetWorkClass = uploadNetWorkClass;
            return this;
        }

        public UploadConfigBuilder setMaximumPoolSize(int maximumPoolSize) {
            config.maximumPoolSize = maximumPoolSize;
            return this;
        }

        /**
         * Writes the static field, so the URL changes for all configs in the process, not just
         * this one.
         */
        public UploadConfigBuilder setAuthorizationUrl(String authorizationUrl) {
            UploadConfig.authorizationUrl = authorizationUrl;
            return this;
        }

        public UploadConfigBuilder setResultUrl(String resultUrl) {
            UploadConfig.resultUrl = resultUrl;
            return this;
        }

        public UploadConfigBuilder setType(Type type) {
            config.type = type;
            return this;
        }

        public UploadConfigBuilder setRefreshToken(boolean refreshToken) {
            config.refreshToken = refreshToken;
            return this;
        }

        public UploadConfigBuilder uploadBizType(UploadBizType type) {
            config.bizType = type;
            return this;
        }

        public UploadConfigBuilder setCustomDirPath(String dirPath) {
            config.customDirPath = dirPath;
            return this;
        }

        public UploadConfig build() {
            // Applied on the pool from UploadThreadPool.instance() as soon as build runs, before
            // validation. A build that then throws has still changed the pool size.
            if (config.maximumPoolSize > 0) {
                UploadThreadPool.instance().setMaximumPoolSize(config.maximumPoolSize);
            }
            // build throws IllegalArgumentException when UploadUtils.checkNull flags the path list
            // or the uploader class.
            if (UploadUtils.checkNull(config.imagePathList)) {
                throw new IllegalArgumentException("请设置上传图片的路径");
            }
            if (UploadUtils.checkNull(config.uploadNetWorkClass)) {
                throw new IllegalArgumentException("请设置图片上传工具类");
            }
            return config;
        }
    }

}
