/*
 * Serializable image record that holds a local url and a separate network URL, with an isNetUrl
 * flag telling which one identifies the image. Constructors taking that flag store the given
 * address in netUrl or url according to it. equals compares only the field the flag selects, so
 * two records match when their chosen addresses are equal.
 */
package cn.dortemex.easygo.platform.view.preview.entity;

import java.io.Serializable;

public class Img implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private boolean isNetUrl;
    private String url;
    private String key;

    private String id;//图片的id
    private String domain;//图片域名
    private String path;//图片地址
    private String thumbnail;//缩略图

    /**
     * Starts empty rather than null; only the boolean-first constructor and setImgName change it.
     */
    private String imgName = "";

    private int tag;


    private boolean isUploadSuceess;//是否上传成功，用于本地图片上传

    public Img() {}

    public Img(String url) {
        this.url = url;
    }

    public Img(String type, int tag) {
        this.type = type;
        this.tag = tag;
    }

    public Img(String type, int tag, String url) {
        this.type = type;
        this.url = url;
        this.tag = tag;
    }

    public Img(String url, String type) {
        super();
        this.url = url;
        this.type = type;
    }

    public Img(String key, String url, int tag) {
        super();
        this.key = key;
        this.url = url;
        this.tag = tag;
    }

    public Img(String key, String url, String type) {
        super();
        this.key = key;
        this.url = url;
        this.type = type;
    }

    /**
     * Unlike the two-argument form, a network address is stored in both url and netUrl here, so
     * getUrl returns the address either way.
     */
    public Img(String key, String url, boolean isNetUrl) {

        this.key = key;
        this.url = url;
        this.isNetUrl = isNetUrl;
        if (isNetUrl) {
            netUrl = url;
        }
    }

    /**
     * Example: Img("a.jpg", false) sets url to "a.jpg" and leaves netUrl null; with true the
     * reverse holds.
     */
    public Img(String _url, boolean isNetUrl) {
        if (isNetUrl) {
            netUrl = _url;
        } else {
            url = _url;
        }

        this.isNetUrl = isNetUrl;
    }

    public Img(String _url, boolean isNetUrl, boolean uploadSuceess) {
        this.isNetUrl = isNetUrl;
        if (isNetUrl) {
            netUrl = _url;
        } else {
            url = _url;
        }
        isUploadSuceess = uploadSuceess;
    }

    public Img(boolean isNetUrl, String netUrl, String imgName) {
        this.isNetUrl = isNetUrl;
        this.netUrl = netUrl;
        this.imgName = imgName;
    }

    /**
     * Declared after the constructors but still starts as null before any constructor body runs,
     * like every other field.
     */
    private String netUrl;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public boolean isUploadSuceess() {
        return isUploadSuceess;
    }

    public void setIsUploadSuceess(boolean uploadSuceess) {
        isUploadSuceess = uploadSuceess;
    }

    public String getNetUrl() {
        return netUrl;
    }

    public void setNetUrl(String netUrl) {
        this.netUrl = netUrl;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }


    public boolean isNetUrl() {
        return isNetUrl;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * This overload sets the isNetUrl flag, not the netUrl string, and so changes which field
     * equals compares.
     */
    public void setNetUrl(boolean netUrl) {
        isNetUrl = netUrl;
    }


    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    @Override
    public boolean equals(Object img) {
        // Only this object's flag is used, so if this is a network image and the other is local,
        // their netUrl values are still compared.
        if (img == null) return false;
        if (img instanceof Img) {
            // A null address on this side makes the inner equals call throw NullPointerException,
            // which is caught so the comparison falls back to object identity.
            try {
                if (isNetUrl()) {
                    return this.getNetUrl().equals(((Img) img).getNetUrl());
                } else {
                    return this.getUrl().equals(((Img) img).getUrl());
                }

            } catch (Exception e) {
                e.printStackTrace();
                return super.equals(img);
            }
        }
        return false;
    }


}
