/*
 * Holds one process-wide theme choice and its primary color, and maps a THThemeType to shades from
 * ColorPalette. getInstance returns the single instance, which is created when InstanceHolder is
 * first loaded; the JVM runs that class initialization only once. The constructor starts at LANHU,
 * and init replaces themeType and recomputes themeColor from getPrimaryColor, so the two public
 * fields stay paired only while they are changed through init. The getThemeColorN methods do not
 * read the stored theme: each one resolves the shade for the type passed in, with ZHUQUE on red,
 * EASYGO on orange, and LANHU or any other constant on blue.
 */
package com.dortemex.android.lib.uikit.color;

/**
 * describe 主题色管理
 *
 */
public class THThemeColorManager {
    /**
     * Current theme, written by the constructor and init; it is public, so callers can also assign
     * it directly.
     */
    public THThemeType themeType;
    /**
     * Primary color of themeType as returned by getPrimaryColor, an int color taken from
     * ColorPalette.
     */
    public int themeColor;

    private THThemeColorManager() {
        themeType = THThemeType.LANHU;
        themeColor = getPrimaryColor(themeType);
    }

    /**
     * @param type
     * @description
     * <pre>
     *     1、初始化的时候调用一次就OK了，我们会进行缓存
     * </pre>
     */
    public void init(THThemeType type) {
        // Both fields are reassigned, so calling init again overwrites the earlier choice. A null
        // type makes the switch in getPrimaryColor throw NullPointerException after themeType has
        // already been set, which leaves themeColor unchanged.
        themeType = type;
        themeColor = getPrimaryColor(themeType);
    }

    public static THThemeColorManager getInstance() {
        return THThemeColorManager.InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, not when THThemeColorManager
     * itself is loaded.
     */
    private static class InstanceHolder {
        private static final THThemeColorManager INSTANCE = new THThemeColorManager();
    }

    /**
     * The primary shade differs by theme: ZHUQUE uses red 600, while EASYGO and LANHU use their
     * 500 shade. So for ZHUQUE themeColor equals getThemeColor600(ZHUQUE), and for the others it
     * equals getThemeColor500(type).
     */
    private int getPrimaryColor(THThemeType type) {
        int primaryColor;
        switch (type) {
            case ZHUQUE:
                primaryColor = ColorPalette.getInstance().getRed600();
                break;
            case EASYGO:
                primaryColor = ColorPalette.getInstance().getOrange500();
                break;
            case LANHU:
            // default shares the LANHU branch, so any THThemeType constant not listed here falls
            // back to blue.
            default:
                primaryColor = ColorPalette.getInstance().getBlue500();
                break;
        }
        return primaryColor;
    }

    /**
     * Shades 50 through 700 below all follow one pattern: the same switch picks the color family,
     * and only the shade number changes. A new theme therefore needs a case in every one of these
     * methods.
     */
    public int getThemeColor50(THThemeType type) {
        int color50;
        switch (type) {
            case ZHUQUE:
                color50 = ColorPalette.getInstance().getRed50();
                break;
            case EASYGO:
                color50 = ColorPalette.getInstance().getOrange50();
                break;
            case LANHU:
            default:
                color50 = ColorPalette.getInstance().getBlue50();
                break;
        }
        return color50;
    }

    public int getThemeColor100(THThemeType type) {
        int color100;
        switch (type) {
            case ZHUQUE:
                color100 = ColorPalette.getInstance().getRed100();
                break;
            case EASYGO:
                color100 = ColorPalette.getInstance().getOrange100();
                break;
            case LANHU:
            default:
                color100 = ColorPalette.getInstance().getBlue100();
                break;
        }
        return color100;
    }

    public int getThemeColor200(THThemeType type) {
        int color200;
        switch (type) {
            case ZHUQUE:
                color200 = ColorPalette.getInstance().getRed200();
                break;
            case EASYGO:
                color200 = ColorPalette.getInstance().getOrange200();
                break;
            case LANHU:
            default:
                color200 = ColorPalette.getInstance().getBlue200();
                break;
        }
        return color200;
    }

    public int getThemeColor300(THThemeType type) {
        int color300;
        switch (type) {
            case ZHUQUE:
                color300 = ColorPalette.getInstance().getRed300();
                break;
            case EASYGO:
                color300 = ColorPalette.getInstance().getOrange300();
                break;
            case LANHU:
            default:
                color300 = ColorPalette.getInstance().getBlue300();
                break;
        }
        return color300;
    }

    public int getThemeColor400(THThemeType type) {
        int color400;
        switch (type) {
            case ZHUQUE:
                color400 = ColorPalette.getInstance().getRed400();
                break;
            case EASYGO:
                color400 = ColorPalette.getInstance().getOrange400();
                break;
            case LANHU:
            default:
                color400 = ColorPalette.getInstance().getBlue400();
                break;
        }
        return color400;
    }

    public int getThemeColor500(THThemeType type) {
        int color500;
        switch (type) {
            case ZHUQUE:
                color500 = ColorPalette.getInstance().getRed500();
                break;
            case EASYGO:
                color500 = ColorPalette.getInstance().getOrange500();
                break;
            case LANHU:
            default:
                color500 = ColorPalette.getInstance().getBlue500();
                break;
        }
        return color500;
    }

    public int getThemeColor600(THThemeType type) {
        int color600;
        switch (type) {
            case ZHUQUE:
                color600 = ColorPalette.getInstance().getRed600();
                break;
            case EASYGO:
                color600 = ColorPalette.getInstance().getOrange600();
                break;
            case LANHU:
            default:
                color600 = ColorPalette.getInstance().getBlue600();
                break;
        }
        return color600;
    }

    public int getThemeColor700(THThemeType type) {
        int color700;
        switch (type) {
            case ZHUQUE:
                color700 = ColorPalette.getInstance().getRed700();
                break;
            case EASYGO:
                color700 = ColorPalette.getInstance().getOrange700();
                break;
            case LANHU:
            default:
                color700 = ColorPalette.getInstance().getBlue700();
                break;
        }
        return color700;
    }

}
