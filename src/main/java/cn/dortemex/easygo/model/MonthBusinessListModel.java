package cn.dortemex.easygo.model;

import java.util.List;

/**
 * The month's business state of the shops, one figure each.
 */
public class MonthBusinessListModel {
    private List<MonthBusinessModel> list;

    public List<MonthBusinessModel> getList() {
        return list;
    }

    public void setList(List<MonthBusinessModel> list) {
        this.list = list;
    }
}
