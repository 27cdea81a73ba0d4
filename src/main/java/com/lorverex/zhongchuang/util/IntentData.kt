package com.lorverex.zhongchuang.util

import android.content.Intent

object IntentData {
    // Int and Boolean keep their type; anything else is put as its string
    fun putExtra(intent: Intent, key: String, value: Any) {
        when (value) {
            is Int -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            else -> intent.putExtra(key, value.toString())
        }
    }
}
