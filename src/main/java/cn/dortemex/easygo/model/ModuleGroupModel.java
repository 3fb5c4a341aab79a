/*
 * Describes one group: its code, action and name, how many cards fit in a row, and its list of
 * ModuleItemMenuModel entries, all behind plain accessors.
 */
package cn.dortemex.easygo.model;

import java.io.Serializable;
import java.util.List;

/**
 * One group of a menu's workbench: its code picks the module (AppModuleCode), horizontalNum the cards per row.
 */
public class ModuleGroupModel implements Serializable {
    /**
     * A primitive int, so an unset value reads 0. A caller that divides the row width by it must
     * handle 0 separately.
     */
    private int horizontalNum;
    private String code;
    private String action;
    private String name;
    /**
     * subItems is null until set, and the getter hands out the stored list itself.
     */
    private List<ModuleItemMenuModel> subItems;

    public int getHorizontalNum() {
        return horizontalNum;
    }

    public void setHorizontalNum(int horizontalNum) {
        this.horizontalNum = horizontalNum;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ModuleItemMenuModel> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<ModuleItemMenuModel> subItems) {
        this.subItems = subItems;
    }
}
