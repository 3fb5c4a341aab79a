/*
 * Mutable data holder for vehicle check details, with a getter and setter for each field and no
 * validation. shopId is an int that defaults to 0, and every other field is a String that stays
 * null until set. Three accessor pairs do not match their field names: Tid works on terminalId,
 * PaiLiang on plateNumber and Nian on year. Tools that read properties from accessors therefore
 * see tid, paiLiang and nian rather than the field names.
 */
package com.dortemex.android.business.web.main.model;

/**
 * @Description: 车辆检查信息
 */
public class CarCheckInfo {

    /**
     * Primitive int, so an unset shop id reads as 0 rather than null.
     */
    private int shopId;
    private String userTel;
    /**
     * carPlate and plateNumber are separate fields, and setting one does not change the other.
     */
    private String carPlate;
    private String carType;
    private String carBrand;
    private String carBrandUrl;
    /**
     * Kept as text, with no numeric parsing or range check.
     */
    private String totalMileage;
    private String salesName;
    private String vehicle;
    private String recId;
    private String vehicleId;
    private String carId;
    /**
     * Read and written only through getTid and setTid.
     */
    private String terminalId;
    /**
     * Read and written only through getPaiLiang and setPaiLiang.
     */
    private String plateNumber;
    /**
     * Read and written only through getNian and setNian, and stored as text.
     */
    private String year;
    private String vinCode;
    private String status;
    private String carProperties;
    private String userId;
    private String userName;
    private String userType;
    private String checkFirstId;
    private String checkSecondId;
    private String checkThirdId;
    /**
     * Stored as given, with no date parsing or format check.
     */
    private String inTime;

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getShopId() {
        return shopId;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setCarPlate(String carPlate) {
        this.carPlate = carPlate;
    }

    public String getCarPlate() {
        return carPlate;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrandUrl(String carBrandUrl) {
        this.carBrandUrl = carBrandUrl;
    }

    public String getCarBrandUrl() {
        return carBrandUrl;
    }

    public void setTotalMileage(String totalMileage) {
        this.totalMileage = totalMileage;
    }

    public String getTotalMileage() {
        return totalMileage;
    }

    public void setSalesName(String salesName) {
        this.salesName = salesName;
    }

    public String getSalesName() {
        return salesName;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getRecId() {
        return recId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarId() {
        return carId;
    }

    /**
     * Accessor name differs from the field, so property-based mapping sees "tid".
     */
    public void setTid(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getTid() {
        return terminalId;
    }

    /**
     * Accessor name differs from the field, so property-based mapping sees "paiLiang".
     */
    public void setPaiLiang(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getPaiLiang() {
        return plateNumber;
    }

    /**
     * Accessor name differs from the field, so property-based mapping sees "nian".
     */
    public void setNian(String year) {
        this.year = year;
    }

    public String getNian() {
        return year;
    }

    public void setVinCode(String vinCode) {
        this.vinCode = vinCode;
    }

    public String getVinCode() {
        return vinCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setCarProperties(String carProperties) {
        this.carProperties = carProperties;
    }

    public String getCarProperties() {
        return carProperties;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserType() {
        return userType;
    }

    public void setCheckFirstId(String checkFirstId) {
        this.checkFirstId = checkFirstId;
    }

    public String getCheckFirstId() {
        return checkFirstId;
    }

    public void setCheckSecondId(String checkSecondId) {
        this.checkSecondId = checkSecondId;
    }

    public String getCheckSecondId() {
        return checkSecondId;
    }

    public void setCheckThirdId(String checkThirdId) {
        this.checkThirdId = checkThirdId;
    }

    public String getCheckThirdId() {
        return checkThirdId;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public String getInTime() {
        return inTime;
    }


}
