/*
 * Shows a list of ship records in a pull-to-refresh recycler and hands loading, filtering,
 * searching, item clicks and search history to a ShipListPresenter, which answers through the
 * CShipList.V callbacks below. initData creates the presenter and gives it the list type from the
 * "type" intent extra, and loadData starts it. Results are merged into the single shipList that
 * the adapter also holds, so the list is changed in place and never replaced. Search history
 * appears as tappable chips in a fading panel. An EventBus event rewrites one row after it is
 * edited elsewhere.
 */
package com.lorverex.zhongchuang.mvp.ui.activity

import android.support.design.widget.AppBarLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.adapter.ShipListAdapter
import com.lorverex.zhongchuang.bean.ShipListBean
import com.lorverex.zhongchuang.mvp.base.BaseActivity
import com.lorverex.zhongchuang.mvp.contract.CShipList
import com.lorverex.zhongchuang.mvp.presenter.ShipListPresenter
import com.lorverex.zhongchuang.util.DisplayUtil
import com.lorverex.zhongchuang.util.MessageEvent
import com.lorverex.zhongchuang.util.SharedPreferenceUtil
import com.lorverex.zhongchuang.util.SimpleAnimator
import com.lorverex.zhongchuang.widget.BlurDialog
import com.google.android.flexbox.FlexboxLayout

import kotlinx.android.synthetic.main.activity_ship_list.*

import org.greenrobot.eventbus.Subscribe

class ShipListActivity : BaseActivity<CShipList.P>(), CShipList.V, AppBarLayout.OnOffsetChangedListener {

    /**
     * The adapter, handleDataList, onItemClick and modifyUnfoctAt all receive this same instance,
     * so reassigning it would leave the adapter showing a stale list.
     */
    private val shipList = arrayListOf<ShipListBean.ResultBean.AgtvoyInfoLstBean>()

    override fun useTitleBar(): Boolean = false

    /**
     * Marks the filter button as selected, jumps back to the first row and shows the refresh
     * spinner while the filtered data loads.
     */
    override fun isFiltering(isFiltering: Boolean) {
        tv_ship_filter.isSelected = isFiltering
        rv_ship_list.scrollToPosition(0)
        startUpdatingData()
    }

    override fun startUpdatingData() {
        // Posted to the view's message queue, so the spinner turns on in a later UI pass and not
        // inside the current call.
        ptr_ship_list.post { ptr_ship_list.isRefreshing = true }
    }

    override fun stopLoading() {
        ptr_ship_list.isRefreshing = false
    }

    override fun updateDataFailed(reason: String?) {
        // The current rows stay on screen; only the spinner is stopped.
        showToast(reason)
        ptr_ship_list.isRefreshing = false
    }

    override fun bindLayout(): Int = R.layout.activity_ship_list

    @Suppress("IMPLICIT_CAST_TO_ANY")
    override fun initData() {
        setPresenterImpl(ShipListPresenter(this))
        // The adapter in initWidgets reads the same extra with the same default, so the presenter
        // and the adapter agree on the list type.
        presenter.setType(intent.getIntExtra("type", ShipListPresenter.TASK_DETAIL))
        registerEventBus()
    }

    override fun initWidgets() {
        // Falls back to a fixed title when no "title" extra was passed.
        tb_ship_list.setTitleBarText(if (intent.hasExtra("title")) intent.getStringExtra("title") else "标题")
        tb_ship_list.setLeftDrawable(R.drawable.ic_action_back)
        tb_ship_list.setTitleBarLeftClick { finish() }
        ViewCompat.setElevation(ll_ship_search_history, DisplayUtil.dp2px(5f).toFloat())
        // A span count of 1 lays the rows out as a single column.
        rv_ship_list.layoutManager = GridLayoutManager(this, 1)
        rv_ship_list.adapter = ShipListAdapter(this, intent.getIntExtra("type", ShipListPresenter.TASK_DETAIL), shipList) {
            presenter.onItemClick(it, shipList)
        }
    }

    override fun loadData() {
        presenter.start()
    }

    override fun goActivity(type: Int, vararg extras: Any) {
        // Every known type opens TaskDetailActivity, and only the title string differs. The extras
        // come after the title pair, and any other type opens nothing.
        when (type) {
            ShipListPresenter.TASK_DETAIL -> startActivity(TaskDetailActivity::class.java, "title", this.getString(R.string.boarding_tasks_detail), *extras)
            ShipListPresenter.SHIP_DETAIL -> startActivity(TaskDetailActivity::class.java, "title", this.getString(R.string.vessel_movement_detail), *extras)
            ShipListPresenter.SHIP_ALL -> startActivity(TaskDetailActivity::class.java, "title", this.getString(R.string.vessel_information_detail), *extras)
        }
    }

    override fun updateDataSucceed(newList: List<Any>, isRefresh: Boolean, hasNextPage: Boolean) {
        // The load-more callback asks for the next page with loadShipList(false), while
        // pull-to-refresh in setListeners uses true.
        handleDataList(rv_ship_list, shipList, newList, isRefresh, hasNextPage, { presenter.loadShipList(false) })
        ptr_ship_list.isRefreshing = false
    }

