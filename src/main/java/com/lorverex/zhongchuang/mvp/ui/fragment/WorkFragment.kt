/*
 * Shows the workbench page: a pending-approval badge, an image pager and four entries that open
 * the approval list or the ship list in one of three modes. The presenter is created in loadData
 * and reports the unhandled approval count back through setApprovalNum. The pager is filled from
 * an UpdateWorkVP event, which needs the EventBus registration made in initWidgets.
 */
package com.lorverex.zhongchuang.mvp.ui.fragment

import android.view.View

import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.mvp.base.BaseFragment
import com.lorverex.zhongchuang.mvp.contract.CWork
import com.lorverex.zhongchuang.mvp.presenter.ShipListPresenter
import com.lorverex.zhongchuang.mvp.presenter.WorkPresenter
import com.lorverex.zhongchuang.mvp.ui.activity.ApprovalListActivity
import com.lorverex.zhongchuang.mvp.ui.activity.ShipListActivity
import com.lorverex.zhongchuang.util.MessageEvent

import kotlinx.android.synthetic.main.fragment_work.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 工作台
 * */
class WorkFragment : BaseFragment<CWork.P>(), CWork.V {

    override fun bindLayout(): Int =
        R.layout.fragment_work

    override fun initWidgets() {
        setTitleBarText(R.string.work)
        registerEventBus()
    }

    override fun loadData() {
        setPresenterImpl(WorkPresenter(this))
        presenter.loadUnhandledNum()
    }

    override fun setApprovalNum(num: Int) {
        pv_work_approval.setNumber(num)
    }

    @Subscribe
    fun onEvent(event: MessageEvent.UpdateWorkVP) {
        vp_work.setUp(event.urls)
        // The event is removed from the sticky store after use so that later subscribers do not
        // receive it again.
        EventBus.getDefault().removeStickyEvent(event)
    }

    override fun setListeners() {
        click(rl_work_approval, rl_work_outside, rl_work_ship_trends, rl_work_ship_all)
    }

    override fun onWidgetsClick(v: View) {
        when (v) {
            rl_work_approval -> startActivity(ApprovalListActivity::class)
            rl_work_outside -> {
                // Each ShipListActivity launch passes a title and a type constant from
                // ShipListPresenter, which selects the list that screen shows.
                startActivity(
                    ShipListActivity::class,
                    "title",
                    getString(R.string.boarding_tasks),
                    "type",
                    ShipListPresenter.TASK_DETAIL
                )
            }
            rl_work_ship_trends -> {
                startActivity(
                    ShipListActivity::class,
                    "title",
                    getString(R.string.vessel_movement),
                    "type",
                    ShipListPresenter.SHIP_DETAIL
                )
            }
            rl_work_ship_all -> {
                startActivity(
                    ShipListActivity::class,
                    "title",
                    getString(R.string.vessel_information),
                    "type",
                    ShipListPresenter.SHIP_ALL
                )
            }
        }
    }


}
