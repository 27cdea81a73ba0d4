/*
 * Wraps an AlertDialog.Builder in chainable setters that each return this wrapper. show() builds
 * and shows the dialog, then sets dimming on its window.
 */
package com.lorverex.zhongchuang.widget

import android.app.Activity
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.WindowManager

/**
 * AlertDialog builder whose dialog dims the screen behind it.
 */
class BlurDialog(activity: Activity) {
    /**
     * Built from the given activity, so the dialog takes that activity's theme and belongs to its
     * window.
     */
    private val builder = AlertDialog.Builder(activity)

    fun setTitle(title: String) = apply { builder.setTitle(title) }

    fun setTitle(title: Int) = apply { builder.setTitle(title) }

    fun setMessage(message: String?) = apply { builder.setMessage(message) }

    fun setCancelable(cancelable: Boolean) = apply { builder.setCancelable(cancelable) }

    /**
     * The listener parameter is non-null, so each button set here must handle its own click.
     */
    fun setPositiveButton(text: String, listener: DialogInterface.OnClickListener) = apply { builder.setPositiveButton(text, listener) }

    fun setPositiveButton(text: Int, listener: DialogInterface.OnClickListener) = apply { builder.setPositiveButton(text, listener) }

    fun setNegativeButton(text: String, listener: DialogInterface.OnClickListener) = apply { builder.setNegativeButton(text, listener) }

    fun setNegativeButton(text: Int, listener: DialogInterface.OnClickListener) = apply { builder.setNegativeButton(text, listener) }

    fun setSingleChoiceItems(items: Array<String>, checked: Int, listener: DialogInterface.OnClickListener) =
            apply { builder.setSingleChoiceItems(items, checked, listener) }

    /**
     * Returns nothing, so callers keep no handle to the dialog; only its buttons or cancelling
     * close it.
     */
    fun show() {
        val dialog = builder.show()
        // The window exists only once show() has built the dialog, which is why the flags come
        // after show().
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // On a 0-to-1 scale from no dimming to black, 0.6 darkens the content behind the dialog by
        // 60 percent.
        dialog.window?.setDimAmount(0.6f)
    }
}
