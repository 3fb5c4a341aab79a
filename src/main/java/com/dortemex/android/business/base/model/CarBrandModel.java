/*
 * Serializable bean that holds one car's brand, model, tyre, identity and mileage fields as plain
 * get/set pairs, with two selection flags for lists. Most string fields start as the empty string,
 * so reading them gives "" until a setter stores something else. OriginalSize, lastMileage,
 * carPlate, tips, distance and the Tires list start as null. toString prints only a subset of the
 * fields for logging.
 */
package com.dortemex.android.business.base.model;

import java.io.Serializable;
import java.util.List;

public class CarBrandModel implements Serializable{
    /**
     * Empty-string initialisers keep getters from returning null for untouched fields. The setters
     * store whatever they are given, including null, so a null set here is returned as null.
     */
    private String Brand = "",BrandUrl = "",logoUrl = "",PKID = "",ProductID = "",Vehicle = "",PaiLiang = "",ManufactureYear = "";
    private String LiYangID = "",CarSalesName = "",SalesName = "";
    /**
     * carNo, VIN, VinCode, CarNumber and engineNo are independent fields. For example, setVIN("X")
     * leaves getVinCode() unchanged, so callers must fill each one they read.
     */
    private String Tire = "",carNo = "",VIN = "",engineNo = "",CarId = "",VinCode = "",CarNumber = "";
    /** 发动机型号 */
    private String EngineNo = "",Nian = "",VehicleId = "";
    /**
     * OriginalSize and lastMileage have no initialiser, so their getters return null until set.
     */
    private String OriginalSize;
    private String lastMileage;

