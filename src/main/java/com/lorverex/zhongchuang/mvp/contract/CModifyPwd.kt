/*
 * Pairs a presenter that submits old and new passwords with a view notified on success.
 */
package com.lorverex.zhongchuang.mvp.contract

import com.lorverex.zhongchuang.mvp.base.BasePresenter
import com.lorverex.zhongchuang.mvp.base.BaseView

interface CModifyPwd{

    interface V : BaseView {
        fun onModifyPwdSuccess()
    }

    interface P : BasePresenter {
        fun postModifyPwd(oldPassword: String, newPassword: String)
    }
}
