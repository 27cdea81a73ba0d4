/*
 * The presenter clears stored user data and logs in with phone and password. The view is told on
 * completion, or given a reason via loginFirst.
 */
package com.lorverex.zhongchuang.mvp.contract

import com.lorverex.zhongchuang.mvp.base.BasePresenter
import com.lorverex.zhongchuang.mvp.base.BaseView

interface CLogin {

    interface V : BaseView {

        fun loginComplete()

        fun loginFirst(reason: String)
    }

    interface P : BasePresenter {

        /**
         * 清除用户数据
         */
        fun clearUserData()

        /**
         * 登录
         */
        fun login(phone: String, pwd: String)
    }
}
