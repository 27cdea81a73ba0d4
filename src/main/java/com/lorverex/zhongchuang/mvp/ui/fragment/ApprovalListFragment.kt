/*
 * Shows one approval list, the to-do list or the other list depending on the "type" argument,
 * inside a pull-to-refresh container with a failure layout as fallback. initData sets up the
 * presenter and tells it the mode before any loading. The refresh listener asks the presenter for
 * the first page. The presenter answers through updateDataSucceed or updateDataFailed, which
 * switch between the list and the failure view. EventBus events remove a handled item from the
 * to-do list or scroll it back to the top.
 */
package com.lorverex.zhongchuang.mvp.ui.fragment

import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.adapter.ApprovalListAdapter
import com.lorverex.zhongchuang.bean.ApprovalListBean
import com.lorverex.zhongchuang.mvp.base.BaseFragment
import com.lorverex.zhongchuang.mvp.contract.CApprovalList
import com.lorverex.zhongchuang.mvp.presenter.ApprovalListPresenter
import com.lorverex.zhongchuang.mvp.ui.activity.ApprovalListActivity
import com.lorverex.zhongchuang.util.MessageEvent

import kotlinx.android.synthetic.main.fragment_approval_list.*

import org.greenrobot.eventbus.Subscribe

/**
 * 审批列表
 * */
@Suppress("NAME_SHADOWING")
class ApprovalListFragment : BaseFragment<CApprovalList.P>(), CApprovalList.V {

    /**
     * Owned by the fragment and shared with the adapter, so handleDataList and refreshData change
     * it in place and only need a notify.
     */
    private val approvalList = arrayListOf<ApprovalListBean.ResultBean.ApprovalLstBean>()

    private lateinit var approvalActivity: ApprovalListActivity

    /**
     * True for the to-do list; stays true when no "type" argument is passed.
     */
    private var isToDo = true

    override fun useTitleBar(): Boolean =
        false

    override fun bindLayout(): Int =
        R.layout.fragment_approval_list

    override fun initData() {
        setPresenterImpl(ApprovalListPresenter(this))
        approvalActivity = mContext as ApprovalListActivity
        arguments?.let {
            isToDo = it.getBoolean("type", true)
        }
        registerEventBus()
        // Runs after the argument is read so the presenter queries the matching list.
        presenter.setIsToDo(isToDo)
    }

    override fun initWidgets() {
        rv_approval_list.layoutManager = GridLayoutManager(mContext, 1)
        rv_approval_list.adapter =
            ApprovalListAdapter(mActivity, isToDo, approvalList)
        ll_fail_load.visibility = View.GONE
    }

    override fun loadData(isRefresh: Boolean) {
        // Posted so it runs once the view is ready; loading starts by switching on the refresh
        // indicator, not by calling the presenter directly.
        ptr_approval_list.post { ptr_approval_list.isRefreshing = true }
    }

    override fun updateDataSucceed(newList: List<Any>, isRefresh: Boolean, hasNextPage: Boolean) {
        if (!mActivity.isDestroyed) {
            ptr_approval_list.visibility = View.VISIBLE
            ll_fail_load.visibility = View.GONE
            ptr_approval_list.isRefreshing = false
            // The callback asks for the next page (false means not a refresh) when handleDataList
            // needs more items.
            handleDataList(
                rv_approval_list,
                approvalList,
                newList,
                isRefresh,
                hasNextPage
            ) { presenter.loadApprovalList(false) }
        }
    }

    override fun updateDataFailed(reason: String?) {
        if (!mActivity.isDestroyed) {
            showToast(reason)
            ptr_approval_list.isRefreshing = false
            ptr_approval_list.visibility = View.GONE
            ll_fail_load.visibility = View.VISIBLE
        }
    }

    override fun setListeners() {
        click(tv_reload)
        ptr_approval_list.setOnRefreshingListener(object : OnRefreshListener {
            override fun onRefresh() {
                presenter.loadApprovalList(true)
            }
        })
    }

    override fun onWidgetsClick(v: View) {
        when (v) {
            tv_reload -> {
                ptr_approval_list.isRefreshing = true
                ll_fail_load.visibility = View.GONE
                ptr_approval_list.visibility = View.VISIBLE
            }
        }
    }

    @Subscribe
    fun refreshData(event: MessageEvent.RefreshApprovalList) {
        // 刷新待审批列表
        if (isToDo && event.removePos >= 0) {
            // Only the to-do list drops items, and a negative removePos means nothing is removed.
            approvalList.removeAt(event.removePos)
            rv_approval_list.adapter.notifyDataSetChanged()
        }
    }

    @Subscribe
    fun moveToTop(event: MessageEvent.MoveToTopApprovalList) {
        // 调到列表顶部
        if (isToDo == event.isToDo) {
            rv_approval_list.smoothScrollToPosition(0)
        }
    }

}
