package cn.dortemex.easygo.model;

import java.io.Serializable;

/**
 * One bottom tab of the home screen: its name (rightName), the application and menu code its groups are loaded by, and the page of an H5 tab (action).
 */
public class BottomMenuModel implements Serializable {
    private String rightName;
    private String applicationId;
    private String code;
    private String action;

    public String getRightName() {
        return rightName;
    }

    public void setRightName(String rightName) {
        this.rightName = rightName;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
