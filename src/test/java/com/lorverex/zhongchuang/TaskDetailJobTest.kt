/*
 * Covers the task detail screen opened from each vessel list: field tasks, vessel movement times,
 * tank figures, accident notes and unloading rows, plus the read-only view for all vessels. Each
 * test edits rows on screen, submits, and then reads the server's voyage record to see what was
 * stored. handedOff collects intents passed to other apps, such as dialing and texting. detail
 * searches a list, clicks its first row and waits for the detail to load.
 */
package com.lorverex.zhongchuang

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar

class TaskDetailJobTest : AppCase() {

    private fun detail(entry: String, search: String) {
        mainTabs("M0002")
        act("click $entry", "type et_ship_list_search $search", "click tv_outside_search")
        (host.find("rv_ship_list") as RecyclerView).getChildAt(0).performClick()
        host.settle(2000)
    }

    /**
     * RecyclerView only binds rows near the screen, so the list is scrolled to i and settled
     * before asking for the holder. findViewHolderForAdapterPosition returns null for a position
     * that is not bound, and the !! would then throw.
     */
    private fun row(i: Int): View {
        (host.find("rv_task_list") as RecyclerView).scrollToPosition(i)
        host.settle(200)
        return (host.find("rv_task_list") as RecyclerView).findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * voyage and rows read the live server state by agtvoyref, so they reflect what the last
     * submit stored.
     */
    private fun voyage(ref: String) = server.state().getAsJsonArray("voyages").map { it.asJsonObject }.first { it["agtvoyref"].asString == ref }

    private fun rows(ref: String, list: String) = voyage(ref).getAsJsonArray(list).map { it.asJsonObject }

    private fun JsonObject.str(f: String) = this[f].asString

    /** What the app hands to another app, read before the host passes it on. */
    private fun handedOff(): Intent {
        await { host.handedOff.isNotEmpty() }
        return host.handedOff.last()
    }

    @Test
    fun fieldTasksAreEditedConfirmedSubmittedAndTheAgentCalled() {
        detail("rl_work_outside", "yuan")
        assertScreen("任务详情", "许可证申请", "李娜")
        assertEquals("物料供应", text(row(2), R.id.tv_task_item_title))
        // The edit icon toggles: the first click opens the text field, and the second keeps the
        // typed text in the row.
        act("click iv_task_item_edit", "type et_task_item_msg 已登记3人", "click iv_task_item_edit")
        assertEquals("已登记3人", text(row(1), R.id.tv_task_item_content))
        // #2 clicks the second confirm icon on screen.
        act("click iv_task_item_confirm#2")
        act("click tv_task_detail_submit", "click 是")
        assertEquals("提交成功", toast())
        val works = rows("V0001", "works")
        // The edited task keeps status 0, while the confirmed one gets status 1 with 李娜 as
        // operator.
        assertEquals(listOf("已登记3人", "0"), listOf(works[1].str("description"), works[1].str("status")))
        assertEquals(listOf("1", "李娜"), listOf(works[2].str("status"), works[2].str("operatno")))
        assertTrue(row(2).findViewById<View>(R.id.ll_task_item_finish).isShown)

        host.activity()!!.onWindowFocusChanged(true) // a device focuses the laid-out window; the host does not
        val expand = host.find("ll_task_detail_expand")
        val full = expand.height
        assertNotEquals(0, full)
        // The header toggles between a height of 0 and its full measured height.
        act("click iv_task_show_detail")
        assertEquals(0, expand.height)
        act("click iv_task_show_detail")
        assertEquals(full, expand.height)

        host.find("tv_task_detail_call").performClick()
        val dial = handedOff()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:13700000001", dial.dataString)
    }

    @Test
    fun vesselMovementTimeOilFiguresAndAccidentNote() {
        detail("rl_work_ship_trends", "yuan")
        assertScreen("船舶动态详情", "动向", "罐量")
        assertEquals("", text(row(4), R.id.tv_item_tendency_time))
        // Clicking Completed and confirming the picker fills row 4's time, which submit stores as
        // actsdt of acts[4].
        act("click Completed", "click 确定")
        val picked = text(row(4), R.id.tv_item_tendency_time)
        act("click tv_task_detail_submit")
        assertEquals("提交成功", toast())
        assertEquals(picked, rows("V0001", "acts")[4].str("actsdt"))

        act("click 罐量")
        assertEquals("8.2", text(row(0), R.id.et_oil_left_1))
        // The second et_oil_right_3 on screen takes 650, which is stored as deprobbw in the
        // voyage's con object.
        act("type et_oil_right_3#2 650")
        act("click tv_task_detail_submit")
        assertEquals("650", voyage("V0001").getAsJsonObject("con").str("deprobbw"))

        // The trailing space is trimmed before the note is stored as unfoct, and the accident
        // button then shows as selected.
        act("click tv_task_detail_accident", "type accident_edt 引航延误 ", "click complete_tv")
        assertEquals("引航延误", voyage("V0001").str("unfoct"))
        assertTrue(host.find("tv_task_detail_accident").isSelected)
        act("back")
        val shipRow = (host.find("rv_ship_list") as RecyclerView).getChildAt(0)
        // Back on the list, the flash icon shows on the vessel's row.
        assertTrue(shipRow.findViewById<View>(R.id.iv_ship_list_flash).isShown)
    }

    @Test
    fun unloadingRowsAreAddedCappedSubmittedDeletedAndTextedOn() {
        detail("rl_work_ship_trends", "chang")
        act("click 货量")
        assertEquals("2600", text(row(0), R.id.et_item_unloading_done))
        act("click tv_task_detail_right")
        // The added row shows 2400 as its remaining amount.
        assertEquals("2400", text(row(0), R.id.tv_item_unloading_remain))
        act("click tv_task_detail_left")
        // While an added row is unsaved, the left button only warns, and a second add creates no
        // further row, so the list stays at three.
        assertEquals("您还有未提交的卸货量", toast())
        act("click tv_task_detail_right")
        assertEquals(3, (host.find("rv_task_list") as RecyclerView).adapter.itemCount)
        act("type et_item_unloading_done 9999")
        // Amounts above the limit are capped, so 9999 becomes 5000.
        assertEquals("5000", text(row(0), R.id.et_item_unloading_done))
        // A tap on next year's value in the picker's year wheel.
        val nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1
        act("click tv_item_unloading_time", "click $nextYear", "click 确定")
        val picked = text(row(0), R.id.tv_item_unloading_time)
        assertTrue(picked, picked.startsWith("$nextYear-"))
        act("click tv_task_detail_submit")
        assertEquals("提交成功", toast())
        assertEquals(listOf(1200, 2600, 5000), rows("V0003", "unld").map { it["unldnum"].asInt }.sorted())
        assertEquals(picked, rows("V0003", "unld").first { it["unldnum"].asInt == 5000 }.str("unlddt"))

        act("swipe left 1200", "click tv_item_unloading_del")
        // The deleted row stays in the list at zero height until submit removes it from the
        // server.
        assertEquals(0, row(2).height)
        act("click tv_task_detail_submit")
        assertEquals(listOf(2600, 5000), rows("V0003", "unld").map { it["unldnum"].asInt }.sorted())

        host.find("tv_task_detail_left").performClick()
        val sms = handedOff()
        assertEquals(Intent.ACTION_VIEW, sms.action)
        // The text to send travels in the sms_body extra of an ACTION_VIEW intent; with 2600 and
        // 5000 stored, it reports 5000 unloaded and 0 remaining.
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("已卸货5000吨，剩余0吨"))

        // The reload after a submit fails: its loading dialog closes.
        voyage("V0003").getAsJsonArray("unld").add(JsonParser.parseString("{\"unldid\":99,\"unlddt\":{}}"))
        act("swipe left 2600", "click tv_item_unloading_del", "click tv_task_detail_submit")
        assertEquals("请求参数错误", toast())
        assertNull(host.dialog())
    }

    @Test
    fun allVesselsDetailIsReadOnly() {
        detail("rl_work_ship_all", "jin")
        assertScreen("船舶信息详情", "动向", "罐量", "货量", "外勤")
        // In the read-only view the bottom bar is hidden, a row click opens no dialog, and every
        // tab's inputs are disabled; the accident button only shows the stored note.
        assertFalse(host.activity()!!.findViewById<View>(R.id.rl_tv_task_detail_bottom).isShown)
        row(0).performClick()
        host.settle(500)
        assertNull(host.dialog())
        act("click 货量")
        assertFalse(row(0).findViewById<View>(R.id.et_item_unloading_done).isEnabled)
        act("click 罐量")
        assertFalse(row(0).findViewById<View>(R.id.et_oil_left_1).isEnabled)
        act("click 外勤")
        assertFalse(row(0).findViewById<View>(R.id.iv_task_item_confirm).isEnabled)
        act("click tv_task_detail_accident")
        assertScreen("主机故障，延误半天")
    }
}
