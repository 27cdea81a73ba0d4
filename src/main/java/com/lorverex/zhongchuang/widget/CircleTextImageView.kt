/*
 * Clips normal ImageView drawing to the largest circle centred in the view. CENTER_CROP fills the
 * bounds, so the circle has no empty corners.
 */
package com.lorverex.zhongchuang.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.widget.ImageView

/**
 * An image view drawn clipped to a circle.
 */
class CircleTextImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    private val path = Path()

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    override fun onDraw(canvas: Canvas) {
        path.reset()
        // A 200 by 100 view gets a circle centred at (100, 50) with radius 50.
        path.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW)
        // Saving and restoring the canvas keeps the clip from affecting later drawing.
        canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restore()
    }
}
