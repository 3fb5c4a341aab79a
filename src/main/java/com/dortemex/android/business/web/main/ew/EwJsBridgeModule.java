package com.dortemex.android.business.web.main.ew;

import cn.DorteMex.bridge.jsbridge.handler.BaseModule;

/**
 * The business pages' own JS module of the EW container (every flavour but YiXing registers it).
 */
public class EwJsBridgeModule extends BaseModule {

    @Override
    public String getModuleName() {
        return "business";
    }
}
