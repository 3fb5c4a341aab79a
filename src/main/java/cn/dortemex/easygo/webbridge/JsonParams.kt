/*
 * Wraps a string in an org.json JSONObject, throwing JSONException on malformed input.
 */
package cn.dortemex.easygo.webbridge

import org.json.JSONObject

fun parseJSON(params: String): JSONObject {
    return JSONObject(params)
}
