/*
 * Serializable value object describing the content for one share target: text and link fields,
 * thumbnail and large image descriptors, a raw Bitmap, mini program fields and app identifiers,
 * plus an optional ShareImageProvider. It has no logic beyond plain getters and setters, so
 * whoever builds it decides which fields matter for a given shareType or imageType. The Bitmap
 * field is transient, and so are the bitmaps inside ThumbnailImage and LargeImage. After Java
 * serialization every Bitmap reference therefore comes back null, and only the strings, ints and
 * nested descriptors survive. configType is fixed by the one-argument constructor and has no
 * setter.
 */
package com.dortemex.android.lib.share.model;

import android.graphics.Bitmap;

import com.dortemex.android.lib.share.listener.ShareImageProvider;

import java.io.Serializable;

/**
 * ConfigurableShareEntity
 *
 */
public class ConfigurableShareEntity implements Serializable {

    /**
     * Fixed so that serialized forms stay readable after fields change; altering it makes
     * previously serialized instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -4454663203961867171L;
    /**
     * 分享媒体
     */
    private String media;
    /**
     * 分享类型
     */
    private int shareType;
    /**
     * 分享网页链接
     */
    private String targetUrl;
    /**
     * 分享描述
     */
    private String description;
    /**
     * 分享标题
     */
    private String title;
    /**
     * 网络缩略图
     */
    private String thumbnailUrl;
    /**
     * 高清大图
     */
    private String hdImageData;
    /**
     * 缩略图
     */
    private ThumbnailImage thumbnailImage;
    /**
     * 分享的图片类型
     */
    private int imageType;
    /**
     * 图片地址
     */
    private String imageUrl;
    /**
     * 大图
     */
    private LargeImage largeImage;
    /**
     * bitmap 图片
     */
    private transient Bitmap imageBitmap;
    /**
     * minigramId id
     */
    private String miniGramId;
    /**
     * 小程序名称
     */
    private String miniGramName;
    /**
     * 小程序路径
     */
    private String miniProgramPath;

    /**
     * 小程序类型
     */
    private int miniProgramType;

    /**
     * These four identifiers are plain strings with no checks here, and none of them appear in
     * toString.
     */
    private String appId;
    private String appName;
    private String agentId;
    private String schema;

    /**
     * Set only through the int constructor; the no-arg constructor leaves it 0, and within this
     * class only toString reads it.
     */
    private int configType;

    /**
     * Java serialization writes this field like the others. The provider given here must therefore
     * be null or Serializable whenever this entity is serialized.
     */
    private ShareImageProvider miniGramShare;

    /**
     * Leaves every field at its default (null or 0), including configType, so callers fill the
     * entity through setters.
     */
    public ConfigurableShareEntity() {
    }

    public ConfigurableShareEntity(int configType) {
        this.configType = configType;
    }

    public ShareImageProvider getMiniGramShare() {
        return miniGramShare;
    }

    public void setMiniGramShare(ShareImageProvider miniGramShare) {
        this.miniGramShare = miniGramShare;
    }

    public String getMiniGramId() {
        return miniGramId;
    }

    public void setMiniGramId(String miniGramId) {
        this.miniGramId = miniGramId;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

    public LargeImage getLargeImage() {
        return largeImage;
    }

    /**
     * LargeImage's constructors already hand their source to BitmapUtils, so this setter only
     * stores the reference; the descriptor's own bitmap is transient as well.
     */
    public void setLargeImage(LargeImage largeImage) {
        this.largeImage = largeImage;
    }

    public ThumbnailImage getThumbnailImage() {
        return thumbnailImage;
    }

    /**
     * Stores the reference only; any local saving happened in the ThumbnailImage constructor.
     */
    public void setThumbnailImage(ThumbnailImage thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHdImageData() {
        return hdImageData;
    }

    public void setHdImageData(String hdImageData) {
        this.hdImageData = hdImageData;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns null on an instance that came from deserialization, because the field is transient
     * and is not restored.
     */
    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    /**
     * The bitmap is held by reference and is not written when the entity is serialized.
     */
    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    public int getMiniProgramType() {
        return miniProgramType;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getMiniGramName() {
        return miniGramName;
    }

    public void setMiniGramName(String miniGramName) {
        this.miniGramName = miniGramName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Lists most fields for logging, but leaves out miniGramName, miniProgramType, appId, appName,
     * agentId and schema; hdImageData is printed in full, and imageBitmap and miniGramShare print
     * through their own toString.
     */
    @Override
    public String toString() {
        return "ConfigurableShareEntity{" +
                "media='" + media + '\'' +
                ", shareType=" + shareType +
                ", targetUrl='" + targetUrl + '\'' +
                ", description='" + description + '\'' +
                ", title='" + title + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", hdImageData='" + hdImageData + '\'' +
                ", thumbnailImage=" + thumbnailImage +
                ", imageType=" + imageType +
                ", imageUrl='" + imageUrl + '\'' +
                ", largeImage=" + largeImage +
                ", imageBitmap=" + imageBitmap +
                ", miniGramId='" + miniGramId + '\'' +
                ", miniProgramPath='" + miniProgramPath + '\'' +
                ", configType=" + configType +
                ", miniGramShare=" + miniGramShare +
                '}';
    }
}
