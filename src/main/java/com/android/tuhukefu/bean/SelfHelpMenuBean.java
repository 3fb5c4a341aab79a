package com.android.tuhukefu.bean;

/**
 * One self-help entry a service message offers (message attribute "selfHelpMenu"): a link, an order scene, or a
 * question to send.
 */
public class SelfHelpMenuBean {

    private String name;
    private String imageUrl;
    private String url;
    private String sceneType;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getSceneType() {
        return sceneType;
    }
}
