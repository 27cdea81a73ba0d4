/*
 * Extends ViewPager to check each touch before normal dispatch, comparing the current x with the x
 * recorded at touch-down. The two public flags decide whether rightward drags are blocked and
 * whether leftward drags trigger the registered listener.
 */
package com.lorverex.zhongchuang.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class SplashViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs), View.OnTouchListener {
    private var downX = 0f
    private var moveX = 0f
    var isEnter = false
    var isScroll = true
    private var listener: (() -> Unit)? = null

    /**
     * Always returns false, so this listener never consumes a touch.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return false
    }

    fun setListener(listener: () -> Unit) {
        this.listener = listener
    }

    // Swiping right is swallowed while scrolling is disabled; swiping left notifies the listener once entering is enabled.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> downX = ev.x
            MotionEvent.ACTION_MOVE -> {
                moveX = ev.x
                // Example: down at x=100, move to 150 is rightward; with isScroll false, true is
                // returned and the pager never receives the event.
                if (moveX > downX) {
                    if (!isScroll) return true
                } else if (moveX < downX) {
                    if (isEnter) {
                        // Runs on every move event left of the touch-down x, so one drag can
                        // invoke it many times.
                        listener?.invoke()
                    }
                }
            }
        }
        // Equal x positions and all other actions fall through to normal ViewPager handling.
        return super.dispatchTouchEvent(ev)
    }
}
