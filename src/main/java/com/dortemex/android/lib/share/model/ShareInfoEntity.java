package com.dortemex.android.lib.share.model;

import com.dortemex.android.lib.share.listener.LoginClickListener;
import com.dortemex.android.lib.share.listener.ShareListener;

import java.util.List;

/**
 * ShareInfoEntity
 *
 */
public class ShareInfoEntity {

    /**
     * Held by reference: the setter and getter share one list with the caller, so later changes on
     * either side show up here. This class is not Serializable, unlike the entities it lists.
     */
    private List<ConfigurableShareEntity> shareList;
    /**
     * 商品名字
     */
    private String productName;
    /**
     * 商品图片
     */
    private String productImg;
    /**
     * 商品价格
     */
    private String productPrice;
    /**
     * 商品id
     */
    private String productId;
    /**
     * 商品vid
     */
    private String vid;
    /**
     * 活动id
     */
    private String activityId;
    /**
     * 规则id
     */
    private String regulationId;
    /**
     * 是否是详情页的分享
     */
    private boolean detailShare;
    /**
     * 是否是H5分享
     */
    private boolean h5Share;
    /**
     * 前一个页面
     */
    private String previousActivity;
    /**
     * 当前页面
     */
    private String currentActivity;
    /**
     * 点击登录的回调
     */
    private LoginClickListener onLoginClickListener;

    /**
     * A raw Class type, so any class is accepted without a generic check.
     */
    private Class currentActivityClass;

    /**
     * 分享类型
     */
    private int type;

    /**
     * Getter for property 'type'.
     *
     * @return Value for property 'type'.
     */
    public int getType() {
        return type;
    }

    /**
     * Setter for property 'type'.
     *
     * @param type Value to set for property 'type'.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Getter for property 'currentActivityClass'.
     *
     * @return Value for property 'currentActivityClass'.
     */
    public Class getCurrentActivityClass() {
        return currentActivityClass;
    }

    /**
     * Setter for property 'currentActivityClass'.
     *
     * @param currentActivityClass Value to set for property 'currentActivityClass'.
     */
    public void setCurrentActivityClass(Class currentActivityClass) {
        this.currentActivityClass = currentActivityClass;
    }

    /**
     * 分享回调
     */
    private ShareListener shareListener;


    /**
     * Getter for property 'shareList'.
     *
     * @return Value for property 'shareList'.
     */
    public List<ConfigurableShareEntity> getShareList() {
        return shareList;
    }

    /**
     * Setter for property 'shareList'.
     *
     * @param shareList Value to set for property 'shareList'.
     */
    public void setShareList(List<ConfigurableShareEntity> shareList) {
        this.shareList = shareList;
    }

    /**
     * Getter for property 'regulationId'.
     *
     * @return Value for property 'regulationId'.
     */
    public String getRegulationId() {
        // Appending "" turns a null field into the four-letter text "null". With regulationId
        // unset, this returns "null" and never null, so an isEmpty check does not catch it.
        return regulationId + "";
    }

    /**
     * Setter for property 'regulationId'.
     *
     * @param regulationId Value to set for property 'regulationId'.
     */
    public void setRegulationId(String regulationId) {
        this.regulationId = regulationId;
    }

    /**
     * Getter for property 'shareListener'.
     *
     * @return Value for property 'shareListener'.
     */
    public ShareListener getShareListener() {
        return shareListener;
    }

    /**
     * Setter for property 'shareListener'.
     *
     * @param shareListener Value to set for property 'shareListener'.
     */
    public void setShareListener(ShareListener shareListener) {
        // The entity keeps a strong reference to the listener, so anything the listener captures
        // stays alive as long as the entity.
        this.shareListener = shareListener;
    }

    /**
     * Getter for property 'activityId'.
     *
     * @return Value for property 'activityId'.
     */
    public String getActivityId() {
        // Same conversion as getRegulationId: an unset activityId comes back as "null".
        return activityId + "";
    }

    /**
     * Setter for property 'activityId'.
     *
     * @param activityId Value to set for property 'activityId'.
     */
    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /**
     * Getter for property 'productId'.
     *
     * @return Value for property 'productId'.
     */
    public String getProductId() {
        // An unset productId comes back as the text "null", not as null.
        return productId + "";
    }

    /**
     * Setter for property 'productId'.
     *
     * @param productId Value to set for property 'productId'.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Getter for property 'detailShare'.
     *
     * @return Value for property 'detailShare'.
     */
    public boolean isDetailShare() {
        return detailShare;
    }

