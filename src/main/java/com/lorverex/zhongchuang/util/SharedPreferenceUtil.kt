/*
 * Reads and writes typed values in one private preferences file reached through App.context. Each
 * getter returns a fallback for a missing key.
 */
package com.lorverex.zhongchuang.util

import android.content.Context
import android.content.SharedPreferences
import com.lorverex.zhongchuang.App

/**
 * Values are written with commit(), so they are on disk before the call returns.
 */
object SharedPreferenceUtil {
    /**
     * A getter, so the file is fetched again on every access; App.context must be usable at that
     * point.
     */
    private val sp: SharedPreferences
        get() = App.context.getSharedPreferences("zhongchuang", Context.MODE_PRIVATE)

    /**
     * A missing key and a stored null both come back as "", the same as a stored empty string.
     */
    fun getString(key: String): String = sp.getString(key, "") ?: ""

    fun setString(key: String, value: String) {
        sp.edit().putString(key, value).commit()
    }

    fun getInt(key: String, default: Int): Int = sp.getInt(key, default)

    fun setInt(key: String, value: Int) {
        sp.edit().putInt(key, value).commit()
    }

    /**
     * A missing key reads as false.
     */
    fun getBoolean(key: String): Boolean = sp.getBoolean(key, false)

    fun setBoolean(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).commit()
    }

    fun clearAll() {
        // Removes every key in the file, not only those written through this object.
        sp.edit().clear().commit()
    }
}
