/*
 * Reserved search page that only sets its title text; it registers no listeners and handles no
 * clicks.
 */
package com.lorverex.zhongchuang.mvp.ui.fragment

import android.view.View

import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.mvp.base.BaseFragment
import com.lorverex.zhongchuang.mvp.base.Nil

/**
 * 搜索（预留）
 * */
class SearchFragment : BaseFragment<Nil>() {

    override fun bindLayout(): Int =
        R.layout.fragment_search

    override fun initWidgets() {
        setTitleBarText(R.string.search)
    }

    override fun setListeners() {

    }

    override fun onWidgetsClick(v: View) {
    }

}
