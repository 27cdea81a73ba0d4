/*
 * Badge text view on a red circle drawable that shows a count, hides itself for zero or negative
 * values and shrinks the font as the count gains digits.
 */
package com.lorverex.zhongchuang.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.lorverex.zhongchuang.R

class NumberView(context: Context, attributeSet: AttributeSet)
    :TextView(context,attributeSet){
    init {
        background = ContextCompat.getDrawable(context,R.drawable.bg_red_circle)
        setTextColor(ContextCompat.getColor(context,R.color.text_white))
        gravity = Gravity.CENTER
    }

    fun setNumber(number:Int){
        // Fades in over 500 ms only when a hidden badge receives a positive count.
        if (visibility == View.GONE && number >0){
            val animator = ObjectAnimator.ofFloat(this,"alpha",0f,1f)
            animator.duration = 500
            animator.start()
        }
        visibility = if ( number >0) View.VISIBLE else View.GONE

        // Sizes are in sp: a count of 7 gives 11, 250 gives 9, and 1000 or more gives 8.
        textSize = when{
            number < 100 && number >= 1 -> 11f
            number in 100..999 -> 9f
            else ->8f
        }
        text = number.toString()
    }

}
