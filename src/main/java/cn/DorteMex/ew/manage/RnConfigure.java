/*
 * Package-private holder that reads only the Android section of the RN configuration as an
 * EwConfigure.
 */
package cn.DorteMex.ew.manage;

import cn.DorteMex.bridge.preload.ew.EwConfigure;
import cn.DorteMex.ew.bean.ListItem;
import cn.DorteMex.ew.util.JsonWrapper;

class RnConfigure implements ListItem {

    private EwConfigure rnConfigure;

    public EwConfigure getEwConfigure() {
        return rnConfigure;
    }

    public void setEwConfigure(EwConfigure rnConfigure) {
        this.rnConfigure = rnConfigure;
    }

    @Override
    public RnConfigure newObject() {
        return new RnConfigure();
    }

    @Override
    public void parseFromJson(JsonWrapper json) {
        // Only the "android" key is read, so any other keys in the RN object are skipped.
        setEwConfigure(json.getT("android", new EwConfigure()));
    }
}
