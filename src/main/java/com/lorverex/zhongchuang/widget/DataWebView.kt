/*
 * WebView shortcut that renders an HTML string as UTF-8 with no base URL.
 */
package com.lorverex.zhongchuang.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class DataWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    fun loadData(data: String) = loadDataWithBaseURL(null, data, "text/html", "utf-8", null)
}
