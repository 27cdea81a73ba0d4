/*
 * The presenter takes an approval id and a to-do flag, loads the detail and submits an agree or
 * deny decision. The view gets the loaded bean, a failure, or submit success.
 */
package com.lorverex.zhongchuang.mvp.contract

import com.lorverex.zhongchuang.bean.ApprovalDetailBean
import com.lorverex.zhongchuang.mvp.base.BasePresenter
import com.lorverex.zhongchuang.mvp.base.BaseView

interface CApprovalDetail {

    interface V : BaseView {

        fun onLoadDetailSuccess(bean: ApprovalDetailBean)

        fun onLoadDetailFailure()


        fun onSubmitSuccess()
    }

    interface P : BasePresenter {

        fun checkToken()

        fun setApprovalId(approvalid: String)

        fun setIsToDo(isToDo: Boolean)

        fun loadApprovalDetail()

        /**
         * denyreason is non-null, so an approval must still pass a string.
         */
        fun submit(isagree: Boolean, denyreason: String)
    }
}
