/*
 * Plays a short press-feedback animation on a view and then runs an optional callback. Each
 * function turns clicking off, animates a value over 250 ms from 1 down and back to 1, and on end
 * runs the callback before turning clicking back on, so repeat taps are ignored while it plays.
 * scale shrinks the view to 95 percent on both axes, and alpha fades it to half opacity.
 */
package com.lorverex.zhongchuang.util

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View

object ClickAnim {
    fun scale(targetView:View,func:(()->Unit)?= null){
        targetView.isClickable = false
        ValueAnimator.ofFloat(1f,0.95f,1f).setDuration(250).apply {
            addListener(object:Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator?) {
                }

                // Android also calls onAnimationEnd after a cancel, so the callback still runs and
                // clicking is restored.
                override fun onAnimationEnd(animation: Animator?) {
                    func?.invoke()
                    targetView.isClickable = true
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
            addUpdateListener {
                targetView.apply {
                    // Both axes take the same value, so the view shrinks evenly and returns to
                    // full size.
                    scaleX = it.animatedValue as Float
                    scaleY = it.animatedValue as Float
                }

            }
            start()
        }
    }

    fun alpha(targetView:View,func:(()->Unit)?= null){
        targetView.isClickable = false
        ValueAnimator.ofFloat(1f,0.5f,1f).setDuration(250).apply {
            addListener(object:Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    func?.invoke()
                    targetView.isClickable = true
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
            addUpdateListener {
                // The view dims to 0.5 at the midpoint of the animation and is fully opaque again
                // at the end.
                targetView.alpha = it.animatedValue as Float
            }
            start()
        }
    }

}
