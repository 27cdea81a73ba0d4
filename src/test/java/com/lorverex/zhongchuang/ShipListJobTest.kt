/*
 * Tests the vessel list screens reached from the work tab: paging and refresh of boarding tasks,
 * search with its history, the filter panel, and voice input. rows and names read the RecyclerView
 * adapter directly. history reads the stored search history, a string in which each term is
 * followed by ®.
 */
package com.lorverex.zhongchuang

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.lorverex.zhongchuang.adapter.ShipListAdapter
import com.lorverex.zhongchuang.mvp.ui.activity.TaskDetailActivity
import com.lorverex.zhongchuang.util.SharedPreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ShipListJobTest : AppCase() {

    private fun shipList(entry: String) {
        mainTabs("M0002")
        act("click $entry")
    }

    private fun rows() = (host.find("rv_ship_list") as RecyclerView).adapter.itemCount

    private fun names() = ((host.find("rv_ship_list") as RecyclerView).adapter as ShipListAdapter).shipList.map { it.veschn }

    private fun history() = SharedPreferenceUtil.getString("HISTORY_SEARCH")

    /** The berthing choices repeat the arrival ones below them, so they are the second of their words. */
    private fun filter(arrival: String, berthing: String, type: String) =
            act("click tv_ship_filter", "click $arrival", "click $berthing#2", "click $type", "click tv_ship_filter_ok")

    @Test
    fun boardingTasksPageRefreshAndOpenADetail() {
        shipList("rl_work_outside")
        // The first page holds 10 rows. One swipe up loads the single extra row, a second swipe up
        // finds nothing more, and swiping down refreshes back to the first page.
        assertScreen("登轮任务", "安澜", "ETB ")
        assertEquals(10, rows())
        act("swipe up")
        assertEquals(11, rows())
        act("swipe up")
        assertEquals(11, rows())
        act("swipe down", "swipe down", "swipe down")
        assertEquals(10, rows())
        act("type et_ship_list_search yuan", "click tv_outside_search", "click 远航一号")
        assertTrue(host.activity() is TaskDetailActivity)
        assertScreen("任务详情", "远航一号", "YUANHANG 1", "2405E")
    }

    @Test
    fun allVesselsListsVesselsOfOthersWithTheirDeparture() {
        shipList("rl_work_ship_all")
        act("type et_ship_list_search rui", "click tv_outside_search")
        assertEquals(listOf("瑞丰"), names())
        assertScreen("船舶信息", "ETD ")
    }

    @Test
    fun searchRefusesEmptyInputAndKeepsAHistory() {
        // Terms are stored oldest first. Searching a term that is already there moves it to the
        // end instead of adding it twice, so HAI®YUAN® becomes YUAN®HAI®.
        SharedPreferenceUtil.setString("HISTORY_SEARCH", "HAI®YUAN®")
        shipList("rl_work_ship_trends")
        act("click tv_outside_search")
        assertEquals("请输入搜索内容", toast())
        act("type et_ship_list_search hai")
        // Typed input is turned to upper case, so hai shows as HAI.
        assertEquals("HAI", (host.find("et_ship_list_search") as EditText).text.toString())
        act("click tv_outside_search")
        assertEquals(listOf("海星", "海燕"), names())
        assertEquals("YUAN®HAI®", history())
        act("click et_ship_list_search")
        val chips = host.find("fb_item_history") as ViewGroup
        // The chips list the newest term first, the reverse of the stored order.
        assertEquals(listOf("HAI", "YUAN"), (0 until chips.childCount).map { (chips.getChildAt(it) as TextView).text.toString() })
        // Tapping a chip fills the field, runs the search, and moves that term to the end of the
        // history.
        act("click YUAN")
        assertEquals(listOf("远航一号"), names())
        assertEquals("YUAN", (host.find("et_ship_list_search") as EditText).text.toString())
        assertEquals("HAI®YUAN®", history())
        act("click et_ship_list_search", "click tv_search_history_clear", "click 确定")
        assertEquals("已清空搜索历史", toast())
        assertEquals("", history())
        // Clearing after the confirmation empties the stored string and hides the history panel.
        assertFalse(host.activity()!!.findViewById<View>(R.id.ll_ship_search_history).isShown)
    }

    @Test
    fun filterSendsTheChosenRangesAndType() {
        shipList("rl_work_outside")
        // Arrival within 7 days alone gives four vessels and marks the filter button as selected.
        // With every choice back at 不限 or 全部, the first page returns and the mark is cleared.
        filter("未来7天", "不限", "全部")
        assertEquals(listOf("蓝鲸", "海星", "启明", "东方之星"), names())
        assertTrue(host.find("tv_ship_filter").isSelected)
        filter("不限", "过去14天", "散货船")
        assertEquals(listOf("金穗", "鸿运"), names())
        filter("不限", "不限", "全部")
        assertEquals(10, rows())
        assertFalse(host.find("tv_ship_filter").isSelected)
    }

    @Test
    fun voiceSearchFillsTheSearchField() {
        shipList("rl_work_outside")
        act("click iv_ship_list_speech", "type 语音内容 chang", "click 确定")
        // Dictated text is upper-cased like typed input.
        assertEquals("CHANG", (host.find("et_ship_list_search") as EditText).text.toString())
        act("click tv_outside_search")
        assertEquals(listOf("长风"), names())
        // Twelve pieces of dictation are joined in the order they came.
        act("type et_ship_list_search", "click iv_ship_list_speech", "type 语音内容 A B C D E F G H I J K L", "click 确定")
        assertEquals("ABCDEFGHIJKL", (host.find("et_ship_list_search") as EditText).text.toString())
    }
}
