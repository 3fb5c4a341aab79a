/*
 * Plain bean of a shop's address parts (province, city, district, address) and an email address,
 * each a separate string with no checks or formatting. Nothing joins the parts into one line, so a
 * caller wanting the full address must concatenate them and handle nulls itself.
 */
package com.dortemex.android.business.base.model.homepage;

/**
 * The shop's basic data as the gateway sends it.
 */
public class Shop {

    private String province;
    private String city;
    private String district;
    private String address;
    private String emailAddress;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
}