    public String getCarType() {
        return carType;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    /**
     * Declared after its accessors, which Java allows. It starts as "" like the fields above.
     */
    private String carType = "";

    public String getInTime() {
        return InTime;
    }

    public void setInTime(String inTime) {
        InTime = inTime;
    }

    private String InTime = "";

    public String getInTimeShow() {
        return InTimeShow;
    }

    public void setInTimeShow(String inTimeShow) {
        InTimeShow = inTimeShow;
    }

    private String InTimeShow = "";

    /**
     * isSelected and checked are separate flags, both false by default. setSelected writes only
     * isSelected, and setChecked writes only checked.
     */
    private boolean isSelected ;
    private boolean checked;

    private String TireSizeForSingle = "";
    private String TireSize = "";
    /**
     * Starts as null. getTires and setTires pass the reference straight through, so the caller and
     * this model share one list.
     */
    private List<String> Tires;
    private String TID = "", LiYangName = "", PropertyList = "";
    /** 需要完善车辆信息 */
    private boolean needCompleteCarInfo ;
    private String TotalMileage = "";
    /**
     * Starts as null, unlike CarFrameNo and the other string fields beside it.
     */
    private String carPlate;
    private String CarFrameNo = "";
    /**
     * u_PaiLiang and u_Nian are kept apart from PaiLiang and Nian, and setting one pair does not
     * touch the other.
     */
    private String u_PaiLiang = "";
    private String u_Nian = "";
    private String HistoryId = "";

    public String getHistoryId() {
        return HistoryId;
    }

    public void setHistoryId(String historyId) {
        HistoryId = historyId;
    }

    public void setTID(String TID) {
        this.TID = TID;
    }

    public void setLiYangName(String liYangName) {
        LiYangName = liYangName;
    }

    public void setPropertyList(String propertyList) {
        PropertyList = propertyList;
    }

    public String getTID() {
        return TID;
    }

    public String getLiYangName() {
        return LiYangName;
    }

    public String getPropertyList() {
        return PropertyList;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getBrandUrl() {
        return BrandUrl;
    }

    public void setBrandUrl(String brandUrl) {
        BrandUrl = brandUrl;
    }

    public String getPKID() {
        return PKID;
    }

    public void setPKID(String PKID) {
        this.PKID = PKID;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getVehicle() {
        return Vehicle;
    }

    public void setVehicle(String vehicle) {
        Vehicle = vehicle;
    }

    public List<String> getTires() {
        return Tires;
    }

    public void setTires(List<String> tires) {
        Tires = tires;
    }

    public String getPaiLiang() {
        return PaiLiang;
    }

    public void setPaiLiang(String paiLiang) {
        PaiLiang = paiLiang;
    }

    public String getManufactureYear() {
        return ManufactureYear;
    }

    public void setManufactureYear(String manufactureYear) {
        ManufactureYear = manufactureYear;
    }

    public String getLiYangID() {
        return LiYangID;
    }

    public void setLiYangID(String liYangID) {
        LiYangID = liYangID;
    }

    public String getSalesName() {
        return SalesName;
    }

    public void setSalesName(String salesName) {
        SalesName = salesName;
    }

    public String getTire() {
        return Tire;
    }

    public void setTire(String tire) {
        Tire = tire;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getVIN() {
        return VIN;
    }

    public void setVIN(String VIN) {
        this.VIN = VIN;
    }

    /**
     * Reads the lowercase engineNo field, not the documented EngineNo field.
     */
    public String getEngineNo() {
        return engineNo;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public String getNian() {
        return Nian;
    }

    public void setNian(String nian) {
        Nian = nian;
    }

    public String getCarId() {
        return CarId;
    }

    public void setCarId(String carId) {
        CarId = carId;
    }

    public String getVinCode() {
        return VinCode;
    }

    public void setVinCode(String vinCode) {
        VinCode = vinCode;
    }

    public String getCarNumber() {
        return CarNumber;
    }

    public void setCarNumber(String carNumber) {
        CarNumber = carNumber;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getVehicleId() {
        return VehicleId;
    }

    public void setVehicleId(String vehicleId) {
        VehicleId = vehicleId;
    }

    public String getTireSizeForSingle() {
        return TireSizeForSingle;
    }

    public void setTireSizeForSingle(String tireSizeForSingle) {
        TireSizeForSingle = tireSizeForSingle;
    }

    public String getTireSize() {
        return TireSize;
    }

    public void setTireSize(String tireSize) {
        TireSize = tireSize;
    }

    public String getTotalMileage() {
        return TotalMileage;
    }

    public String getCarFrameNo() {
        return CarFrameNo;
    }

    public void setCarFrameNo(String carFrameNo) {
        CarFrameNo = carFrameNo;
    }

    public void setTotalMileage(String totalMileage) {
        TotalMileage = totalMileage;
    }

    public String getCarSalesName() {
        return CarSalesName;
    }

    public void setCarSalesName(String carSalesName) {
        CarSalesName = carSalesName;
    }

    public String getU_PaiLiang() {
        return u_PaiLiang;
    }

    public void setU_PaiLiang(String u_PaiLiang) {
        this.u_PaiLiang = u_PaiLiang;
    }

    public String getU_Nian() {
        return u_Nian;
    }

    public void setU_Nian(String u_Nian) {
        this.u_Nian = u_Nian;
    }

    public String getOriginalSize() {
        return OriginalSize;
    }

    public void setOriginalSize(String originalSize) {
        OriginalSize = originalSize;
    }

    public String getCarPlate() {
        return carPlate;
    }

    public void setCarPlate(String carPlate) {
        this.carPlate = carPlate;
    }

    public boolean isNeedCompleteCarInfo() {
        return needCompleteCarInfo;
    }

    public void setNeedCompleteCarInfo(boolean needCompleteCarInfo) {
        this.needCompleteCarInfo = needCompleteCarInfo;
    }

    public String getLastMileage() {
        return lastMileage;
    }

    public void setLastMileage(String lastMileage) {
        this.lastMileage = lastMileage;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * tips and distance have no initialiser, so they read as null until set.
     */
    private String tips;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    private String distance;

    @Override
    public String toString() {
        try {
            return "CarBrandModel{" +
                    "Brand='" + Brand + '\'' +
                    ", BrandUrl='" + BrandUrl + '\'' +
                    ", PKID='" + PKID + '\'' +
                    ", ProductID='" + ProductID + '\'' +
                    ", Vehicle='" + Vehicle + '\'' +
                    ", Tires='" + Tires + '\'' +
                    ", PaiLiang='" + PaiLiang + '\'' +
                    ", ManufactureYear='" + ManufactureYear + '\'' +
                    ", LiYangID='" + LiYangID + '\'' +
                    ", SalesName='" + SalesName + '\'' +
                    ", Tire='" + Tire + '\'' +
                    ", carNo='" + carNo + '\'' +
                    ", VIN='" + VIN + '\'' +
                    ", engineNo='" + engineNo + '\'' +
                    ", CarId='" + CarId + '\'' +
                    ", VinCode='" + VinCode + '\'' +
                    ", CarNumber='" + CarNumber + '\'' +
                    ", EngineNo='" + EngineNo + '\'' +
                    ", Nian='" + Nian + '\'' +
                    ", Nian='" + Nian + '\'' +
                    ", VehicleId='" + VehicleId + '\'' +
                    ", isSelected='" + isSelected + '\'' +
                    ", TireSizeForSingle='" + TireSizeForSingle + '\'' +
                    ", TireSize='" + TireSize + '\'' +
                    ", TID='" + TID + '\'' +
                    ", LiYangName='" + LiYangName + '\'' +
                    ", PropertyList='" + PropertyList + '\'' +
                    '}';
        }catch (Exception e){
            // If building the text throws, for instance from the list's toString, the trace is
            // printed and execution falls through to Object's class-name-and-hash form.
            e.printStackTrace();
        }
        return super.toString();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
