/*
 * Shows the user agreement page: a fixed layout with a title, no presenter (Nil), and no listeners
 * or click handling.
 */
package com.lorverex.zhongchuang.mvp.ui.activity

import android.view.View

import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.mvp.base.BaseActivity
import com.lorverex.zhongchuang.mvp.base.Nil

class UserProtocolActivity:BaseActivity<Nil>() {

    override fun bindLayout(): Int {
        return R.layout.activity_user_protocol
    }

    override fun initWidgets() {
        setTitleBarText(R.string.user_proposal)
    }

    override fun setListeners() {

    }

    override fun onWidgetsClick(v: View) {
    }
}
