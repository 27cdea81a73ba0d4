/*
 * Contract for a task detail screen built around four data sets: tasks, tendency entries,
 * unloading records and ship oil. The presenter fetches each with a dialog flag that defaults to
 * false, posts each back, and submits accidents and unloading SMS. The view reports the load
 * outcome through finishLoadData.
 */
package com.lorverex.zhongchuang.mvp.contract

import com.lorverex.zhongchuang.bean.ShipOilBean
import com.lorverex.zhongchuang.bean.TaskListBean
import com.lorverex.zhongchuang.bean.TendencyListBean
import com.lorverex.zhongchuang.bean.UnloadListBean
import com.lorverex.zhongchuang.mvp.base.BasePresenter
import com.lorverex.zhongchuang.mvp.base.BaseView

interface CTaskDetail {
    interface V : BaseView {
        /**
         * All four collections arrive in one call, so the view builds its adapters together. Three
         * are mutable lists and the oil data is a fixed array.
         */
        fun initAdapters(
                taskList: MutableList<TaskListBean>,
                tendencyList: MutableList<TendencyListBean.ResultBean.VesactInfoLstBean>,
                unloadList: MutableList<UnloadListBean>,
                shipOilBean: Array<ShipOilBean.ResultBean>
        )

        fun finishLoadData(isSuccessful: Boolean)

        fun onAccidentPostSuccess(desc: String)

        fun sendSms(msg: String)
    }

    interface P : BasePresenter {
        // 初始调用方法
        fun start(vararg extras: Any)
        // 获取当时航偏列表
        fun getTendencyList(showDialog: Boolean = false)
        // 获取卸货列表
        fun getUnloadingList(showDialog: Boolean = false)

        fun getVoyWorkList(showDialog: Boolean = false)

        fun getShipOilNum(showDialog: Boolean = false)
        // 事故提交
        fun postAccident(desc: String, pos: Int)

        fun postTendencyList()

        fun postVoyWorkList()

        fun postUnloadingList()

        fun postShipOilNum()


        fun setAgtvoyref(agtvoyref: String)

        fun sendUnloadSms()

        fun cannotAddUnload(): Boolean
    }
}
