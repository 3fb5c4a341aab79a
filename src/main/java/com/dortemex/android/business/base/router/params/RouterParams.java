/*
 * Carries the values handed to a page when the router opens it: an optional H5Params block for web
 * pages, a page type code, router name and key, a CarBrandModel for the chosen car, the chosen
 * type, and user id, name, phone plus recId. It is a plain mutable bean with paired getters and
 * setters and no checks, so any field stays null until it is set.
 */
package com.dortemex.android.business.base.router.params;

import com.dortemex.android.business.base.model.CarBrandModel;

/**
 * @Description:路由传递参数
 */
public class RouterParams {
    /**
     * {@link H5Params}
     */
    private H5Params h5Config;
    /**
     * 跳转页面类型
     */
    private String typeCode;
    /**
     * 路由名称
     */
    private String routerName;
    /**
     * 路由key
     */
    private String routerKey;

    /**
     * 车型参数
     */
    private CarBrandModel carInfo;

    /**
     * 已选车型
     */
    private String choosedType;

    /**
     * userId, userName, userTel and recId are stored and returned exactly as given. Unlike
     * H5Params.getPageType, no getter here replaces null with a default.
     */
    private String userId;

    private String userName;

    private String userTel;

    private String recId;

    /**
     * Returns the same H5Params reference that was set, so changes made through it are seen by
     * every holder of this RouterParams.
     */
    public H5Params getH5Config() {
        return h5Config;
    }

    public void setH5Config(H5Params h5Config) {
        this.h5Config = h5Config;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getRouterName() {
        return routerName;
    }

    public void setRouterName(String routerName) {
        this.routerName = routerName;
    }

    public String getRouterKey() {
        return routerKey;
    }

    public void setRouterKey(String routerKey) {
        this.routerKey = routerKey;
    }

    public CarBrandModel getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(CarBrandModel carInfo) {
        this.carInfo = carInfo;
    }

    public String getChoosedType() {
        return choosedType;
    }

    public void setChoosedType(String choosedType) {
        this.choosedType = choosedType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }
}
