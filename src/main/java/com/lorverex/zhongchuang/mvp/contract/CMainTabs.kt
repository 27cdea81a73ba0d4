/*
 * Declares the main tab screen's view and presenter pair: the presenter is started with untyped
 * extras and can request an update from a URL, while the view selects tabs, prompts login and
 * shows update and download dialogs.
 */
package com.lorverex.zhongchuang.mvp.contract

import com.lorverex.zhongchuang.mvp.base.BasePresenter
import com.lorverex.zhongchuang.mvp.base.BaseView

interface CMainTabs{

    interface V : BaseView {
        fun gotoLogin(msg: String?)

        fun showNotification()

        fun selectTabAt(pos: Int)
        // 版本升级弹框
        fun showUpdateDialog(isForce: Boolean, url: String)
        // 下载新版App弹框
        fun showLoadDialog(msg: String)

        fun dismissLoadDialog()

        /**
         * Takes one employee flag as the only input for reshaping the tabs.
         */
        fun adjustTabs(isEmployee: Boolean)
    }

    interface P : BasePresenter {
        // 初始调用方法
        fun start(vararg extras: Any)
        // 获取升级请求
        fun update(url: String)

    }
}
