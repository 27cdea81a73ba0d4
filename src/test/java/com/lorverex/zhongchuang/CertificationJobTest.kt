/*
 * Walks the certification form through its states: new, pending after submitting, and certified
 * with the choice to apply again, plus a retry when the plate lists fail to load. plates() reads
 * every entry of a spinner's adapter. assertLocked checks that the name, tax number and both
 * spinners are enabled exactly when the form is unlocked, naming the failing id.
 */
package com.lorverex.zhongchuang

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import com.lorverex.zhongchuang.mvp.ui.activity.ApplyCertificationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class CertificationJobTest : AppCase() {

    private fun view(id: String) = host.find(id)

    private fun text(id: String) = (view(id) as TextView).text.toString()

    private fun plates(id: String) = (view(id) as Spinner).adapter.let { a -> (0 until a.count).map { a.getItem(it) } }

    private fun colour(id: Int) = ContextCompat.getColor(RuntimeEnvironment.getApplication(), id)

    private fun assertLocked(locked: Boolean) =
            listOf("et_apply_name", "et_apply_company", "sp_apply_business", "sp_apply_company")
                    .forEach { assertEquals(it, !locked, view(it).isEnabled) }

    @Test
    fun newApplicationIsSubmittedThenLockedWhilePending() {
        mainTabs("M0001")
        act("click 我的", "click ll_account_certificate")
        assertTrue(host.activity() is ApplyCertificationActivity)
        assertEquals(listOf("集装箱业务", "散货业务", "船舶代理"), plates("sp_apply_business"))
        assertLocked(false)
        act("click btn_apply_submit")
        // Fields are checked in order, name before tax number, and each missing one stops the
        // submit with its own toast.
        assertEquals("请输入姓名", toast())
        act("type et_apply_name 张伟", "click btn_apply_submit")
        assertEquals("请输入公司税号", toast())
        act("click sp_apply_business", "click 散货业务", "click sp_apply_company", "click 华北分公司")
        act("type et_apply_company 91310000MA1K000001", "click btn_apply_submit")
        assertEquals("提交成功", toast())
        // The server's member record now holds status 1, the tax number and both chosen plates,
        // and the account screen shows the pending status in orange.
        member("M0001").let {
            assertEquals("1", it["certificationStatus"].asString)
            assertEquals("91310000MA1K000001", it["certcompany"].asString)
            assertEquals("散货业务", it["certbusinessplate"].asString)
            assertEquals("华北分公司", it["certcompanyplate"].asString)
        }
        assertScreen("认证中")
        assertEquals(colour(R.color.orange), (view("tv_account_certificate_status") as TextView).currentTextColor)

        act("click ll_account_certificate")
        // While pending, the button shows the authorizing text and is disabled, the inputs are
        // locked with the saved values, and the business spinner offers only the saved plate.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.authorizing), text("btn_apply_submit"))
        assertFalse(view("btn_apply_submit").isEnabled)
        assertLocked(true)
        assertEquals("张伟", text("et_apply_name"))
        assertEquals("91310000MA1K000001", text("et_apply_company"))
        assertEquals(listOf("散货业务"), plates("sp_apply_business"))
    }

    @Test
    fun certifiedUserMayApplyAgain() {
        mainTabs("M0004")
        act("click 我的")
        // A certified status is coloured green, with the certified badge shown.
        assertEquals(colour(R.color.green), (view("tv_account_certificate_status") as TextView).currentTextColor)
        assertEquals(View.VISIBLE, view("iv_account_authentication").visibility)
        act("click ll_account_certificate")
        assertEquals("重新认证", text("btn_apply_submit"))
        assertEquals("示例贸易公司", text("et_apply_company"))
        assertLocked(true)
        // For a certified user, the button unlocks the form, empties the name, switches to the
        // submit label and restores the full company plate list.
        act("click btn_apply_submit")
        assertLocked(false)
        assertEquals("", text("et_apply_name"))
        assertEquals("提交认证", text("btn_apply_submit"))
        assertEquals(listOf("华东分公司", "华南分公司", "华北分公司"), plates("sp_apply_company"))
    }

    @Test
    fun plateFailureOffersRetry() {
        mainTabs("M0001")
        act("click 我的")
        // With the plates removed from the server, the form shows a failure toast and a retry;
        // retrying after they are back fills the business spinner with all three.
        val plates = server.state().remove("plates")
        act("click ll_account_certificate")
        assertEquals("请求参数错误", toast())
        assertScreen("获取失败")
        server.state().add("plates", plates)
        act("click 重试")
        assertEquals(3, plates("sp_apply_business").size)
    }
}
