/*
 * Couples a certification application screen with its presenter. The presenter fills business and
 * company spinner data, tracks selections by position, reports authentication state, fetches plate
 * info and submits a name and company. The view binds the two lists to adapters, refreshes them
 * after loading and receives submit or plate-info results.
 */
package com.lorverex.zhongchuang.mvp.contract

import com.lorverex.zhongchuang.mvp.base.BasePresenter
import com.lorverex.zhongchuang.mvp.base.BaseView

interface CApplyCertification {

    interface V : BaseView {

        fun initAdapter(dataBusiness: MutableList<String>, dataCompany: MutableList<String>)

        fun onSubmitSuccess()

        fun onSubmitFailure(reason: String?)

        fun onGetPlateInfoFailure(reason: String?)

        /**
         * 加载数据后调用
         */
        fun notifyDataSetChanged()
    }

    interface P : BasePresenter {

        /**
         * Spinner默认值
         */
        fun addDefaultDataInSpinner(isAuthenticating: Boolean)

        fun onBusinessSelected(pos: Int)

        fun onCompanySelected(pos: Int)

        fun isAuthenticating(): Boolean

        fun isAuthenticated(): Boolean

        fun submit(name: String, company: String)

        fun getPlateInfo()

        /**
         * Extras are untyped, so caller and implementation must agree on their order and types.
         */
        fun start(vararg extras: Any)
    }
}
