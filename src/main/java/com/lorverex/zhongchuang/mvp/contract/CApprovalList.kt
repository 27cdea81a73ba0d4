/*
 * The presenter takes a to-do flag and loads approvals, and the view receives pages or failures
 * through LoadDataListener.
 */
package com.lorverex.zhongchuang.mvp.contract

import com.lorverex.zhongchuang.mvp.base.BasePresenter
import com.lorverex.zhongchuang.mvp.base.BaseView
import com.lorverex.zhongchuang.mvp.base.LoadDataListener

interface CApprovalList {

    /**
     * Adds no members; list callbacks come only from LoadDataListener.
     */
    interface V : BaseView, LoadDataListener {
    }

    interface P : BasePresenter {

        fun setIsToDo(isToDo: Boolean)

        fun loadApprovalList(isRefresh: Boolean)
    }
}
