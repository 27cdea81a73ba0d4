/*
 * Drives a ship list screen by sending paged, filtered list requests, keeping a search history
 * saved in shared preferences, and passing a chosen ship's fields to the view. The filter popup's
 * callback rewrites the ETA/ETD bounds and ship type, and the next loadShipList call sends them.
 * search stores the query, moves it to the end of the history, saves the history and calls
 * view.startUpdatingData. currPage is shared by all requests: a refresh resets it to 1 and each
 * successful response advances it. The constructor casts the view to BaseActivity, so the view
 * must be one.
 */
package com.lorverex.zhongchuang.mvp.presenter

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.lorverex.xunfei.XunfeiUtil
import com.lorverex.zhongchuang.bean.ShipListBean
import com.lorverex.zhongchuang.constant.HttpInterface
import com.lorverex.zhongchuang.mvp.base.BaseActivity
import com.lorverex.zhongchuang.mvp.contract.CShipList
import com.lorverex.zhongchuang.util.HttpUtil
import com.lorverex.zhongchuang.util.SharedPreferenceUtil
import com.lorverex.zhongchuang.util.UserInfo
import com.lorverex.zhongchuang.widget.ShipFilterPopup
import org.json.JSONObject

class ShipListPresenter(val view: CShipList.V) : CShipList.P {
    companion object {
        val TASK_DETAIL = 0       // 进入详情
        var SHIP_DETAIL = 1            // 船舶信息
            private set
        var SHIP_ALL = 2               // 全部
            private set
    }

    override fun start(vararg extras: Any) {
        view.startUpdatingData()
    }


    private var historyList: ArrayList<String> = arrayListOf()

    private val pageSize = 10
    private var currPage = 1
    /**
     * The popup's choice indexes these rows, so each choice must be 0..4. Row 0 is the wide
     * default range; for example, arriving = 1 gives etamin 0 and etamax 14.
     */
    private val minMaxValue = arrayOf(intArrayOf(-9999, 9999), intArrayOf(0, 14), intArrayOf(0, 7), intArrayOf(-7, 0), intArrayOf(-14, 0))
    private var etamin = minMaxValue[0][0]
    private var etamax = minMaxValue[0][1]
    private var etdmin = minMaxValue[0][0]
    private var etdmax = minMaxValue[0][1]
    private var agtshiptp = "0"
    private var searchContent = ""
    private var type = TASK_DETAIL
    private val filterPopup: ShipFilterPopup

    init {
        filterPopup = ShipFilterPopup(view as BaseActivity<*>, { arriving, berthing, agtShipp ->
            etamin = minMaxValue[arriving][0]
            etamax = minMaxValue[arriving][1]
            etdmin = minMaxValue[berthing][0]
            etdmax = minMaxValue[berthing][1]
            agtshiptp = agtShipp.toString()
            // For example, arriving 1, berthing 0 and agtShipp 0 sum to 1, so the view is told a
            // filter is active.
            val isFiltering = arriving + berthing + agtShipp != 0
            view.isFiltering(isFiltering)
        })
        // Loads the saved history at construction so the view can show it straight away.
        getSearchData()
    }

    override fun setType(type: Int) {
        this.type = type
    }

    override fun filter(topView: View) {
        filterPopup.showAsDropDown(topView)
    }

    override fun loadShipList(isRefresh: Boolean) {
        // Loading more keeps currPage, which the previous success has already advanced to the next
        // page.
        currPage = if (isRefresh) 1 else currPage
        // Only SHIP_ALL uses the all-ships endpoint; every other type uses SHIP_LIST.
        httpPost(if (type == SHIP_ALL) HttpInterface.SHIP_LIST_ALL else HttpInterface.SHIP_LIST, jsonObject = JSONObject().apply {
            put("memberid", UserInfo.memberID())
            put("vesnm", searchContent)
            put("currentpage", currPage)
            put("pagesize", pageSize)
            put("etamin", etamin)
            put("etamax", etamax)
            put("etdmin", etdmin)
            put("etdmax", etdmax)
            put("agtshiptp", agtshiptp)
            put("vesnm", searchContent)
        }, callback = object : HttpUtil.NetCallBack {
            override fun onSucceed(json: String?) {
                // The page advances only on success, so a failed load asks for the same page
                // again.
                currPage++
                val shipListBean = parseObject(json, ShipListBean::class.java)
                view.updateDataSucceed(shipListBean.result.agtvoyInfoLst, isRefresh, shipListBean.result.isHasNextPage)
            }

            override fun onFailed(reason: String?) = view.updateDataFailed(reason)
        })
    }

