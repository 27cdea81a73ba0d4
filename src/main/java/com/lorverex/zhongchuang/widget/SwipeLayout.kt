/*
 * Lets a row be swiped left to uncover a menu placed just past its right edge. Both children move
 * together through the offset property. Touch handling sets offset directly while dragging, and a
 * ValueAnimator sets it when snapping or closing. onInterceptTouchEvent records the down point and
 * takes over either a tap on the open surface or a sideways drag found by checkDrag; onTouchEvent
 * then moves the surface and settles it on release.
 */
package com.lorverex.zhongchuang.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * Child 0 is the surface, child 1 the right-hand menu, revealed when the surface is swiped left.
 */
class SwipeLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val slop = ViewConfiguration.get(context).scaledTouchSlop
    private var swipeEnabled = true
    private var dragging = false
    private var downX = 0f
    private var downY = 0f
    private var startOffset = 0f
    private var animator: ValueAnimator? = null
    private val menuWidth get() = getChildAt(1).width.toFloat()

    // How far the surface is moved left, 0 (closed) to the menu's width (open).
    private var offset = 0f
        set(value) {
            field = value
            getChildAt(0).translationX = -value
            getChildAt(1).translationX = -value
        }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val menu = getChildAt(1)
        // Lays the menu out from x = width onward, outside the view, so offset 0 hides it and an
        // offset equal to its width shows it at the right end; e.g. width 400 and menu 120 place
        // it from 400 to 520.
        menu.layout(right - left, 0, right - left + menu.measuredWidth, bottom - top)
    }

    private fun checkDrag(ev: MotionEvent): Boolean {
        val dx = Math.abs(ev.x - downX)
        // A drag starts only once the sideways distance beats both the touch slop and the vertical
        // distance; either direction counts, so a rightward swipe can close an open menu.
        if (!dragging && swipeEnabled && dx > slop && dx > Math.abs(ev.y - downY)) {
            dragging = true
            parent.requestDisallowInterceptTouchEvent(true)
        }
        return dragging
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            downX = ev.x
            downY = ev.y
            startOffset = offset
            dragging = false
            // Cancelling stops a running snap, so the new touch starts from where the surface
            // actually is.
            animator?.cancel()
            // A tap on the surface while open only closes it.
            return offset > 0 && ev.x < width - offset
        }
        return ev.actionMasked == MotionEvent.ACTION_MOVE && checkDrag(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> if (checkDrag(ev))
                // Moves by the finger's travel since the down point, clamped to the menu; e.g.
                // start 0, down at 300, now at 220 gives 80.
                offset = (startOffset + downX - ev.x).coerceIn(0f, menuWidth)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A drag snaps open past half the menu (width 160: 90 opens, 70 closes); a release
                // without a drag, such as the intercepted tap on the open surface, closes.
                if (dragging) slideTo(if (offset > menuWidth / 2) menuWidth else 0f) else close(true)
                dragging = false
            }
        }
        return true
    }

    private fun slideTo(target: Float) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(offset, target).apply {
            duration = 200
            addUpdateListener { offset = it.animatedValue as Float }
            start()
        }
    }

    fun close(smooth: Boolean) {
        if (smooth) slideTo(0f) else {
            animator?.cancel()
            offset = 0f
        }
    }

    fun setRightSwipeEnabled(enabled: Boolean) {
        swipeEnabled = enabled
        // Disabling also shuts the menu at once, without animating.
        if (!enabled) close(false)
    }
}
