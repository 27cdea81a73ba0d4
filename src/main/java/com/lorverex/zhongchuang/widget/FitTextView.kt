/*
 * TextView subclass whose helper measures each label's text with its own paint plus side padding
 * and gives every label the widest result.
 */
package com.lorverex.zhongchuang.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class FitTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    companion object {
        /**
         * Gives every label the width of the widest one's text.
         */
        fun adjustTextViewsWidth(list: List<TextView>) {
            val width = list.maxOfOrNull { it.paint.measureText(it.text.toString()) + it.paddingLeft + it.paddingRight } ?: return
            // Widths of 40.2 and 55.6 both become 56; an empty list returned above without change.
            list.forEach { it.width = Math.ceil(width.toDouble()).toInt() }
        }
    }
}
