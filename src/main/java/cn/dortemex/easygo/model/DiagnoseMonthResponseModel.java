/*
 * Splits the diagnosis result into three parts: a DiagnoseMonthModel for the total, a
 * ShopRatioModel held apart from it, and a list with one DiagnoseMonthModel per shop.
 */
package cn.dortemex.easygo.model;

import java.util.List;

/**
 * The diagnosis answer: the total over the user's shops, the standard ratio, and one entry per shop.
 */
public class DiagnoseMonthResponseModel {
    private DiagnoseMonthModel totalDiagnoseMonthVO;
    /**
     * The total also carries its own shopRatio, and nothing keeps the two equal.
     */
    private DiagnoseMonthModel.ShopRatioModel shopRatio;
    /**
     * The list is null until set, and the getter returns the stored list itself.
     */
    private List<DiagnoseMonthModel> list;

    public DiagnoseMonthModel getTotalDiagnoseMonthVO() {
        return totalDiagnoseMonthVO;
    }

    public void setTotalDiagnoseMonthVO(DiagnoseMonthModel totalDiagnoseMonthVO) {
        this.totalDiagnoseMonthVO = totalDiagnoseMonthVO;
    }

    public DiagnoseMonthModel.ShopRatioModel getShopRatio() {
        return shopRatio;
    }

    public void setShopRatio(DiagnoseMonthModel.ShopRatioModel shopRatio) {
        this.shopRatio = shopRatio;
    }

    public List<DiagnoseMonthModel> getList() {
        return list;
    }

    public void setList(List<DiagnoseMonthModel> list) {
        this.list = list;
    }
}
