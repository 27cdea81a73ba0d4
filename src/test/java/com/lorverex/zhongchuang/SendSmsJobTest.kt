package com.lorverex.zhongchuang

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SendSmsJobTest : AppCase() {

    /** The phone book: contact 7, 钱多, with two numbers. */
    class PhoneBook : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, sel: String?, a: Array<String>?, o: String?) =
                if (uri.pathSegments[0] == "contacts") MatrixCursor(arrayOf("_id", "display_name")).apply { addRow(arrayOf(7, "钱多")) }
                else MatrixCursor(arrayOf("data1")).apply {
                    if (sel == "contact_id = 7") listOf("13900000008", "13900000009").forEach { addRow(arrayOf(it)) }
                }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, v: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private fun voyage() = server.state().getAsJsonArray("voyages").first { it.asJsonObject["agtvoyref"].asString == "V0001" }

    private fun smsScreen(button: String?) {
        mainTabs("M0002")
        act("click rl_work_ship_trends", "type et_ship_list_search yuan", "click tv_outside_search")
        (host.find("rv_ship_list") as RecyclerView).getChildAt(0).performClick()
        host.settle(2000)
        if (button != null) act("click $button")
    }

    private fun receivers() = (host.find("rg_send_sms") as ViewGroup).let { g -> (0 until g.childCount).map { (g.getChildAt(it) as TextView).text.toString() } }

    @Test
    fun berthingSmsGoesToTheUserTheLineAndAPickedContact() {
        Robolectric.setupContentProvider(PhoneBook::class.java, ContactsContract.AUTHORITY)
        smsScreen("抵港短信")
        assertScreen("靠泊短信")
        assertTrue((host.find("et_send_sms_content") as EditText).text.startsWith("远航一号（YUANHANG 1）航次2405E，已于"))
        assertEquals(listOf("李娜 13800000002", "赵敏 13900000001", "孙浩 13900000002"), receivers())

        act("click tv_send_sms_add")
        shadowOf(host.activity()).receiveResult(Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                Activity.RESULT_OK, Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")))
        host.settle(500)
        assertScreen("选择号码 - 钱多", "13900000008")
        (host.dialog() as AlertDialog).listView.let { it.performItemClick(it.getChildAt(1), 1, 1) }
        act("click 确定")
        assertEquals("钱多 13900000009", receivers()[3])

        act("click 发送")
        assertEquals("发送成功", toast())
        val sms = voyage().asJsonObject.getAsJsonArray("sms")[0].asJsonObject
        assertEquals("13800000002,13900000001,13900000002,13900000009,", sms["mobiles"].asString)
        assertEquals(listOf(4, "B"), listOf(sms["mobilecount"].asInt, sms["bdlb"].asString))
    }

    @Test
    fun departureSmsLoadFailureOffersARetry() {
        smsScreen(null)
        val ships = server.state().getAsJsonArray("voyages")
        val v = voyage()
        ships.remove(v)
        act("click 离港短信")
        assertScreen("航次不存在", "重试", "取消")
        ships.add(v)
        act("click 重试")
        assertScreen("离港短信", "请做好离港准备。")
        assertEquals(3, receivers().size)
    }
}
