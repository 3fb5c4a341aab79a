/*
 * Holds one VIN lookup result: displacement, vehicle, sales name, brand, IDs and a list of tyre
 * sizes. The JSONObject constructor fills every field with optString. The no-arg constructor
 * leaves every field null, including tireSize, for the setters to fill.
 */
package com.dortemex.android.business.web.common.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * vin查询项的实体类
 */
public class VinSearchItemModel implements Serializable {
    /**
     * 排量
     */
    private String paiLiang;
    /**
     * 车型
     */
    private String vehicle;
    /**
     * 销售名称
     */
    private String salesName;
    /**
     * 轮胎型号
     */
    private ArrayList<String> tireSize;
    /**
     * 品牌
     */
    private String brand;
    /**
     * vehicleId
     */
    private String vehicleId;
    /**
     * tid
     */
    private String tid;
    /**
     * nian
     */
    private String nian;

    public VinSearchItemModel(){}
    /**
     * optString turns a missing key into an empty string and a non-string value into its text, so
     * a numeric nian of 2015 is stored as "2015".
     */
    public VinSearchItemModel(JSONObject item){
        setPaiLiang(item.optString("paiLiang"));
        setVehicle(item.optString("vehicle"));
        setSalesName(item.optString("salesName"));
        tireSize = new ArrayList<>();
        // optJSONArray returns null when tireSize is absent or is not an array, which sends
        // parsing to the single-value branch.
        JSONArray tireSizeArray = item.optJSONArray("tireSize");
        if(tireSizeArray !=null) {
            int length = tireSizeArray.length();
            for(int i =0 ;i<length;i++) {
                String size = tireSizeArray.optString(i);
                if(size!=null){
                    tireSize.add(size);
                }
            }
        } else {
            // {"tireSize":["205/55R16","225/45R17"]} yields two entries and
            // {"tireSize":"205/55R16"} yields one. With no tireSize key, optString gives an empty
            // string, so the list still holds one entry.
            String tire = item.optString("tireSize");
            if(tire != null){
                tireSize.add(tire);
            }
        }
        setBrand(item.optString("brand"));
        setVehicleId(item.optString("vehicleId"));
        setTid(item.optString("tid"));
        setNian(item.optString("nian"));
    }

    public String getPaiLiang() {
        return paiLiang;
    }

    public void setPaiLiang(String paiLiang) {
        this.paiLiang = paiLiang;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getSalesName() {
        return salesName;
    }

    public void setSalesName(String salesName) {
        this.salesName = salesName;
    }

    /**
     * Returns the list itself, so changes the caller makes to it show up in this model.
     */
    public ArrayList<String> getTireSize() {
        return tireSize;
    }

    public void setTireSize(ArrayList<String> tireSize) {
        this.tireSize = tireSize;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getNian() {
        return nian;
    }

    public void setNian(String nian) {
        this.nian = nian;
    }
}
