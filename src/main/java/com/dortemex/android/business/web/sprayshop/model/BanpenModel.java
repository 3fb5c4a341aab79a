package com.dortemex.android.business.web.sprayshop.model;

import java.io.Serializable;
import java.util.List;

/**
 * One photo category of the spray-workshop page: its title, the photos taken so far (picUrls), how many it may hold
 * (maxLimit, 0 = no limit); num and imgNum count its photos while the camera is open.
 */
public class BanpenModel implements Serializable {
    private String title;
    private List<ImgModel> picUrls;
    private int maxLimit;
    private int num;
    private int imgNum;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ImgModel> getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(List<ImgModel> picUrls) {
        this.picUrls = picUrls;
    }

    public int getMaxLimit() {
        return maxLimit;
    }

    public void setMaxLimit(int maxLimit) {
        this.maxLimit = maxLimit;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getImgNum() {
        return imgNum;
    }

    public void setImgNum(int imgNum) {
        this.imgNum = imgNum;
    }
}
