package com.dortemex.android.business.web.common.model;

import java.io.Serializable;

/**
 * Field names match the keys in the sample JSON above, and renaming one breaks that match.
 */
public class CarBrandModelH5 implements Serializable {

    /**
     * carBrandModels : {"carPlate":"string","recId":1,"tid":"string","shopId":0,"carType":"string","nian":"string","checkFirstId":0,"checkSecondId":{},"checkThirdId":"string","inTime":"string","carBrand":"string","carProperties":"string","totalMileage":0,"userTel":"string","vehicle":"string","status":"string","paiLiang":"string","vinCode":"string","userName":"string","salesName":"string","carId":"string","carBrandUrl":"string","userId":"string","userType":"string","vehicleId":"string"}
     */

    public CarBrandModels carBrandModels;

    /**
     * Must be Serializable too; serializing the outer object writes this one, and a
     * non-serializable field would fail.
     */
    public static class CarBrandModels implements Serializable {
        /**
         * carPlate : string
         * recId : 1
         * tid : string
         * shopId : 0
         * carType : string
         * nian : string
         * checkFirstId : 0
         * checkSecondId : {}
         * checkThirdId : string
         * inTime : string
         * carBrand : string
         * carProperties : string
         * totalMileage : 0
         * userTel : string
         * vehicle : string
         * status : string
         * paiLiang : string
         * vinCode : string
         * userName : string
         * salesName : string
         * carId : string
         * carBrandUrl : string
         * userId : string
         * userType : string
         * vehicleId : string
         */

        public String carPlate;
        /**
         * Numeric fields are Integer rather than int, so they can hold null when a value is
         * absent.
         */
        public Integer recId;
        public String tid;
        public Integer shopId;
        public String carType;
        public String nian;
        public Integer checkFirstId;
        /**
         * Typed as Object because the sample shows an object ({}) here, not a number like
         * checkFirstId.
         */
        public Object checkSecondId;
        public String checkThirdId;
        public String inTime;
        public String carBrand;
        public String carProperties;
        public Integer totalMileage;
        public String userTel;
        public String vehicle;
        public String status;
        public String paiLiang;
        public String vinCode;
        public String userName;
        public String salesName;
        public String carId;
        public String carBrandUrl;
        public String userId;
        public String userType;
        public String vehicleId;
    }
}
