/*
 * Pairs one classification name with a URL string for its task page, through plain accessors.
 */
package cn.dortemex.easygo.model;

/**
 * One task classification of the task centre and the page listing its tasks.
 */
public class TaskDataModel {
    private String primaryClassification;
    /**
     * Kept as given and never checked, so a null or empty value reaches whoever opens the page.
     */
    private String shopTaskBaseClassificationUrl;

    public String getPrimaryClassification() {
        return primaryClassification;
    }

    public void setPrimaryClassification(String primaryClassification) {
        this.primaryClassification = primaryClassification;
    }

    public String getShopTaskBaseClassificationUrl() {
        return shopTaskBaseClassificationUrl;
    }

    public void setShopTaskBaseClassificationUrl(String shopTaskBaseClassificationUrl) {
        this.shopTaskBaseClassificationUrl = shopTaskBaseClassificationUrl;
    }
}
