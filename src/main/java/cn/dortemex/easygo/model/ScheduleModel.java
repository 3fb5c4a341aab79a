/*
 * Holds one time slot of a day: start and end as text, a status code as text, and the slot's
 * items. Each item is a ScheduleItemsModel with its shop, visit type, self-created flag, and audit
 * and process state. Nothing here parses the times or checks that the end follows the start.
 */
package cn.dortemex.easygo.model;

import java.util.List;

/**
 * One time slot of the day's schedule ("yyyy-MM-dd HH:mm:ss" start and end, status "2" done) and its items.
 */
public class ScheduleModel {
    /**
     * Two values in exactly the yyyy-MM-dd HH:mm:ss form sort correctly as strings, because every
     * part is zero-padded and fixed-width. Any other form breaks that, so parse before comparing
     * if the format is not certain.
     */
    private String startDatetime;
    private String endDatetime;
    /**
     * status is a String, so test it with "2".equals(status) rather than against the number 2.
     */
    private String status;
    /**
     * Null until set, and the getter returns the stored list itself.
     */
    private List<ScheduleItemsModel> scheduleItems;

    /** One item of a slot: a shop visit or another task, with its audit and process state. */
    public static class ScheduleItemsModel {
        private String itemName;
        private String shopId;
        private String shopVisitType;
        /**
         * A primitive boolean, so an item that never had it set reads false.
         */
        private boolean selfCreate;
        private String itemAuditStatus;
        /**
         * A primitive int that reads 0 until set. Nothing links it to the audit status, which is
         * text.
         */
        private int itemProcessStatus;

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public String getShopVisitType() {
            return shopVisitType;
        }

        public void setShopVisitType(String shopVisitType) {
            this.shopVisitType = shopVisitType;
        }

        public boolean isSelfCreate() {
            return selfCreate;
        }

        public void setSelfCreate(boolean selfCreate) {
            this.selfCreate = selfCreate;
        }

        public String getItemAuditStatus() {
            return itemAuditStatus;
        }

        public void setItemAuditStatus(String itemAuditStatus) {
            this.itemAuditStatus = itemAuditStatus;
        }

        public int getItemProcessStatus() {
            return itemProcessStatus;
        }

        public void setItemProcessStatus(int itemProcessStatus) {
            this.itemProcessStatus = itemProcessStatus;
        }
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<ScheduleItemsModel> getScheduleItems() {
        return scheduleItems;
    }

    public void setScheduleItems(List<ScheduleItemsModel> scheduleItems) {
        this.scheduleItems = scheduleItems;
    }
}