    /**
     * Clears only the in-memory list; the saved string stays until the next search, and
     * isHistoryEmpty reloads it from preferences.
     */
    override fun clearHistory() {
        historyList.clear()
    }

    override fun search(content: CharSequence) {
        // Blank input such as "   " is rejected before any state changes.
        if (TextUtils.isEmpty(content.trim())) {
            view.showToast("请输入搜索内容")
            return
        }
        searchContent = content.toString()
        view.hideHistory()
        var pos = -1
        for (i in 0..historyList.size - 1) {
            val s = historyList[i]
            if (s.contentEquals(content)) {
                pos = i
                break
            }
        }
        // Appending first and then removing at pos keeps pos valid, because pos is always before
        // the appended item; for example, [a,b,c] with a becomes [a,b,c,a], then [b,c,a].
        if (pos != -1) {
            historyList.add(historyList.size, content.toString())
            historyList.removeAt((pos))
        } else {
            historyList.add(content.toString())
        }
        // Every entry gets a trailing ® separator, so [b,c,a] is saved as "b®c®a®".
        val sb = StringBuilder()
        for (s in historyList) {
            sb.append("$s®")
        }
        SharedPreferenceUtil.setString("HISTORY_SEARCH", sb.toString())
        view.startUpdatingData()
    }

    private fun getSearchData() {
        val hisSearchString = SharedPreferenceUtil.getString("HISTORY_SEARCH")
        historyList.clear()
        // A string without the separator, such as an empty one, leaves the history empty.
        if (hisSearchString.contains("®")) {
            // The final separator leaves a blank last piece, which dropLastWhile removes.
            for (ss in hisSearchString.split("®".toRegex()).dropLastWhile { it.isBlank() }) {
                historyList.add(ss)
            }
        }
        if (historyList.size != 0) view.showHistoryList(historyList)
    }

    override fun isHistoryEmpty(): Boolean {
        // Rereads preferences, and may call showHistoryList as a side effect.
        getSearchData()
        return historyList.size == 0
    }

    override fun startTalk(editText: EditText) {
        XunfeiUtil.startTalk(editText)
    }

    override fun onItemClick(pos: Int, shipList: List<ShipListBean.ResultBean.AgtvoyInfoLstBean>) {
        shipList.let {
            // type picks the destination and is also passed as an extra; focuslb is upper-cased.
            view.goActivity(type, "type", type, "position", pos, "agtvoyref", it[pos].agtvoyref, "veschn", it[pos].veschn, "veseng", it[pos].veseng, "voyno", it[pos].voyno, "etadt", it[pos].etadt, "etbdt", it[pos].etbdt,
                    "etddt", it[pos].etddt, "cuscd", it[pos].cuscd, "linecuscd", it[pos].linecuscd, "focuslb", it[pos].focuslb.toUpperCase(), "agtshiptp", it[pos].agtshiptp, "unldcgo", it[pos].unldcgo, "unfoct", it[pos].unfoct,
                    "shiptel", it[pos].shiptel, "operatno", it[pos].operatno, "agenttel", it[pos].agenttel)
        }
    }

    override fun modifyUnfoctAt(pos: Int, desc: String, shipList: List<ShipListBean.ResultBean.AgtvoyInfoLstBean>) {
        shipList.let {
            // Changes the item inside the caller's list in place.
            it[pos].unfoct = desc
        }
    }
}