    override fun onWidgetsClick(v: View) {
        when (v) {
            tv_ship_filter -> presenter.filter(view_ship_list_top)
            tv_outside_search -> presenter.search(et_ship_list_search.text.toString())
            iv_search_close -> hideHistory()
            iv_ship_list_speech -> presenter.startTalk(et_ship_list_search)
            // History is cleared only when the dialog's positive button is pressed; the negative
            // button does nothing.
            tv_search_history_clear -> {
                val dialog = BlurDialog(this)
                dialog.setTitle("提示")
                        .setMessage("是否清除历史记录？")
                        .setPositiveButton(getString(R.string.ok)) { _, _ ->
                            clearHistorySearch()
                            hideHistory()
                        }
                        .setNegativeButton(getString(R.string.cancel)) { _, _ -> }
                        .show()
            }
        }
    }

    override fun setListeners() {
        click(tv_ship_filter, iv_ship_list_speech, iv_search_close, tv_search_history_clear, tv_outside_search)
        // The history panel is tied to the focus of the search box, so gaining focus fades it in
        // and losing focus fades it out.
        et_ship_list_search.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) showHistory() else hideHistory()
        }
        // Returning false leaves the action unconsumed, so the default editor handling still runs
        // after the search starts.
        et_ship_list_search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH)
                presenter.search(et_ship_list_search.text.toString())
            false
        }
        // Forces the search input to upper case while keeping the cursor position
        et_ship_list_search.addTextChangedListener(object : TextWatcher{
            var index = 0
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The watcher detaches itself first so that its own setText does not call
                // onTextChanged again without end. The cursor index is read before setText,
                // because setText moves the cursor.
                et_ship_list_search.removeTextChangedListener(this)
                index = et_ship_list_search.selectionStart
                et_ship_list_search.setText(s.toString().toUpperCase())
                et_ship_list_search.setSelection(index)
                et_ship_list_search.addTextChangedListener(this)
            }
        })
        tb_ship_list.setTitleBarTitleClick { rv_ship_list.smoothScrollToPosition(0) }
        // Registers this activity, so onOffsetChanged below controls whether pull-to-refresh is
        // allowed.
        ab_ship_list.addOnOffsetChangedListener(this)
        ptr_ship_list.setOnRefreshingListener(object : OnRefreshListener {
            override fun onRefresh() {
                presenter.loadShipList(true)
            }
        })
    }

    private fun showHistory() {
        // The panel fades in only when the presenter holds at least one history entry.
        if (!presenter.isHistoryEmpty()) SimpleAnimator(ll_ship_search_history).values(0f, 1f).property("alpha").go()
    }

    override fun hideHistory() {
        // The fade-out runs only when the panel is visible, but focus is cleared in every case.
        if (ll_ship_search_history.visibility == View.VISIBLE) SimpleAnimator(ll_ship_search_history).values(1f, 0f).property("alpha").go()
        et_ship_list_search.clearFocus()
    }

    private fun clearHistorySearch() {
        // The panel is hidden at once, without a fade. Then the stored history under
        // "HISTORY_SEARCH" and the presenter's copy are both emptied.
        ll_ship_search_history.visibility = View.GONE
        showToast("已清空搜索历史")
        SharedPreferenceUtil.setString("HISTORY_SEARCH", "")
        presenter.clearHistory()
    }

    override fun showHistoryList(historyList: List<String>) {
        // The chips are rebuilt from scratch on each call, so old entries never pile up.
        fb_item_history.removeAllViews()
        val lp = FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT).apply {
            rightMargin = DisplayUtil.dp2px(10f)
            bottomMargin = DisplayUtil.dp2px(5f)
        }
        // Newest entries first
        for (i in historyList.indices.reversed()) {
            val textView = TextView(this)
            textView.run {
                gravity = Gravity.CENTER
                text = historyList[i]
                setTextColor(ContextCompat.getColor(this@ShipListActivity, R.color.text_white))
                textSize = 15f
                setBackgroundResource(R.drawable.bg_blue_corner5)
                setPadding(DisplayUtil.dp2px(10f), DisplayUtil.dp2px(5f), DisplayUtil.dp2px(10f), DisplayUtil.dp2px(5f))
                setOnClickListener {
                    // Each chip searches its own entry, and setting the text also runs it through
                    // the upper-case watcher. The text is set first: search moves the entry to the
                    // end of historyList, so index i names another word afterwards.
                    et_ship_list_search.setText(historyList[i])
                    presenter.search(historyList[i])
                }
            }
            fb_item_history.addView(textView, lp)
        }
        // The clear button is shown only when there is history to clear.
        tv_search_history_clear.visibility = if (historyList.size == 0) View.GONE else View.VISIBLE
    }

    // Pull-to-refresh is only allowed while the app bar is fully expanded
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // Each check changes the state only when it differs. For example, an offset of -40 while
        // refresh is enabled turns it off, and a later offset of 0 turns it back on.
        if (appBarLayout != null) {
            if (ptr_ship_list.isRefreshEnabled && verticalOffset != 0)
                ptr_ship_list.isRefreshEnabled = false
            if (!ptr_ship_list.isRefreshEnabled && verticalOffset == 0)
                ptr_ship_list.isRefreshEnabled = true
        }
    }

    override fun onBackPressed() {
        // Back first closes the open history panel, and only a second press leaves the screen.
        if (ll_ship_search_history.isShown) hideHistory()
        else super.onBackPressed()
    }

    /**
     * Received through the EventBus registered in initData. The event's pos is an index into
     * shipList, so only that row is updated and redrawn.
     */
    @Subscribe
    fun onEvent(event: MessageEvent.UpdateShipList) {
        presenter.modifyUnfoctAt(event.pos, event.desc, shipList)
        rv_ship_list.adapter.notifyItemChanged(event.pos)
    }
}
