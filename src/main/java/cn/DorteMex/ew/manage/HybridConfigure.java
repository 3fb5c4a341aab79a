/*
 * Holds an EW configuration and an RN configuration parsed from one JSON object, and serializes
 * itself back to JSON with Gson.
 */
package cn.DorteMex.ew.manage;

import cn.DorteMex.bridge.preload.ew.EwConfigure;
import cn.DorteMex.ew.bean.ListItem;
import cn.DorteMex.ew.util.JsonWrapper;

import com.google.gson.Gson;

public class HybridConfigure implements ListItem {

    private EwConfigure ewConfigure;
    private RnConfigure rnConfigure;

    public EwConfigure getEwConfigure() {
        return ewConfigure;
    }

    public void setEwConfigure(EwConfigure ewConfigure) {
        this.ewConfigure = ewConfigure;
    }

    public RnConfigure getRnConfigure() {
        return rnConfigure;
    }

    public void setRnConfigure(RnConfigure rnConfigure) {
        this.rnConfigure = rnConfigure;
    }

    @Override
    public HybridConfigure newObject() {
        return new HybridConfigure();
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    @Override
    public void parseFromJson(JsonWrapper json) {
        // With an "ew" key the EW part is read from that nested object; without it the whole
        // object is parsed as a flat EW configuration, so both layouts load.
        if (json.hasKey("ew")) {
            setEwConfigure(json.getT("ew", new EwConfigure()));
        } else {
            EwConfigure ewConfigure = new EwConfigure();
            ewConfigure.parseFromJson(json);
            setEwConfigure(ewConfigure);
        }
        // The RN part is always read from the "rn" key, whichever branch ran above.
        setRnConfigure(json.getT("rn", new RnConfigure()));

    }
}
