/*
 * Shows one voyage's details, with the "type" intent extra choosing one of three modes: in-port
 * task, ship detail, or all tasks. initData reads the extras and creates the presenter.
 * initWidgets fills the header and assigns adapters built by initAdapters. The presenter's load
 * results come back through finishLoadData. The shared fields type, shipType and currFuncTab
 * decide which list is shown, what pull-to-refresh reloads, and what the submit, left and right
 * buttons do. The segment-tab listener keeps all three in step whenever the user switches tabs.
 */
package com.lorverex.zhongchuang.mvp.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.adapter.ShipOilListAdapter
import com.lorverex.zhongchuang.adapter.ShipTendencyListAdapter
import com.lorverex.zhongchuang.adapter.TaskListAdapter
import com.lorverex.zhongchuang.adapter.UnloadingListAdapter
import com.lorverex.zhongchuang.bean.ShipOilBean
import com.lorverex.zhongchuang.bean.TaskListBean
import com.lorverex.zhongchuang.bean.TendencyListBean
import com.lorverex.zhongchuang.bean.UnloadListBean
import com.lorverex.zhongchuang.mvp.base.BaseActivity
import com.lorverex.zhongchuang.mvp.contract.CTaskDetail
import com.lorverex.zhongchuang.mvp.presenter.ShipListPresenter
import com.lorverex.zhongchuang.mvp.presenter.TaskDetailPresenter
import com.lorverex.zhongchuang.util.SimpleAnimator
import com.lorverex.zhongchuang.widget.AccidentPopupWindow
import com.lorverex.zhongchuang.widget.BlurDialog
import kotlinx.android.synthetic.main.activity_task_detail.*

/**
 * 任务详情
 * 按进入类型区分不同功能
 * */

class TaskDetailActivity : BaseActivity<CTaskDetail.P>(), CTaskDetail.V {
    // The order is tendency (0), oil (1), unloading (2), task list (3), and a segment tab's index
    // is used directly as an index here. In SHIP_ALL mode for the 集装箱船 type, entry 2 is removed,
    // so the task list moves to index 2 to match its tab.
    lateinit var adapters: MutableList<RecyclerView.Adapter<*>>
    private lateinit var taskListAdapter: RecyclerView.Adapter<*>
    private lateinit var accidentPopWin: AccidentPopupWindow

    // The code that shipType is compared with. When they are equal, the unloading tab is dropped
    // and the cargo weight is hidden.
    val 集装箱船 = "1"

    var shipType: String = 集装箱船

    // True while the header panel is expanded; it is flipped on each tap of iv_task_show_detail.
    private var isShowDetail = true

    var type = ShipListPresenter.TASK_DETAIL  //任务类型

    // The full height of the expandable panel, read once after layout and used as the start or end
    // of the height animation.
    private var expandHeight: Int = 0

    // Only the segment listener changes this, and only outside SHIP_ALL mode, so it stays 0 in
    // that mode.
    var currFuncTab = 0 //底部功能标签页

    override fun initData() {
        setPresenterImpl(TaskDetailPresenter(this))
        // A Kotlin property from a platform call, so getStringExtra must not return null here; an
        // absent extra would throw at this line.
        presenter.setAgtvoyref(intent.getStringExtra("agtvoyref"))
        type = intent.getIntExtra("type", ShipListPresenter.TASK_DETAIL)
        // shipType is non-null, so the intent must carry "agtshiptp"; otherwise assigning null
        // throws.
        shipType = intent.getStringExtra("agtshiptp")
    }

    // The adapter is notified only on success. The empty-state flag and the stopped refresh
    // spinner are set in both cases.
    override fun finishLoadData(isSuccessful: Boolean) {
        if (isSuccessful)
            rv_task_list.adapter.notifyDataSetChanged()
        // isSelected becomes true exactly when the shown adapter has no items.
        rv_task_list.isSelected = rv_task_list.adapter.itemCount == 0
        ptr_work_outside.isRefreshing = false
    }

