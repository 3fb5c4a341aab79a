package cn.dortemex.easygo.model;

/**
 * The count the server holds for one menu code.
 */
public class BusinessOpportunityModel {
    private String code;
    private Integer count;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
