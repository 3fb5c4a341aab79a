/*
 * Abstract callback whose one method hands a JSONObject to subclasses.
 */
package cn.DorteMex.bridge;

import org.json.JSONObject;

public abstract class JSShareCallback {

    public abstract void actionShareClick(JSONObject jsonObject);
}
