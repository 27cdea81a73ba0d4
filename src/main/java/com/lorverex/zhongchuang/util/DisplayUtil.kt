/*
 * Converts dp and sp sizes to pixels using the densities held on App, builds SpannableStrings that
 * restyle one character range, sets underline or strike-through on a TextView's paint, and reads
 * the navigation and status bar heights from system dimension resources.
 */
package com.lorverex.zhongchuang.util

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.ViewConfiguration
import android.widget.TextView

import com.lorverex.zhongchuang.App

object DisplayUtil {

    /** 根据dp转为px */
    fun dp2px(dipValue: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (dipValue * App.screenDensity + 0.5f).toInt()
    }

    /** 根据sp转为px */
    fun sp2px(spValue: Float): Int {
        return (spValue * App.scaledDensity + 0.5f).toInt()
    }

    /** 改变字号 */
    fun changeTextSize(text: String, textSize: Int, isDip: Boolean, start: Int, end: Int): SpannableString {
        val sp = SpannableString(text)
        // The span covers start inclusive to end exclusive; indices outside the text make setSpan
        // throw.
        sp.setSpan(AbsoluteSizeSpan(textSize, isDip), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return sp
    }

    /** 改变字体加粗 **/
    fun changeTextBold(text: String, start: Int, end: Int): SpannableString {
        val sp = SpannableString(text)
        sp.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return sp
    }

    /** 改变字体颜色 **/
    fun changeTextColor(text: String, colorId: Int, start: Int, end: Int): SpannableString {
        val sp = SpannableString(text)
        // The colour id is resolved against the activity returned by AtyManager.currentActivity().
        sp.setSpan(ForegroundColorSpan(ContextCompat.getColor(AtyManager.currentActivity(), colorId)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return sp
    }

    /** 设置字体添加下划线 **/
    fun setTextViewUnderLine(textView: TextView) {
        // Assigning flags replaces every existing paint flag, so anti-aliasing is switched back on
        // in the next line.
        textView.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        textView.paint.isAntiAlias = true
    }

    /** 设置字体添加删除线 **/
    fun setTextViewDeleteLine(textView: TextView) {
        textView.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        textView.paint.isAntiAlias = true
    }

    /** 获取底部虚拟键高度 **/
    fun getNavigationBarHeight(context: Context): Int {
        val resources = context.resources
        val vc = ViewConfiguration.get(context)
        // A hardware menu key is taken to mean there is no on-screen navigation bar, so the height
        // is 0.
        if (vc.hasPermanentMenuKey()) {
            return 0
        }

        var result = 0
        // Only versions above KITKAT, on devices whose product or brand name does not contain the
        // excluded name, read the system navigation_bar_height dimen; every other case returns 0.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            val mIsMeizuDevice = Build.PRODUCT.toLowerCase().contains("meizu") || Build.BRAND.toLowerCase().contains("meizu")
            if (!mIsMeizuDevice) {
                val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
                if (resourceId > 0) {
                    result = resources.getDimensionPixelSize(resourceId)
                }
            }
        }
        return result
    }

    /** 获取顶部状态栏高度 **/
    fun getStatusBarHeight(context: Context): Int {
        // A missing resource id gives 0 rather than an exception.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }
}
