/*
 * Links a brand, by its int id, to one coupon rule: the rule's name, the points it takes and the
 * string id of its ticket template. All four fields are plain storage with no checks.
 */
package com.dortemex.android.business.web.common.model;

/**
 * A coupon a brand's points buy.
 */
public class BrandIntegralCoupon {

    private int brandID;
    private String ruleName;
    private int point;
    private String ticketTemplateID;

    public int getBrandID() {
        return brandID;
    }

    public void setBrandID(int brandID) {
        this.brandID = brandID;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getTicketTemplateID() {
        return ticketTemplateID;
    }

    public void setTicketTemplateID(String ticketTemplateID) {
        this.ticketTemplateID = ticketTemplateID;
    }
}
