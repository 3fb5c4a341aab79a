/*
 * Holds a brand's int id, short name and activity URL. Because it implements Serializable, it can
 * be put whole into an Intent extra or a Bundle.
 */
package com.dortemex.android.business.web.common.model;

import java.io.Serializable;

/**
 * A brand with a points shop.
 */
public class IntegralBrand implements Serializable {

    private int brandID;
    private String brandSimpleName;
    private String brandActivityURL;

    public int getBrandID() {
        return brandID;
    }

    public void setBrandID(int brandID) {
        this.brandID = brandID;
    }

    public String getBrandSimpleName() {
        return brandSimpleName;
    }

    public void setBrandSimpleName(String brandSimpleName) {
        this.brandSimpleName = brandSimpleName;
    }

    public String getBrandActivityURL() {
        return brandActivityURL;
    }

    public void setBrandActivityURL(String brandActivityURL) {
        this.brandActivityURL = brandActivityURL;
    }
}
