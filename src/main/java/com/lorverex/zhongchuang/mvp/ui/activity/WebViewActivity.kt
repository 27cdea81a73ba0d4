/*
 * Shows a web page whose title and content come from the launching intent's "title", "data" and
 * "url" extras; it has no presenter and handles no clicks.
 */
package com.lorverex.zhongchuang.mvp.ui.activity

import android.view.View
import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.mvp.base.BaseActivity
import com.lorverex.zhongchuang.mvp.base.Nil
import kotlinx.android.synthetic.main.activity_web_view.*

class WebViewActivity : BaseActivity<Nil>() {
    override fun bindLayout(): Int {
        return R.layout.activity_web_view
    }

    override fun initWidgets() {
        // Default title, replaced below only when a "title" extra is present.
        setTitleBarText("网页")
        if (intent.hasExtra("title")) {
            setTitleBarText(intent.getStringExtra("title"))
        }
        if (intent.hasExtra("data")) {
            web_view.loadData(intent.getStringExtra("data"))
        }
        // Checked after "data", so when both extras are present the URL load is issued last.
        if (intent.hasExtra("url")) {
            web_view.loadUrl(intent.getStringExtra("url"))
        }
    }

    override fun setListeners() {
    }

    override fun onWidgetsClick(v: View) {
    }
}
