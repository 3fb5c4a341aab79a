/*
 * Pairs a tab title and a red-dot flag with the Fragment shown for that tab; the three-argument
 * constructor sets all three, while the empty constructor leaves title and fragment null and the
 * flag false.
 */
package com.dortemex.android.business.live.model;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

public class LivePageTitleModel implements Serializable {

    private String title;
    private boolean isShowRedDot;
    /**
     * Held by reference, so the Fragment stays reachable for as long as this model is.
     */
    private Fragment fragment;

    public LivePageTitleModel() {
    }

    public LivePageTitleModel(String title, Fragment fragment,boolean isShowRedDot) {
        this.title = title;
        this.fragment = fragment;
        this.isShowRedDot = isShowRedDot;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowRedDot() {
        return isShowRedDot;
    }

    public void setShowRedDot(boolean showRedDot) {
        isShowRedDot = showRedDot;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
