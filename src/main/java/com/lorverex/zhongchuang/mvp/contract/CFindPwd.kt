/*
 * The presenter requests a verification code for a mobile, then submits mobile, code and new
 * password. The view is told when each succeeds.
 */
package com.lorverex.zhongchuang.mvp.contract

import com.lorverex.zhongchuang.mvp.base.BasePresenter
import com.lorverex.zhongchuang.mvp.base.BaseView

interface CFindPwd {

    interface V : BaseView {

        fun onVerifyCodeSuccess(msg: String)

        fun onSubmitPassWSuccess()
    }

    interface P : BasePresenter {

        fun postVerifyCode(mobile: String)

        fun postSubmitPassW(mobile: String, vCode: String, password: String)
    }
}
