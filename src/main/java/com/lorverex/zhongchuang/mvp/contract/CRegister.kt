/*
 * Pairs a registration presenter with its view: a verification code is requested by phone, and
 * registration posts name, password and code.
 */
package com.lorverex.zhongchuang.mvp.contract

import com.lorverex.zhongchuang.mvp.base.BasePresenter
import com.lorverex.zhongchuang.mvp.base.BaseView

interface CRegister{

    interface V : BaseView {

        /**
         * Both success callbacks receive a message string from the presenter.
         */
        fun onVerifyCodeSuccess(msg: String)

        fun onRegisterSuccess(msg: String)
    }

    interface P : BasePresenter {

        fun postVerifyCode(phone: String)

        fun postRegister(name: String, pwd: String, vCode: String)
    }
}
