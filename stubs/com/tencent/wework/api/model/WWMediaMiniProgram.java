// Stand-in for the WeCom (WeWork) SDK: a mini-program card to share in WeCom.
package com.tencent.wework.api.model;

import android.content.Intent;

public class WWMediaMiniProgram extends BaseMessage {
    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;
    public String schema;
    public String username;
    public String description;
    public String path;
    public String title;
    public byte[] hdImageData;

    @Override
    public void toIntent(Intent intent) {
        intent.setType("application/x-wework-miniprogram");
        intent.putExtra("appPkg", appPkg).putExtra("appName", appName).putExtra("appId", appId)
                .putExtra("agentId", agentId).putExtra("username", username).putExtra("description", description)
                .putExtra("path", path).putExtra("title", title).putExtra("hdImageData", hdImageData);
    }
}
