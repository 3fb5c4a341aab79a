package cn.dortemex.easygo.model;

/**
 * The signed-in QPL user's current trader: its name and sale QR (URL or code).
 */
public class UserInfoModel {
    private String traderName;
    private String saleUrlOrCode;

    public String getTraderName() {
        return traderName;
    }

    public void setTraderName(String traderName) {
        this.traderName = traderName;
    }

    public String getSaleUrlOrCode() {
        return saleUrlOrCode;
    }

    public void setSaleUrlOrCode(String saleUrlOrCode) {
        this.saleUrlOrCode = saleUrlOrCode;
    }
}
