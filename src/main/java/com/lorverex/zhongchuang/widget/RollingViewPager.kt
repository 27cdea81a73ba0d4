/*
 * The roll runnable reposts itself every 4000 ms on the view's own queue. Attaching starts it and
 * detaching removes it, so it runs only while the pager is in a window. setUp installs an adapter
 * that builds one ImageView per page, loads its url through ImageUtil.bind, and removes the view
 * when the pager drops the page.
 */
package com.lorverex.zhongchuang.widget

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.lorverex.zhongchuang.util.ImageUtil

/**
 * One image page per url; rolls to the next page every few seconds while attached.
 */
class RollingViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    private val roll = object : Runnable {
        override fun run() {
            val count = adapter?.count ?: 0
            // Wraps around: with 3 pages, page 2 moves to 0. With 0 or 1 page it keeps reposting
            // without moving.
            if (count > 1) currentItem = (currentItem + 1) % count
            // Reposts on every run, so an adapter set later starts rolling without a new attach.
            postDelayed(this, 4000)
        }
    }

    fun setUp(urls: List<String>) {
        adapter = object : PagerAdapter() {
            override fun getCount() = urls.size

            // Each page object is its ImageView itself.
            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(context)
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                ImageUtil.bind(image, urls[position])
                container.addView(image)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing first keeps a repeated attach from running two loops at once.
        removeCallbacks(roll)
        postDelayed(roll, 4000)
    }

    override fun onDetachedFromWindow() {
        // Stops the loop before the view leaves the window.
        removeCallbacks(roll)
        super.onDetachedFromWindow()
    }
}
