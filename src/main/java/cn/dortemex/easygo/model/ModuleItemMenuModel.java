/*
 * Plain holder for one entry: code, action, name, icon and parentName as strings, with a getter
 * and setter for each and no checks.
 */
package cn.dortemex.easygo.model;

import java.io.Serializable;

/**
 * One entry of a group: what a card shows (name, icon) and opens (action).
 */
public class ModuleItemMenuModel implements Serializable {
    private String code;
    private String action;
    private String name;
    private String icon;
    /**
     * Nothing here fills parentName from the group that holds this entry, so whoever builds the
     * entry must set it.
     */
    private String parentName;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }
}