    // Each adapter gets the mode so it can render for that mode. The unloading adapter also gets
    // the "unldcgo" total and the RecyclerView itself.
    override fun initAdapters(
        taskList: MutableList<TaskListBean>,
        tendencyList: MutableList<TendencyListBean.ResultBean.VesactInfoLstBean>,
        unloadList: MutableList<UnloadListBean>,
        shipOilBean: Array<ShipOilBean.ResultBean>) {
        taskListAdapter = TaskListAdapter(this, type, taskList)
        adapters = arrayListOf(
            ShipTendencyListAdapter(this, type, tendencyList),
            ShipOilListAdapter(this, type, shipOilBean),
            UnloadingListAdapter(this, type, unloadList, intent.getIntExtra("unldcgo", 0), rv_task_list),
            taskListAdapter)
    }

    override fun onAccidentPostSuccess(desc: String) {
        accidentPopWin.setPopData(desc)
        tv_task_detail_accident.isSelected = true
    }

    // Opens the SMS composer with the message pre-filled; the user still sends it.
    override fun sendSms(msg: String) {
        val smsIntent = Intent(Intent.ACTION_VIEW)
        smsIntent.type = "vnd.android-dir/mms-sms"
        smsIntent.putExtra("sms_body", msg)
        startActivity(smsIntent)
    }

    // initWidgets reads taskListAdapter and adapters after presenter.start(), so initAdapters must
    // have run by then, or the lateinit access throws.
    override fun initWidgets() {
        setTitleBarText(
            if (intent.hasExtra("title")) intent.getStringExtra("title") else "标题")
        setTaskDetailInfo()
        rv_task_list.layoutManager = GridLayoutManager(this, 1)
        presenter.start()
        // The popup starts from any existing "unfoct" text. Its callback posts the trimmed text
        // with the "position" extra, and a successful post comes back through
        // onAccidentPostSuccess.
        accidentPopWin = AccidentPopupWindow(
            mContext, intent.getStringExtra("unfoct")) {
            presenter.postAccident(it.trim(), intent.getIntExtra("position", 0)) }
        // Sets the default refresh action; the segment-tab listener replaces it when the user
        // changes tabs.
        if (intent.getIntExtra("type", ShipListPresenter.TASK_DETAIL) == ShipListPresenter.TASK_DETAIL) //在港
            ptr_work_outside.setOnRefreshingListener { presenter.getVoyWorkList() }
        else
            ptr_work_outside.setOnRefreshingListener { presenter.getTendencyList() }
        when (intent.getIntExtra("type", ShipListPresenter.TASK_DETAIL)) {
            ShipListPresenter.TASK_DETAIL -> { //在港任务
                // Only trailing blank pieces are dropped. For example, "123/456/" gives ["123",
                // "456"], and an empty string gives an empty list, which is why the size is
                // checked.
                val tels = intent.getStringExtra("shiptel").split("/".toRegex()).dropLastWhile { it.isBlank() }
                if (tels.size > 0) {
                    tv_task_detail_call.text = tels[0]
                    tv_task_detail_call.tag = tels[0]
                }
                // In-port mode shows only the task list, with no tabs and no SMS bar.
                fl_task_detail_segment.visibility = View.GONE  //标签页
                view_under_flow.visibility = View.GONE
                ll_task_detail_sms.visibility = View.GONE
                rv_task_list.adapter = taskListAdapter
                ptr_work_outside.setRefreshEnabled(true)
                presenter.getVoyWorkList(true)
            }
            ShipListPresenter.SHIP_DETAIL -> { //船舶详情
                // The label shows "operatno", but dialing uses the number stored in the tag
                // ("agenttel").
                tv_task_detail_call.text = intent.getStringExtra("operatno")
                tv_task_detail_call.tag = intent.getStringExtra("agenttel")
                rv_task_list.adapter = adapters[0]
                // Removes the fourth tab view but keeps all four adapters. Only views at the end
                // are removed, so tab index still equals adapter index.
                fl_task_detail_segment.removeViewAt(3)
                if (shipType.contentEquals(集装箱船))
                    fl_task_detail_segment.removeViewAt(2)
                else
                    presenter.getUnloadingList()
                // Column count follows the tabs that remain. For example, 4 views minus views 3
                // and 2 gives 2 columns.
                fl_task_detail_segment.setColumns(fl_task_detail_segment.childCount)
                presenter.getTendencyList()
                presenter.getShipOilNum()
            }
            ShipListPresenter.SHIP_ALL -> { //全部任务
                tv_task_detail_call.text = intent.getStringExtra("operatno")
                tv_task_detail_call.tag = intent.getStringExtra("agenttel")
                rv_task_list.adapter = adapters[0]
                // The adapter and the tab view at index 2 are both removed, so the task list sits
                // at index 2 in both and the indices stay aligned.
                if (shipType.contentEquals(集装箱船)) {
                    adapters.removeAt(2) //移除卸货列表
                    fl_task_detail_segment.removeViewAt(2)
                } else presenter.getUnloadingList()
                fl_task_detail_segment.setColumns(fl_task_detail_segment.childCount)
                // All-tasks mode is read-only, so the SMS and bottom action bars are hidden.
                ll_task_detail_sms.visibility = View.GONE
                rl_tv_task_detail_bottom.visibility = View.GONE
                presenter.getVoyWorkList()
                presenter.getTendencyList()
                presenter.getShipOilNum()
            }
        }
    }

