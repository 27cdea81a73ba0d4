/*
 * Pairs a presenter exposing loadUnhandledNum with a view that accepts an integer through
 * setApprovalNum.
 */
package com.lorverex.zhongchuang.mvp.contract

import com.lorverex.zhongchuang.mvp.base.BasePresenter
import com.lorverex.zhongchuang.mvp.base.BaseView

interface CWork {
    interface V : BaseView{
      fun setApprovalNum(num: Int)
    }
    interface P : BasePresenter {
        fun loadUnhandledNum()
    }
}
