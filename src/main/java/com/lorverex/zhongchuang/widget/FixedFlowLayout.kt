/*
 * Lays children out as a grid of equal cells. onMeasure divides the width by the column count and
 * picks one row height, storing both. onLayout places child i at column i % cols and row i / cols
 * using those stored sizes. Selection lives in the children's selected state, wired once after
 * inflation.
 */
package com.lorverex.zhongchuang.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/**
 * Children (declared in XML) in fixed columns, one selected at a time; child 0 starts selected.
 * A click on an unselected child asks the listener; its false keeps the old selection.
 */
class FixedFlowLayout(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {
    /**
     * 0 puts every child in its own column on one row (see cols).
     */
    private var columns = 0
    private var cellW = 0
    private var rowH = 0
    /**
     * Returns whether the new selection is accepted.
     */
    private var listener: ((Int) -> Boolean)? = null

    fun setColumns(n: Int) {
        columns = n
        requestLayout()
    }

    fun setOnSelectedChangeListener(listener: (Int) -> Boolean) {
        this.listener = listener
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 0 until childCount) getChildAt(i).setOnClickListener { v ->
            if (!v.isSelected && listener?.invoke(indexOfChild(v)) != false)
                // Marks only the clicked child, so exactly one stays selected.
                for (j in 0 until childCount) getChildAt(j).isSelected = getChildAt(j) === v
        }
        if (childCount > 0) getChildAt(0).isSelected = true
    }

    /**
     * With 0 columns, 5 children give 5 columns. No children gives 1, so the division below never
     * has a zero divisor.
     */
    private fun cols() = if (columns > 0) columns else Math.max(childCount, 1)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Rounds up: 7 children in 3 columns need 3 rows.
        val rows = (childCount + cols() - 1) / cols()
        // 300 px with no padding in 3 columns gives cells of 100; leftover pixels from the
        // division stay unused.
        cellW = (MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight) / cols()
        rowH = 0
        val wSpec = MeasureSpec.makeMeasureSpec(cellW, MeasureSpec.EXACTLY)
        // An exact height is shared out, so 300 px over 3 rows gives 100 each. Otherwise the
        // tallest child sets the row height.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY && rows > 0)
            rowH = (MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom) / rows
        else for (i in 0 until childCount) getChildAt(i).let {
            it.measure(wSpec, getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom, it.layoutParams.height))
            rowH = Math.max(rowH, it.measuredHeight)
        }
        // A second measure makes every child exactly one cell in size.
        for (i in 0 until childCount) getChildAt(i).measure(wSpec, MeasureSpec.makeMeasureSpec(rowH, MeasureSpec.EXACTLY))
        // Width is always the spec size, so wrap_content takes whatever the parent offers.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(rows * rowH + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val x = paddingLeft + i % cols() * cellW
            val y = paddingTop + i / cols() * rowH
            getChildAt(i).layout(x, y, x + cellW, y + rowH)
        }
    }
}
