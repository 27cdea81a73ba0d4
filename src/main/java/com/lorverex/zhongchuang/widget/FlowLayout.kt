/*
 * place walks the visible children with an x/y cursor. onMeasure measures children with their
 * margins, then calls place without layout to learn the height. onLayout calls place again with
 * the final width to position them. Both passes share the same arithmetic, so the measured height
 * matches the layout.
 */
package com.lorverex.zhongchuang.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/**
 * Lays children out in rows, wrapping to a new row when a child (with its margins) does not fit.
 */
open class FlowLayout(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {
    /**
     * The space between children in a row and between rows; subclasses set it.
     */
    protected var gap = 0

    // Returns the height used; lays the children out when layout is true.
    private fun place(width: Int, layout: Boolean): Int {
        var x = paddingLeft
        var y = paddingTop
        var rowH = 0
        for (i in 0 until childCount) {
            val c = getChildAt(i)
            if (c.visibility == GONE) continue
            val lp = c.layoutParams as MarginLayoutParams
            val w = c.measuredWidth + lp.leftMargin + lp.rightMargin
            // At width 300 with 120-wide children and no gap, the third starts at 240 and wraps.
            // The x > paddingLeft test keeps an over-wide child on its own row instead of leaving
            // a row empty.
            if (x > paddingLeft && x + w > width - paddingRight) {
                x = paddingLeft
                y += rowH + gap
                rowH = 0
            }
            val left = x + lp.leftMargin
            val top = y + lp.topMargin
            if (layout) c.layout(left, top, left + c.measuredWidth, top + c.measuredHeight)
            // The gap is added after every child, the last in a row too; only the wrap test sees
            // that extra.
            x += w + gap
            rowH = Math.max(rowH, c.measuredHeight + lp.topMargin + lp.bottomMargin)
        }
        // With no visible children this returns just the top and bottom padding.
        return y + rowH + paddingBottom
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // No width is counted as used, so each child may be as wide as the whole layout.
        for (i in 0 until childCount) measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(width, resolveSize(place(width, false), heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // r - l is this view's own width, the same value onMeasure used.
        place(r - l, true)
    }

    /**
     * Rejecting other params makes addView convert them through generateLayoutParams(p), so the
     * cast in place succeeds.
     */
    override fun checkLayoutParams(p: LayoutParams?) = p is MarginLayoutParams

    override fun generateDefaultLayoutParams() = MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(attrs: AttributeSet?) = MarginLayoutParams(context, attrs)

    override fun generateLayoutParams(p: LayoutParams?) = MarginLayoutParams(p)
}
