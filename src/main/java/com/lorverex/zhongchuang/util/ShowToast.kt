/*
 * Shows short toasts through the app-wide App.context, so callers need no context, and any object
 * is shown via its toString().
 */
package com.lorverex.zhongchuang.util

import android.widget.Toast
import com.lorverex.zhongchuang.App

object ShowToast {
    // A null message shows nothing
    fun shortToast(msg: Any?) {
        if (msg != null) Toast.makeText(App.context, msg.toString(), Toast.LENGTH_SHORT).show()
    }
}
