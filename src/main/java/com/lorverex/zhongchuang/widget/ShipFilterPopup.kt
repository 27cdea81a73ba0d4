/*
 * Shows a full-screen filter popup with three selectable groups: arrival, berthing and type. Each
 * group's selection listener stores its latest value in one of three fields. The confirm button
 * hands those three values to the callback in that order, while the title bar's left "cancel"
 * action only dismisses. The values stay in the fields after dismissal, so reshowing the same
 * instance keeps the earlier choices.
 */
package com.lorverex.zhongchuang.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.lorverex.zhongchuang.R

class ShipFilterPopup(val context: Activity, callback: (Int, Int, Int) -> Unit) : PopupWindow(context) {
    /**
     * The three values start at 0 and are only changed by their group's listener, so any group
     * never touched reports 0.
     */
    private var filterArrival = 0
    private var filterBerthing = 0
    private var filterType = 0

    init {
        contentView = View.inflate(context, R.layout.popup_ship_filter, null)
        width = FrameLayout.LayoutParams.MATCH_PARENT
        height = FrameLayout.LayoutParams.MATCH_PARENT
        animationStyle = R.style.ShipFilterPopup
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView.findViewById<TitleBar>(R.id.title_ship_filter).setLeftText(context.getString(R.string.cancel))
        contentView.findViewById<TitleBar>(R.id.title_ship_filter).setTitleBarText(context.getString(R.string.filter))
        contentView.findViewById<TitleBar>(R.id.title_ship_filter).setTitleBarLeftClick { dismiss() }
        contentView.findViewById<TextView>(R.id.tv_ship_filter_ok).setOnClickListener {
            // Dismissal happens before the callback, so the popup is already closing when the
            // caller acts on the chosen values.
            dismiss()
            callback(filterArrival, filterBerthing, filterType)
        }
        contentView.findViewById<FixedFlowLayout>(R.id.fl_ship_filter_arrival).setOnSelectedChangeListener {
            filterArrival = it
            true
        }
        contentView.findViewById<FixedFlowLayout>(R.id.fl_ship_filter_berthing).setOnSelectedChangeListener {
            filterBerthing = it
            true
        }
        contentView.findViewById<FixedFlowLayout>(R.id.fl_ship_filter_type).setOnSelectedChangeListener {
            filterType = it
            true
        }
    }
}
