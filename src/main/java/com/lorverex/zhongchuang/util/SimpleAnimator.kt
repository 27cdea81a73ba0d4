package com.lorverex.zhongchuang.util

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

/**
 * Animates one property of a view. "height" sets layoutParams.height; any other name is animated
 * through the view's setter of that name (alpha, textSize, rotation, x, …).
 */
class SimpleAnimator(private val view: View) {
    private var property = ""
    private var floats: FloatArray? = null
    private var ints: IntArray? = null
    private var duration = 300L
    private var listener: AnimatorListener? = null

    fun property(name: String) = apply { property = name }

    fun values(vararg values: Float) = apply { floats = values; ints = null }

    fun values(vararg values: Int) = apply { ints = values; floats = null }

    fun duration(ms: Long) = apply { duration = ms }

    fun listener(listener: AnimatorListener) = apply { this.listener = listener }

    fun go() {
        val animator = if (property == "height") {
            val heights = ints ?: floats!!.map { it.toInt() }.toIntArray()
            // A view that grows is shown, as a fade in shows it.
            if (heights.last() > 0) view.visibility = View.VISIBLE
            ValueAnimator.ofInt(*heights).apply {
                addUpdateListener {
                    view.layoutParams = view.layoutParams.apply { height = it.animatedValue as Int }
                }
            }
        } else if (ints != null) {
            ObjectAnimator.ofInt(view, property, *ints!!)
        } else {
            ObjectAnimator.ofFloat(view, property, *floats!!)
        }
        animator.setDuration(duration)
        // A fade shows the view first, and a fade out to 0 hides it at the end so it takes no touches.
        if (property == "alpha") {
            if (floats!!.last() > 0f) view.visibility = View.VISIBLE
            else animator.addListener(object : AnimatorListener() {
                override fun onAnimationEnd(animation: Animator?) {
                    view.visibility = View.INVISIBLE
                }
            })
        }
        listener?.let { animator.addListener(it) }
        animator.start()
    }

    open class AnimatorListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator?) {}

        override fun onAnimationEnd(animation: Animator?) {}

        override fun onAnimationCancel(animation: Animator?) {}

        override fun onAnimationRepeat(animation: Animator?) {}
    }
}
