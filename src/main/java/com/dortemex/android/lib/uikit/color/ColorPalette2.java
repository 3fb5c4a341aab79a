package com.dortemex.android.lib.uikit.color;

/**
 * describe ColorPalette2 调色板2
 *
 */
public class ColorPalette2 {

    /**
     * blue50
     */
    public String blue50 = "#FFF0F6FF";

    /**
     * blue100
     */
    public String blue100 = "#FFD6E4FF";
    /**
     * blue200
     */
    public String blue200 = "#FFACC9FE";

    /**
     * blue300
     */
    public String blue300 = "#FF598BFF";
    /**
     * blue400
     */
    public String blue400 = "#FF3D6FF5";
    /**
     * blue500
     */
    public String blue500 = "#FF305DF0";
    /**
     * blue600
     */
    public String blue600 = "#FF1F4DCC";
    /**
     * blue700
     */
    public String blue700 = "#FF0D40A6";

    /**
     * orange50
     */
    public String orange50 = "#FFFFF7F0";
    /**
     * orange100
     */
    public String orange100 = "#FFFFE6D0";
    /**
     * orange200
     */
    public String orange200 = "#FFFFCCA8";
    /**
     * orange300
     */
    public String orange300 = "#FFFE9859";
    /**
     * orange400
     */
    public String orange400 = "#FFFA803E";
    /**
     * orange500
     */
    public String orange500 = "#FFF96E2D";
    /**
     * orange600
     */
    public String orange600 = "#FFE05B21";
    /**
     * orange700
     */
    public String orange700 = "#FFC74714";

    /**
     * red50
     */
    public String red50 = "#FFFFF2EF";
    /**
     * red100
     */
    public String red100 = "#FFFFE0DA";
    /**
     * red200
     */
    public String red200 = "#FFFFC9BF";
    /**
     * red300
     */
    public String red300 = "#FFF87563";
    /**
     * red400
     */
    public String red400 = "#FFE54839";
    /**
     * red500
     */
    public String red500 = "#FFD93B30";
    /**
     * red600
     */
    public String red600 = "#FFCB3637";
    /**
     * red700
     */
    public String red700 = "#FFA62C2D";

    /**
     * green50
     */
    public String green50 = "#FFF0FFF5";
    /**
     * green100
     */
    public String green100 = "#FFCAF6DB";
    /**
     * green200
     */
    public String green200 = "#FF99EBBB";
    /**
     * green300
     */
    public String green300 = "#FF73DEA3";
    /**
     * green400
     */
    public String green400 = "#FF49D192";
    /**
     * green500
     */
    public String green500 = "#FF1DC274";
    /**
     * green600
     */
    public String green600 = "#FF12A661";
    /**
     * green700
     */
    public String green700 = "#FF07874E";

    /**
     * gray50
     */
    public String gray50 = "#FFF5F6F7";
    /**
     * gray100
     */
    public String gray100 = "#FFEDEFF2";
    /**
     * gray200
     */
    public String gray200 = "#FFDCDFE5";
    /**
     * gray300
     */
    public String gray300 = "#FFBAC1CF";
    /**
     * gray400
     */
    public String gray400 = "#FF8B93A3";
    /**
     * gray500
     */
    public String gray500 = "#FF666F80";
    /**
     * gray600
     */
    public String gray600 = "#FF363D4D";
    /**
     * gray900
     */
    public String gray900 = "#FF0A0F1A";


    /**
     * Same #AARRGGBB layout as the fields above, with the alpha byte first. 0x14 = 20, and 20/255
     * ≈ 7.8%, which the name rounds to 8. The colour bytes 0A0F1A are gray900's, so this is
     * gray900 at about 8% opacity, not the pure black used by the blackAlphaNN fields below.
     */
    public String blackAlpha8Gray = "#140A0F1A";
    /**
     * Same 0x14 alpha (about 8%) over gray400's colour bytes 8B93A3. This string does not follow
     * gray400: if gray400 changes, this value must be edited to match.
     */
    public String grayAlpha8 = "#148B93A3";

    /**
     * blackAlpha12
     */
    public String blackAlpha12 = "#1F000000";
    /**
     * blackAlpha24
     */
    public String blackAlpha24 = "#3D000000";
    /**
     * blackAlpha32
     */
    public String blackAlpha32 = "#52000000";
    /**
     * blackAlpha48
     */
    public String blackAlpha48 = "#7A000000";
    /**
     * blackAlpha60
     */
    public String blackAlpha60 = "#99000000";
    /**
     * blackAlpha70
     */
    public String blackAlpha70 = "#B3000000";
    /**
     * blackAlpha80
     */
    public String blackAlpha80 = "#CC000000";
    /**
     * blackAlpha90
     */
    public String blackAlpha90 = "#E6000000";
    /**
     * black
     */
    public String black = "#FF000000";

    /**
     * whiteAlpha12
     */
    public String whiteAlpha12 = "#1FFFFFFF";
    /**
     * whiteAlpha24
     */
    public String whiteAlpha24 = "#3DFFFFFF";
    /**
     * whiteAlpha32
     */
    public String whiteAlpha32 = "#52FFFFFF";
    /**
     * whiteAlpha48
     */
    public String whiteAlpha48 = "#7AFFFFFF";
    /**
     * whiteAlpha60
     */
    public String whiteAlpha60 = "#99FFFFFF";
    /**
     * whiteAlpha70
     */
    public String whiteAlpha70 = "#B3FFFFFF";
    /**
     * whiteAlpha80
     */
    public String whiteAlpha80 = "#CCFFFFFF";
    /**
     * whiteAlpha90
     */
    public String whiteAlpha90 = "#E6FFFFFF";
    /**
     * white
     */
    public String white = "#FFFFFFFF";

    /**
     * transparent
     */
    public String transparent = "#00000000";

}
