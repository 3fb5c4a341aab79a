/*
 * Holds one account record as plain fields, with a getter and a setter for each field and no logic
 * of its own. Numeric IDs default to 0, strings to null and the two flags to false until they are
 * set. Because the class is Serializable it can go through Java serialization, which keys on these
 * field names.
 */
package com.dortemex.android.business.web.common.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or renaming
 * members therefore breaks reading instances that were serialized before the change.
 */
public class PacketAccount implements Serializable {

    private int PKID;

    private int TechID;

    private String AccountNo;

    private String AccountName;

    private String AccountTypeName;

    private String AccountType;

    private String Province;

    private String City;

    private String BranchOffice;

    private String CreatedBy;

    /**
     * The created and updated times are text in whatever format the source supplies; nothing here
     * checks or converts them.
     */
    private String CreatedTime;

    private String UpdatedBy;

    private String UpdatedTime;

    private String Remark;

    /**
     * The flag getters are named getIsDefault and getIsDeleted, so bean-based tools see properties
     * named isDefault and isDeleted.
     */
    private boolean IsDefault;

    private boolean IsDeleted;

    /**
     * Each setter stores the value exactly as given, with no range or null check.
     */
    public void setPKID(int PKID) {
        this.PKID = PKID;
    }

    public int getPKID() {
        return this.PKID;
    }

    public void setTechID(int TechID) {
        this.TechID = TechID;
    }

    public int getTechID() {
        return this.TechID;
    }

    public void setAccountNo(String AccountNo) {
        this.AccountNo = AccountNo;
    }

    public String getAccountNo() {
        return this.AccountNo;
    }

    public void setAccountName(String AccountName) {
        this.AccountName = AccountName;
    }

    public String getAccountName() {
        return this.AccountName;
    }

    public void setAccountTypeName(String AccountTypeName) {
        this.AccountTypeName = AccountTypeName;
    }

    public String getAccountTypeName() {
        return this.AccountTypeName;
    }

    public void setAccountType(String AccountType) {
        this.AccountType = AccountType;
    }

    public String getAccountType() {
        return this.AccountType;
    }

    public void setProvince(String Province) {
        this.Province = Province;
    }

    public String getProvince() {
        return this.Province;
    }

    public void setCity(String City) {
        this.City = City;
    }

    public String getCity() {
        return this.City;
    }

    public void setBranchOffice(String BranchOffice) {
        this.BranchOffice = BranchOffice;
    }

    public String getBranchOffice() {
        return this.BranchOffice;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public String getCreatedBy() {
        return this.CreatedBy;
    }

    public void setCreatedTime(String CreatedTime) {
        this.CreatedTime = CreatedTime;
    }

    public String getCreatedTime() {
        return this.CreatedTime;
    }

    public void setUpdatedBy(String UpdatedBy) {
        this.UpdatedBy = UpdatedBy;
    }

    public String getUpdatedBy() {
        return this.UpdatedBy;
    }

    public void setUpdatedTime(String UpdatedTime) {
        this.UpdatedTime = UpdatedTime;
    }

    public String getUpdatedTime() {
        return this.UpdatedTime;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getRemark() {
        return this.Remark;
    }

    public void setIsDefault(boolean IsDefault) {
        this.IsDefault = IsDefault;
    }

    public boolean getIsDefault() {
        return this.IsDefault;
    }

    public void setIsDeleted(boolean IsDeleted) {
        this.IsDeleted = IsDeleted;
    }

    public boolean getIsDeleted() {
        return this.IsDeleted;
    }

}