    /**
     * Setter for property 'detailShare'.
     *
     * @param detailShare Value to set for property 'detailShare'.
     */
    public void setDetailShare(boolean detailShare) {
        this.detailShare = detailShare;
    }

    /**
     * Getter for property 'h5Share'.
     *
     * @return Value for property 'h5Share'.
     */
    public boolean isH5Share() {
        return h5Share;
    }

    /**
     * Setter for property 'h5Share'.
     *
     * @param h5Share Value to set for property 'h5Share'.
     */
    public void setH5Share(boolean h5Share) {
        this.h5Share = h5Share;
    }

    /**
     * Getter for property 'previousActivity'.
     *
     * @return Value for property 'previousActivity'.
     */
    public String getPreviousActivity() {
        // Returns null unchanged, unlike the id, vid and price getters.
        return previousActivity;
    }

    /**
     * Setter for property 'previousActivity'.
     *
     * @param previousActivity Value to set for property 'previousActivity'.
     */
    public void setPreviousActivity(String previousActivity) {
        this.previousActivity = previousActivity;
    }

    /**
     * Getter for property 'currentActivity'.
     *
     * @return Value for property 'currentActivity'.
     */
    public String getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Setter for property 'currentActivity'.
     *
     * @param currentActivity Value to set for property 'currentActivity'.
     */
    public void setCurrentActivity(String currentActivity) {
        this.currentActivity = currentActivity;
    }

    /**
     * Getter for property 'onLoginClickListener'.
     *
     * @return Value for property 'onLoginClickListener'.
     */
    public LoginClickListener getOnLoginClickListener() {
        return onLoginClickListener;
    }

    /**
     * Setter for property 'onLoginClickListener'.
     *
     * @param onLoginClickListener Value to set for property 'onLoginClickListener'.
     */
    public void setOnLoginClickListener(LoginClickListener onLoginClickListener) {
        // Strong reference, with the same lifetime rule as the shareListener setter.
        this.onLoginClickListener = onLoginClickListener;
    }

    /**
     * Getter for property 'productName'.
     *
     * @return Value for property 'productName'.
     */
    public String getProductName() {
        // Returns null unchanged when productName was never set.
        return productName;
    }

    /**
     * Setter for property 'productName'.
     *
     * @param productName Value to set for property 'productName'.
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Getter for property 'productImg'.
     *
     * @return Value for property 'productImg'.
     */
    public String getProductImg() {
        return productImg;
    }

    /**
     * Setter for property 'productImg'.
     *
     * @param productImg Value to set for property 'productImg'.
     */
    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    /**
     * Getter for property 'productPrice'.
     *
     * @return Value for property 'productPrice'.
     */
    public String getProductPrice() {
        // An unset price comes back as "null". Parsing it as a number throws, so check for that
        // text first.
        return productPrice + "";
    }

    /**
     * Setter for property 'productPrice'.
     *
     * @param productPrice Value to set for property 'productPrice'.
     */
    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    /**
     * Getter for property 'vid'.
     *
     * @return Value for property 'vid'.
     */
    public String getVid() {
        // An unset vid comes back as "null", not as null.
        return vid + "";
    }

    /**
     * Setter for property 'vid'.
     *
     * @param vid Value to set for property 'vid'.
     */
    public void setVid(String vid) {
        this.vid = vid;
    }

    /**
     * shareList prints each entity through its own toString. That includes full hdImageData and
     * base64 strings, so the output can be very long.
     */
    @Override
    public String toString() {
        return "ShareInfoEntity{" +
                "shareList=" + shareList +
                ", productName='" + productName + '\'' +
                ", productImg='" + productImg + '\'' +
                ", productPrice='" + productPrice + '\'' +
                ", productId='" + productId + '\'' +
                ", vid='" + vid + '\'' +
                ", activityId='" + activityId + '\'' +
                ", regulationId='" + regulationId + '\'' +
                ", isDetailShare=" + detailShare +
                ", h5Share=" + h5Share +
                ", previousActivity='" + previousActivity + '\'' +
                ", currentActivity='" + currentActivity + '\'' +
                ", onLoginClickListener=" + onLoginClickListener +
                ", currentActivityClass=" + currentActivityClass +
                ", type=" + type +
                ", shareListener=" + shareListener +
                '}';
    }
}
