/*
 * Exercises approvals for an employee user: the list's paging, tab switching, failure and reload,
 * and submitting a decision from the detail page. approval() returns the live JSON object in the
 * server state. Changing it alters later answers from the server, and reading it shows what a
 * submission stored.
 */
package com.lorverex.zhongchuang

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import com.lorverex.zhongchuang.mvp.ui.activity.ApprovalDetailActivity
import com.lorverex.zhongchuang.mvp.ui.activity.ApprovalListActivity
import com.lorverex.zhongchuang.widget.SegmentView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ApprovalJobTest : AppCase() {

    private fun approval(id: String) = server.state().getAsJsonArray("approvals").map { it.asJsonObject }
            .first { it["approvalid"].asString == id }

    private fun openApprovals() {
        mainTabs("M0002")
        act("click rl_work_approval")
    }

    @Test
    fun listPagesSwitchesRefreshesAndReloadsAfterAFailure() {
        mainTabs("M0002")
        // Taking the approvals out of the server state makes the list request fail; the failure
        // page's reload works once they are put back.
        val approvals = server.state().remove("approvals")
        act("click rl_work_approval")
        assertEquals("请求参数错误", toast())
        assertScreen("加载失败")
        server.state().add("approvals", approvals)
        act("click tv_reload")
        val todo = host.find("rv_approval_list") as RecyclerView
        // The to-do list gets 10 items a page; a swipe up loads the next page, 2 more here.
        assertEquals(10, todo.adapter.itemCount)
        act("swipe up")
        assertEquals(12, todo.adapter.itemCount)

        val pager = host.find("vp_approval_list") as ViewPager
        val segment = host.find("seg_approval_list") as SegmentView
        // A horizontal swipe moves the pager to the second page and the segment follows. Reloading
        // there shows items absent from the to-do page, and tapping the first segment turns the
        // pager back.
        act("swipe")
        assertTrue(segment.getChildAt(1).isSelected)
        act("click tv_reload")
        assertScreen("二季度办公预算", "赴天津港培训")
        act("click 待处理")
        assertEquals(0, pager.currentItem)
        assertFalse(host.screen().contains("二季度办公预算"))

        // An approval marked done on the server disappears after pulling to refresh, and the
        // refreshed list starts again from its first 10 items.
        approval("A0001").addProperty("status", "Y")
        act("swipe down", "swipe down")
        assertEquals(10, todo.adapter.itemCount)
        assertFalse(host.screen().contains("差旅费报销"))
        assertScreen("赴青岛港洽谈")
    }

    @Test
    fun disagreeNeedsAReasonWhichVoiceInputCanGive() {
        openApprovals()
        act("click 差旅费报销")
        assertTrue(host.activity() is ApprovalDetailActivity)
        assertScreen("报销审批", "2024-05-06 09:12", "申请人", "财务部 陈晨", "事由", "金额", "2860元", "查看附件")
        assertFalse(host.screen().contains("关联资源"))
        act("click 不同意", "click tv_approval_detail_confirm")
        assertEquals("请输入理由", toast())
        // Voice input opens a dialog; the text typed into it becomes the reason once confirmed.
        act("click iv_approval_detail_speech", "type 语音内容 路线不合理", "click 确定")
        assertEquals("路线不合理", (host.find("et_approval_detail_reason") as EditText).text.toString())
        act("click tv_approval_detail_confirm")
        assertEquals("提交成功", toast())
        assertTrue(host.activity() is ApprovalListActivity)
        assertFalse(host.screen().contains("差旅费报销"))
        assertEquals("Y", approval("A0001")["status"].asString)
        // The server stores the result as a JSON array of the chosen option and the reason.
        assertEquals("[\"不同意\",\"路线不合理\"]", approval("A0001")["resultvalue"].toString())
    }

    @Test
    fun agreeSubmitsAndTheRelatedResourceOpensReadOnly() {
        openApprovals()
        act("click 采购电脑5台")
        // The related resource opens as a read-only approval: its result is shown as text, with no
        // option left to choose.
        act("click tv_approval_look_resource")
        assertScreen("预算审批", "二季度办公预算", "审批结果", "同意")
        assertFalse(host.screen().contains("不同意"))
        act("back", "click tv_approval_detail_confirm")
        assertEquals("提交成功", toast())
        assertFalse(host.screen().contains("采购电脑5台"))
        assertScreen("差旅费报销", "赴青岛港洽谈")
        // Agreeing needs no reason, so the stored reason is an empty string.
        assertEquals("[\"同意\",\"\"]", approval("A0003")["resultvalue"].toString())
    }
}
