/*
 * Plain data holder for a title-bar update: three boolean switches and five strings, each read and
 * written only through its own getter and setter, with Java's defaults of false and null until
 * set.
 */
package com.dortemex.android.business.web.main.ew.model;

/**
 * A title-bar update an EW page sends.
 */
public class EwTitleBarUpdateModel {

    private boolean isDark;
    private boolean isVisible;
    private boolean isBackVisible;
    private String title;
    private String navBarColor;
    /**
     * btnImg, btnName and btnAction are stored as given, and nothing here requires them to be set
     * together.
     */
    private String btnImg;
    private String btnName;
    private String btnAction;

    public boolean isDark() {
        return isDark;
    }

    /**
     * Setters keep the Is prefix (setIsDark) while getters drop it (isDark), so anything that
     * pairs accessors by bean naming sees different names for the two; rename with care.
     */
    public void setIsDark(boolean isDark) {
        this.isDark = isDark;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public boolean isBackVisible() {
        return isBackVisible;
    }

    public void setIsBackVisible(boolean isBackVisible) {
        this.isBackVisible = isBackVisible;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNavBarColor() {
        return navBarColor;
    }

    public void setNavBarColor(String navBarColor) {
        this.navBarColor = navBarColor;
    }

    public String getBtnImg() {
        return btnImg;
    }

    public void setBtnImg(String btnImg) {
        this.btnImg = btnImg;
    }

    public String getBtnName() {
        return btnName;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public String getBtnAction() {
        return btnAction;
    }

    public void setBtnAction(String btnAction) {
        this.btnAction = btnAction;
    }
}
