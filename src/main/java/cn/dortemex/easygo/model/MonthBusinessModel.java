/*
 * Holds one figure of the month: which field it is, its value, an explanation, a warning text and
 * the warning's colour.
 */
package cn.dortemex.easygo.model;

/**
 * One figure of the month's business state with its explanation and warning.
 */
public class MonthBusinessModel {
    private String field;
    private String value;
    private String desc;
    private String warnInfo;
    /**
     * A primitive int that reads 0 until set, unlike the String fields, which read null when
     * unset.
     */
    private int warnInfoColor;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getWarnInfo() {
        return warnInfo;
    }

    public void setWarnInfo(String warnInfo) {
        this.warnInfo = warnInfo;
    }

    public int getWarnInfoColor() {
        return warnInfoColor;
    }

    public void setWarnInfoColor(int warnInfoColor) {
        this.warnInfoColor = warnInfoColor;
    }
}
