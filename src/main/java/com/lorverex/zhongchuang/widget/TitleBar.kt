/*
 * Builds a coloured bar of three text views in code: a left and a right side view that can carry
 * text, an icon or both, and a centred title. Property initialisers run before the init block, so
 * side() adds the left and right views first and init adds the title last. Every text and icon
 * setter for the sides goes through setSide, and each click setter accepts either a lambda or a
 * listener.
 */
package com.lorverex.zhongchuang.widget

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorverex.zhongchuang.util.DisplayUtil

/**
 * Left part (icon and/or text), centred title and right part, all built in code.
 */
class TitleBar(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    private val left = side(ALIGN_PARENT_LEFT)
    private val right = side(ALIGN_PARENT_RIGHT)
    private val title = TextView(context)

    init {
        setBackgroundColor(Color.parseColor("#2F80ED"))
        // DisplayUtil.dp2px converts density-independent units to pixels, so the bar is at least
        // 48 dp high on any screen.
        minimumHeight = DisplayUtil.dp2px(48f)
        title.textSize = 18f
        title.setTextColor(Color.WHITE)
        title.setSingleLine()
        title.maxEms = 10
        title.ellipsize = TextUtils.TruncateAt.END
        addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { addRule(CENTER_IN_PARENT) })
    }

    /**
     * Creates a side view and adds it to the bar straight away, filling the bar's height so the
     * whole column takes clicks; inside apply, this is the TextView, hence the qualified
     * this@TitleBar for addView.
     */
    private fun side(rule: Int) = TextView(context).apply {
        textSize = 15f
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER_VERTICAL
        val p = DisplayUtil.dp2px(12f)
        setPadding(p, 0, p, 0)
        // The icon sits a third of the side padding from the text; with integer pixels, 12 dp at
        // density 3 is 36 px, giving 12 px.
        compoundDrawablePadding = p / 3
        this@TitleBar.addView(this, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply { addRule(rule) })
    }

    /**
     * Replaces the text and both horizontal drawables in one call; an iconId of 0 clears the icon,
     * so setLeftText and setRightText remove any earlier icon, and the drawable-only setters clear
     * the text.
     */
    private fun setSide(v: TextView, text: String, iconId: Int, iconAtLeft: Boolean) {
        v.text = text
        if (iconAtLeft) v.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0)
        else v.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconId, 0)
    }

    fun setTitleBarText(text: String) {
        title.text = text
    }

    fun setTitleBarColor(color: Int) = setBackgroundColor(color)

    fun setLeftDrawable(res: Int) = setSide(left, "", res, true)

    fun setRightDrawable(res: Int) = setSide(right, "", res, true)

    fun setLeftText(text: String) = setSide(left, text, 0, true)

    fun setRightText(text: String) = setSide(right, text, 0, true)

    fun setLeftTextAndIcon(text: String, iconId: Int, iconAtLeft: Boolean) = setSide(left, text, iconId, iconAtLeft)

    fun setRightTextAndIcon(text: String, iconId: Int, iconAtLeft: Boolean) = setSide(right, text, iconId, iconAtLeft)

    fun setLeftVisibility(visibility: Int) {
        left.visibility = visibility
    }

    fun setRightVisibility(visibility: Int) {
        right.visibility = visibility
    }

    /**
     * The lambda overloads wrap the function in a listener; either form replaces the view's
     * earlier listener.
     */
    fun setTitleBarLeftClick(click: () -> Unit) = left.setOnClickListener { click() }

    fun setTitleBarLeftClick(listener: View.OnClickListener) = left.setOnClickListener(listener)

    fun setTitleBarRightClick(click: () -> Unit) = right.setOnClickListener { click() }

    fun setTitleBarRightClick(listener: View.OnClickListener) = right.setOnClickListener(listener)

    fun setTitleBarTitleClick(click: () -> Unit) = title.setOnClickListener { click() }

    fun setTitleBarTitleClick(listener: View.OnClickListener) = title.setOnClickListener(listener)
}
