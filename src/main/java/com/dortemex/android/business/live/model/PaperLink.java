/*
 * Pairs a paper id with its URL as two plain strings, with no checks or logic.
 */
package com.dortemex.android.business.live.model;

public class PaperLink {
    private String paperId;
    private String url;

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
