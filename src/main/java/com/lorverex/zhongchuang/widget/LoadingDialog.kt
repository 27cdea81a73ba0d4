/*
 * Alert dialog built from an inflated loading layout; its title text is set on each show, and
 * background dimming is turned off.
 */
package com.lorverex.zhongchuang.widget

import android.app.Activity
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.lorverex.zhongchuang.R

class LoadingDialog(mActivity: Activity) : AlertDialog(mActivity, R.style.LoadingDialog) {
    private val customView: View = View.inflate(mActivity, R.layout.loading_dialog_layout, null)

    init {
        setView(customView)
        ownerActivity = mActivity
    }

    /**
     * Dismissal is skipped once the owner activity is destroyed, so the dialog does not touch that
     * activity's window.
     */
    override fun dismiss() {
        if (ownerActivity != null && !ownerActivity.isDestroyed) {
            super.dismiss()
        }
    }

    fun show(message: CharSequence?) {
        customView.findViewById<TextView>(R.id.tv_loading_dialog_title).text = message
        super.show()
        val lp = window!!.attributes
        lp.dimAmount = 0f /* 背景不透明度 */
        // The dim amount is changed after show and pushed through onWindowAttributesChanged so the
        // window applies it.
        onWindowAttributesChanged(lp)
    }
}
