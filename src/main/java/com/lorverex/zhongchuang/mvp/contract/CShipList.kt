/*
 * Defines the ship list screen contract: the presenter loads ship data with a refresh flag, keeps
 * a search history, handles filtering and search text, and routes item clicks, while the view also
 * takes the load callbacks it inherits from LoadDataListener.
 */
package com.lorverex.zhongchuang.mvp.contract

import android.view.View
import android.widget.EditText
import com.lorverex.zhongchuang.bean.ShipListBean
import com.lorverex.zhongchuang.mvp.base.BasePresenter
import com.lorverex.zhongchuang.mvp.base.BaseView
import com.lorverex.zhongchuang.mvp.base.LoadDataListener

interface CShipList {
    interface V : BaseView, LoadDataListener {
        // 显示加载画面
        fun startUpdatingData()

        /**
         * The target is chosen by an integer type, and the extras are untyped, so caller and view
         * must agree on their order and types.
         */
        fun goActivity(type: Int, vararg extras: Any)

        fun showHistoryList(historyList: List<String>)

        fun hideHistory()
        // 是否显示菜单
        fun isFiltering(isFiltering: Boolean)
        // 停止加载
        fun stopLoading()
    }

    interface P : BasePresenter {

        fun clearHistory()

        fun isHistoryEmpty(): Boolean
        // 设置类型
        fun setType(type: Int)
        // 初始调用方法
        fun start(vararg extras: Any)

        fun startTalk(editText: EditText)
        // 点击菜单
        fun filter(topView: View)

        fun search(content: CharSequence)
        // 加载数据
        fun loadShipList(isRefresh: Boolean)
        //　点击某项
        fun onItemClick(pos: Int, shipList: List<ShipListBean.ResultBean.AgtvoyInfoLstBean>)

        /**
         * Takes the same position and list pair as onItemClick, plus a description string for the
         * entry at that position.
         */
        fun modifyUnfoctAt(pos: Int, desc: String, shipList: List<ShipListBean.ResultBean.AgtvoyInfoLstBean>)
    }
}
