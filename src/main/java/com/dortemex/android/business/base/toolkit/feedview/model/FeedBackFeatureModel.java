/*
 * Plain bean of a feature code, its display name and an enable flag. enable defaults to false, so
 * a feature read without that value set counts as off. The strings are null until set.
 */
package com.dortemex.android.business.base.toolkit.feedview.model;

/**
 * A feedback feature the gateway turns on for a page.
 */
public class FeedBackFeatureModel {

    private String feature;
    private String featureName;
    private boolean enable;

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
