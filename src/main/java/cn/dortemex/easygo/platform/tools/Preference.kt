/*
 * Lets a property be declared with by Preference(key, default), so every read and write goes to
 * one private SharedPreferences file. The type of default picks the typed get, and the runtime
 * type of the written value picks the typed put. Only String, Boolean, Int and Long work; anything
 * else throws IllegalArgumentException.
 */
package cn.dortemex.easygo.platform.tools

import android.content.Context
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A value kept in the app's SharedPreferences under [key]; reads give [default] until it is written.
 */
class Preference<T>(private val key: String, private val default: T) : ReadWriteProperty<Any?, T> {

    /**
     * lazy opens the file on first access, so ContextHolder must hold a context by then rather
     * than when the delegate is created.
     */
    private val prefs by lazy {
        ContextHolder.getContext().getSharedPreferences("easygo_preference", Context.MODE_PRIVATE)
    }

    /**
     * The cast holds because each branch matches the actual type of default.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = when (default) {
        is String -> prefs.getString(key, default) as T
        is Boolean -> prefs.getBoolean(key, default) as T
        is Int -> prefs.getInt(key, default) as T
        is Long -> prefs.getLong(key, default) as T
        else -> throw IllegalArgumentException("Preference cannot keep $default")
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = prefs.edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            else -> throw IllegalArgumentException("Preference cannot keep $value")
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after this sees the new value.
        editor.apply()
    }
}
