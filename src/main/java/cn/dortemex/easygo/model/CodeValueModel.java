package cn.dortemex.easygo.model;

/**
 * A number for one code (to-do counts, monitoring counts).
 */
public class CodeValueModel {
    private String code;
    private Integer value;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }
}
