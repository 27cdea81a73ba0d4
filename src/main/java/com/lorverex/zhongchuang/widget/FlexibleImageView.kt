/*
 * Image view whose height follows its width when both proportion attributes are non-zero and the
 * parent does not fix the height: width times proportionHeight over proportionWidth, held within
 * any AT_MOST limit. Otherwise ImageView measures normally, and after inflation the scale type is
 * set to center crop.
 */
package com.lorverex.zhongchuang.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.lorverex.zhongchuang.R

/**
 * 根据设置的宽高比例调整控件高度
 */
class FlexibleImageView @JvmOverloads constructor(context: Context,
                                                  attrs: AttributeSet) : ImageView(context, attrs) {
    private val mProportionHeight: Int
    private val mProportionWidth: Int

    init {
        val typedArray = context.obtainStyledAttributes(attrs,
            R.styleable.FlexibleImageView)
        // A default of 0 for either proportion turns ratio sizing off in onMeasure.
        mProportionHeight = typedArray.getInt(R.styleable.FlexibleImageView_proportionHeight, 0)
        mProportionWidth = typedArray.getInt(R.styleable.FlexibleImageView_proportionWidth, 0)
        typedArray.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs after XML inflation, so it replaces any scaleType given in the layout.
        scaleType = ScaleType.CENTER_CROP
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 如果指定了宽高比。调整控件的宽和高
        if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY && mProportionHeight * mProportionWidth != 0) {
            var width = View.MeasureSpec.getSize(widthMeasureSpec)
            // Multiplying before dividing keeps integer precision: width 300 with proportionHeight
            // 9 and proportionWidth 16 gives 2700 / 16 = 168.
            var height = width * mProportionHeight / mProportionWidth
            // Sizes, not specs, are measured dimensions; the height keeps within an AT_MOST limit.
            setMeasuredDimension(width, View.resolveSize(height, heightMeasureSpec))
        } else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

}
