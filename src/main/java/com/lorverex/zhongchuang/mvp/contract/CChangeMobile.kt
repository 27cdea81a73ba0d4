/*
 * The presenter requests verification for a mobile, checks a password against the new number, and
 * posts a code with the new number. Each step has a view callback.
 */
package com.lorverex.zhongchuang.mvp.contract

import com.lorverex.zhongchuang.mvp.base.BasePresenter
import com.lorverex.zhongchuang.mvp.base.BaseView

interface CChangeMobile {

    interface V : BaseView {

        fun onPostVerifySuccess()

        fun onModifySuccess()

        fun isRegisterMobile()
    }

    interface P : BasePresenter {

        fun postVerify(mobile: String)

        fun postModifyMobile(vCode: String, newMobile: String)

        fun checkRegisterMobile(pwd: String, newMobile: String)

    }
}
