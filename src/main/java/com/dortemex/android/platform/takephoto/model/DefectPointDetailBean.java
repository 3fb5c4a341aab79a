/*
 * Serializable check point holding its code, name and list of exception options. Equality is keyed
 * on the code, so two points with the same code count as one in sets and maps.
 */
package com.dortemex.android.platform.takephoto.model;

import java.io.Serializable;
import java.util.List;

/**
 * description:Check点详情瑕疵点实体
 */
public class DefectPointDetailBean implements Serializable {

    private String CheckPointCode;
    private String CheckPointName;
    private List<CheckPointDetailBean> CheckPointDetail;

    public String getCheckPointCode() {
        return CheckPointCode;
    }

    public void setCheckPointCode(String checkPointCode) {
        CheckPointCode = checkPointCode;
    }

    public String getCheckPointName() {
        return CheckPointName;
    }

    public void setCheckPointName(String checkPointName) {
        CheckPointName = checkPointName;
    }

    public List<CheckPointDetailBean> getCheckPointDetail() {
        return CheckPointDetail;
    }

    public void setCheckPointDetail(List<CheckPointDetailBean> checkPointDetail) {
        CheckPointDetail = checkPointDetail;
    }


    //重写equals方法，让类之间在相同类型比较的时候，判断依据可控
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj instanceof DefectPointDetailBean) {
            DefectPointDetailBean other = (DefectPointDetailBean) obj;
            //CheckPointCode相同即视为相等
            if (CheckPointCode != null && CheckPointCode.equals(other.CheckPointCode)) {
                return true;
            }
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Equal codes give equal hashes; a null code uses the identity hash, matching the identity
        // fallback in equals.
        return CheckPointCode != null ? CheckPointCode.hashCode() : super.hashCode();
    }
}
