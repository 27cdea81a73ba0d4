/*
 * Pairs an account view, which shows name, phone and a status text, with a presenter that fetches
 * user info and deletes a user directory.
 */
package com.lorverex.zhongchuang.mvp.contract

import com.lorverex.zhongchuang.mvp.base.BasePresenter
import com.lorverex.zhongchuang.mvp.base.BaseView

interface CAccount {

    interface V : BaseView {

        /**
         * 设置姓名和电话
         */
        fun setUserInfo()

        fun setStatusText()
    }

    interface P : BasePresenter {

        /**
         * 删除临时文件夹
         */
        fun deleteUserDir()

        fun getUserInfo()
    }
}
