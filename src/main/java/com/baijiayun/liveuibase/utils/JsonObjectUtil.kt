package com.baijiayun.liveuibase.utils

import com.google.gson.JsonObject

object JsonObjectUtil {
    /** The member as a string, or "" when it is missing or null. */
    @JvmStatic
    fun getAsString(json: JsonObject?, key: String): String {
        val e = json?.get(key) ?: return ""
        return if (e.isJsonNull) "" else e.asString
    }
}
