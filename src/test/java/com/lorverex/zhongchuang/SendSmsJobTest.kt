/*
 * Opens the SMS screens of voyage V0001 from the vessel trends search and checks the receivers,
 * the contact picker and the record the server stores. voyage reads V0001 from the live server
 * state, so a test can remove and re-add it to force a load failure.
 */
package com.lorverex.zhongchuang

import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SendSmsJobTest : AppCase() {

    private fun voyage() = server.state().getAsJsonArray("voyages").first { it.asJsonObject["agtvoyref"].asString == "V0001" }

    private fun smsScreen(button: String?) {
        mainTabs("M0002")
        act("click rl_work_ship_trends", "type et_ship_list_search yuan", "click tv_outside_search", "click 远航一号")
        if (button != null) act("click $button")
    }

    /**
     * Reads each receiver as the text of a child of rg_send_sms, in screen order.
     */
    private fun receivers() = (host.find("rg_send_sms") as ViewGroup).let { g -> (0 until g.childCount).map { (g.getChildAt(it) as TextView).text.toString() } }

    @Test
    fun berthingSmsGoesToTheUserTheLineAndAPickedContact() {
        smsScreen("抵港短信")
        assertScreen("靠泊短信")
        assertTrue((host.find("et_send_sms_content") as EditText).text.startsWith("远航一号（YUANHANG 1）航次2405E，已于"))
        assertEquals(listOf("李娜 13800000002", "赵敏 13900000001", "孙浩 13900000002"), receivers())

        act("click tv_send_sms_add", "answer 钱多")
        assertScreen("选择号码 - 钱多", "13900000008")
        // Picking 13900000009 from 钱多's numbers appends that contact as the fourth receiver.
        act("click 13900000009", "click 确定")
        assertEquals("钱多 13900000009", receivers()[3])

        act("click 发送")
        assertEquals("发送成功", toast())
        val sms = voyage().asJsonObject.getAsJsonArray("sms")[0].asJsonObject
        // Numbers are joined with a comma after each one, including the last; mobilecount is 4 and
        // bdlb is B for this berthing message.
        assertEquals("13800000002,13900000001,13900000002,13900000009,", sms["mobiles"].asString)
        assertEquals(listOf(4, "B"), listOf(sms["mobilecount"].asInt, sms["bdlb"].asString))
    }

    @Test
    fun departureSmsLoadFailureOffersARetry() {
        smsScreen(null)
        val ships = server.state().getAsJsonArray("voyages")
        val v = voyage()
        // With V0001 removed, the departure load fails; re-adding it lets the retry succeed.
        ships.remove(v)
        act("click 离港短信")
        assertScreen("航次不存在", "重试", "取消")
        ships.add(v)
        act("click 重试")
        assertScreen("离港短信", "请做好离港准备。")
        assertEquals(3, receivers().size)
    }
}
