/*
 * Shows a confirm dialog whose positive button listener is attached after show(), so the dialog
 * can stay open when forced.
 */
package com.lorverex.zhongchuang.util

import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import com.lorverex.zhongchuang.R

object ShowDialog {
    /**
     * confirmText "" means "立即更新". When isForce, the dialog cannot be cancelled, has no cancel
     * button and stays open after confirming.
     */
    fun showForceSelectDialog(context: Context, title: String, message: String, confirmText: String,
                              isForce: Boolean, onConfirm: () -> Unit) {
        val builder = AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(!isForce)
                .setPositiveButton(if (confirmText.isEmpty()) "立即更新" else confirmText, null)
        if (!isForce) builder.setNegativeButton(R.string.cancel, null)
        val dialog = builder.show()
        // Buttons set on the builder always dismiss the dialog. Setting the listener directly on
        // the button keeps a forced dialog open, and onConfirm runs on each tap.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            if (!isForce) dialog.dismiss()
            onConfirm()
        }
    }
}
