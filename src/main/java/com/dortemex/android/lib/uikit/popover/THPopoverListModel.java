package com.dortemex.android.lib.uikit.popover;

/**
 * 气泡菜单项: name, icon-font glyph (may be empty) and the code handed back on click.
 */
public class THPopoverListModel {
    private String itemName;
    private String itemIcon;
    private String itemCode;

    public THPopoverListModel(String itemName, String itemIcon, String itemCode) {
        this.itemName = itemName;
        this.itemIcon = itemIcon;
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemIcon() {
        return itemIcon;
    }

    public String getItemCode() {
        return itemCode;
    }
}
