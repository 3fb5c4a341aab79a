/*
 * Opens a URL passed through router extras and uses it for every environment.
 */
package com.dortemex.android.business.web.main.h5;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dortemex.android.business.base.model.H5Config;

public class SpecRouterH5Activity extends CommonH5Activity {
    String url;
    String title;
    boolean needBar;

    @Override
    protected void onCreate(Bundle bundle) {
        // Injection runs before super.onCreate, so url, title and needBar already hold the extras
        // when the base setup starts.
        ARouter.getInstance().inject(this);
        super.onCreate(bundle);
    }

    @Override
    protected void showGuide() {
        // The same url fills the release, work and ut slots, so every environment shows the same
        // page.
        h5Config = new H5Config();
        h5Config.setNeedBar(needBar);
        h5Config.setReleaseUrl(url);
        h5Config.setWorkUrl(url);
        h5Config.setUtUrl(url);
        h5Config.setTitle(title);
        isNeedBar = needBar;
        h5Url = url;
    }
}
