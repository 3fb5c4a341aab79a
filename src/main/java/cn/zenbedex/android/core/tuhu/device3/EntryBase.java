/*
 * Base for entry kinds that keep their collector and render themselves as a JSON object.
 */
package cn.zenbedex.android.core.tuhu.device3;

import org.json.JSONObject;

abstract class EntryBase {

    final EntryCollector collector;

    EntryBase(EntryCollector collector) {
        this.collector = collector;
    }

    abstract JSONObject toJsonObject();

}