    /**
     * 设置任务详情
     * */
    @SuppressLint("SetTextI18n")
    private fun setTaskDetailInfo() {
        ship_chn_name.text = intent.getStringExtra("veschn")
        ship_english_name.text = intent.getStringExtra("veseng")
        ship_line_dtv.text = intent.getStringExtra("linecuscd")
        ship_num_tv.text = intent.getStringExtra("voyno")
        ship_principal_tv.text = intent.getStringExtra("cuscd")
        ship_eta_tv.text = "ETA " + intent.getStringExtra("etadt")
        ship_etb_tv.text = "ETB " + intent.getStringExtra("etbdt")
        // When there is no ETB, padded spaces keep the label's width in the layout.
        if (TextUtils.isEmpty(intent.getStringExtra("etbdt")))
            ship_etb_tv.text = "ETB                      "  //没有就空出位置
        ship_etd_tv.text = "ETD " + intent.getStringExtra("etddt")
        // The "unldcgo" extra, shown in tons, defaults to 0; the type check below hides it for the
        // 集装箱船 type.
        ship_weight_dtv.text =
            intent.getIntExtra("unldcgo", 0).toString() + getString(R.string.ton)
        // The call button is shown only when an "agenttel" extra is present.
        if (TextUtils.isEmpty(intent.getStringExtra("agenttel")))
            tv_task_detail_call.visibility = View.GONE
        else
            tv_task_detail_call.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(intent.getStringExtra("focuslb")))
            ship_special_focus_dtv.visibility = View.VISIBLE
        else
            ship_special_focus_dtv.visibility = View.GONE
        if (shipType.contentEquals(集装箱船)) {
            ship_type_dtv.text = getString(R.string.CTNVSL)
            ship_type_dtv.isSelected = true
            ship_weight_dtv.visibility = View.GONE
        } else {
            ship_type_dtv.text = getString(R.string.BULKVSL)
            ship_type_dtv.isSelected = false
            ship_weight_dtv.visibility = View.VISIBLE
        }
        // The accident button is marked selected when "unfoct" text already exists.
        tv_task_detail_accident.isSelected = !TextUtils.isEmpty(intent.getStringExtra("unfoct"))
    }

    override fun setListeners() {
        click(
            tv_task_detail_call, tv_task_detail_submit, iv_task_show_detail,
            tv_task_detail_left, tv_task_detail_right,
            tv_task_detail_accident)
        // The listener gets the new tab index. It swaps the list adapter, updates the empty flag,
        // and outside SHIP_ALL rewires refresh and the bottom buttons for that tab. It always
        // returns true.
        fl_task_detail_segment.setOnSelectedChangeListener {
            rv_task_list.adapter = adapters[it]
            rv_task_list.isSelected = rv_task_list.adapter.itemCount == 0
            if (type != ShipListPresenter.SHIP_ALL) { //全部任务类型不需要此逻辑
                when (it) {
                    0 -> { //动向
                        ptr_work_outside.setOnRefreshingListener { presenter.getTendencyList() }
                        ll_task_detail_sms.visibility = View.VISIBLE
                        tv_task_detail_left.text = getString(R.string.arrival_message)
                        tv_task_detail_right.text = getString(R.string.departure_message)
                        tv_task_detail_left.setCompoundDrawables(
                            ContextCompat.getDrawable(this, R.drawable.ic_task_detail_anchor),
                            null, null, null)
                        tv_task_detail_right.setCompoundDrawables(
                            ContextCompat.getDrawable(this, R.drawable.ic_action_sms),
                            null, null, null)
                        ptr_work_outside.isRefreshing = false
                    }
                    1 -> { //罐量
                        ptr_work_outside.setOnRefreshingListener { presenter.getShipOilNum() }
                        ll_task_detail_sms.visibility = View.GONE
                        ptr_work_outside.isRefreshing = false
                    }
                    // For a non-集装箱船 type, tab 2 refreshes the unloading list; otherwise it
                    // refreshes the voyage work list.
                    2 -> { //货量(卸货)
                        if (!shipType.contentEquals(集装箱船)) {
                            ptr_work_outside.setOnRefreshingListener { presenter.getUnloadingList() }
                        } else {
                            ptr_work_outside.setOnRefreshingListener { presenter.getVoyWorkList() }
                        }
                        ptr_work_outside.setRefreshEnabled(true)
                        ll_task_detail_sms.visibility = View.VISIBLE
                        tv_task_detail_left.text = getString(R.string.send_message)
                        tv_task_detail_right.text = getString(R.string.add_unload)
                        tv_task_detail_left.setCompoundDrawables(
                            ContextCompat.getDrawable(this, R.drawable.ic_action_sms),
                            null, null, null)
                        tv_task_detail_right.setCompoundDrawables(
                            ContextCompat.getDrawable(this, R.drawable.ic_action_add),
                            null, null, null)
                        ptr_work_outside.isRefreshing = false
                    }
                    3 -> { //外勤任务
                        ptr_work_outside.setOnRefreshingListener { presenter.getVoyWorkList() }
                        ptr_work_outside.isRefreshing = false
                    }
                }
                // Stored so that later button taps in onWidgetsClick act on the tab now shown.
                currFuncTab = it
            }
            true
        }
    }

    // Handles taps on the views registered with click() in setListeners, dispatching by which view
    // was tapped.
    @SuppressLint("SetTextI18n")
    override fun onWidgetsClick(v: View) {

        when (v) {
            tv_task_detail_call -> { //联系代理
                val intent = Intent(Intent.ACTION_DIAL)
                // ACTION_DIAL opens the dialer with the number from the tag; it does not place the
                // call itself.
                intent.data = Uri.parse("tel:" + tv_task_detail_call.tag)
                startActivity(intent)
            }
            tv_task_detail_submit -> { //提交
                // In-port mode asks for confirmation first. Ship-detail mode posts the data for
                // the current tab, and tab 3 or SHIP_ALL mode does nothing.
                when (type) {
                    ShipListPresenter.TASK_DETAIL -> submitVoyWork()
                    ShipListPresenter.SHIP_DETAIL -> {
                        when (currFuncTab) {
                            0 -> presenter.postTendencyList()
                            1 -> presenter.postShipOilNum()
                            2 -> presenter.postUnloadingList()
                        }
                    }
                }
            }
            // Collapsing animates the height from expandHeight to 0 and turns the arrow from 0 to
            // 180. Expanding goes from 0 back to expandHeight and turns the arrow from -180 to 0,
            // so the arrow ends upright again.
            iv_task_show_detail -> {

                /**根据高度展开或收起船舶详细信息*/
                if (isShowDetail) {
                    SimpleAnimator(ll_task_detail_expand)
                        .values(expandHeight, 0)
                        .duration(400)
                        .property("height")
                        .go()
                    SimpleAnimator(iv_task_show_detail)
                        .values(0f, 180f)
                        .duration(400)
                        .property("rotation")
                        .go()
                    isShowDetail = false
                } else {
                    SimpleAnimator(ll_task_detail_expand)
                        .values(0, expandHeight)
                        .duration(400)
                        .property("height")
                        .go()
                    SimpleAnimator(iv_task_show_detail)
                        .values(-180f, 0f)
                        .duration(400)
                        .property("rotation")
                        .go()
                    isShowDetail = true
                }
            }
            tv_task_detail_left -> { //根据选择显示不同短信界面
                // Tab 0 opens the berthing SMS screen with "bdlb" set to "B". Tab 2 sends the
                // unloading SMS through the presenter.
                when (currFuncTab) {
                    0 -> startActivity<SendSmsActivity>(
                        "title" to getString(R.string.berthing_sms),
                        "agtvoyref" to intent.getStringExtra("agtvoyref"),
                        "bdlb" to "B")
                    2 -> {
                        // The unloading SMS is blocked while the presenter reports unsubmitted
                        // unloading entries.
                        if (presenter.cannotAddUnload())
                            showToast("您还有未提交的卸货量")
                        else
                            presenter.sendUnloadSms() }
                }
            }
            tv_task_detail_right -> {
                when (currFuncTab) {
                    // The departure SMS screen uses the same extras as tab 0 on the left button,
                    // but with "bdlb" set to "D".
                    0 -> startActivity<SendSmsActivity>(
                        "title" to getString(R.string.departure_message),
                        "agtvoyref" to intent.getStringExtra("agtvoyref"),
                        "bdlb" to "D")
                    2 -> { //增加卸货界面
                        // Scrolls to the top so the new row added there is visible. The cast needs
                        // adapters[2] to be the unloading adapter, which holds whenever
                        // currFuncTab can be 2.
                        rv_task_list.scrollToPosition(0)
                        (adapters[2] as UnloadingListAdapter).addItemAtTop()
                    }
                }

            }
            tv_task_detail_accident -> {
                // All-tasks mode only shows the existing "unfoct" text in a dialog. Other modes
                // open the editable popup at the bottom of the window.
                if (type == ShipListPresenter.SHIP_ALL)
                    BlurDialog(this)
                        .setTitle(R.string.unforseen_message)
                        .setMessage(intent.getStringExtra("unfoct"))
                        .setPositiveButton(R.string.cancel) { _, _ -> }
                        .show()
                else
                    accidentPopWin.showAtLocation(
                        window.decorView, Gravity.BOTTOM, 0, 0) }
        }
    }

    /**
     * 提交外勤任务
     * */
    fun submitVoyWork() {
        // postVoyWorkList runs only when the user confirms with "是"; "否" just closes the dialog.
        BlurDialog(this)
            .setTitle("中创物流")
            .setMessage("确定提交外勤任务么？")
            .setPositiveButton("是") { _, _ ->
                presenter.postVoyWorkList()
            }
            .setNegativeButton("否") { _, _ -> }
            .show()
    }

    // Views have no height before layout, so the height is read on focus. Reading is retried on
    // later focus changes while the stored value is still 0.
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && expandHeight == 0)
            expandHeight = ll_task_detail_expand.height
    }

    // Gives the layout that the base activity inflates.
    override fun bindLayout(): Int {
        return R.layout.activity_task_detail
    }
}
