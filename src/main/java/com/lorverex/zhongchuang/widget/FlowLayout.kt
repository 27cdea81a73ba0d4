package com.lorverex.zhongchuang.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/**
 * Lays children out in rows, wrapping to a new row when a child does not fit.
 */
open class FlowLayout(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {
    protected var gap = 0

    // Returns the height used; lays the children out when layout is true.
    private fun place(width: Int, layout: Boolean): Int {
        var x = paddingLeft
        var y = paddingTop
        var rowH = 0
        for (i in 0 until childCount) {
            val c = getChildAt(i)
            if (x > paddingLeft && x + c.measuredWidth > width - paddingRight) {
                x = paddingLeft
                y += rowH + gap
                rowH = 0
            }
            if (layout) c.layout(x, y, x + c.measuredWidth, y + c.measuredHeight)
            x += c.measuredWidth + gap
            rowH = Math.max(rowH, c.measuredHeight)
        }
        return y + rowH + paddingBottom
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(width, resolveSize(place(width, false), heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        place(r - l, true)
    }
}
