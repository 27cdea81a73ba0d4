/*
 * Feeds push payloads to a signed-in app and checks the result for each message type. Type 1 posts
 * a notification that opens an approval. Type 2 shows a dialog in the foreground or a notification
 * in the background. Type 0 naming the current member logs the user out. Payloads that are
 * malformed, name another member, or arrive without a token have no effect.
 */
package com.lorverex.zhongchuang

import com.lorverex.zhongchuang.mvp.ui.activity.ApprovalDetailActivity
import com.lorverex.zhongchuang.mvp.ui.activity.LoginActivity
import com.lorverex.zhongchuang.mvp.ui.activity.MainTabsActivity
import com.lorverex.zhongchuang.util.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class PushJobTest : AppCase() {
    /**
     * This is a getter, so each read asks the host for the current notifications.
     */
    private val notifications get() = host.notifications()

    private fun push(json: String) = act("push $json")

    /**
     * msgkeycount defaults to the number of keys; passing count lets a test send a count that does
     * not match the list, such as 2 with one key.
     */
    private fun payload(tp: Int, desc: String, vararg keys: String, count: Int = keys.size) =
            """{"msgtp":$tp,"msgdesc":"$desc","msgkeycount":$count,"msgkey":[${keys.joinToString { "\"$it\"" }}]}"""

    @Test
    fun pushesNotifyOpenTheApprovalShowNoticesAndForceLogout() {
        mainTabs("M0002")
        push(payload(1, "您有一条新的审批", "A0002"))
        push(payload(1, "采购审批待办", "A0003"))
        assertEquals(2, notifications.size)
        // Index 1 holds the text of the first push sent.
        assertEquals("您有一条新的审批", shadowOf(notifications[1]).contentText)
        notifications[1].contentIntent.send() // the older one opens its own approval
        host.settle(1000)
        assertTrue(host.activity() is ApprovalDetailActivity)
        assertScreen("出差审批", "赴青岛港洽谈", "审批意见")

        // In the foreground a notice is a dialog, not also a notification.
        push(payload(2, "明天九点开会"))
        assertEquals(2, notifications.size)
        assertScreen("明天九点开会", "好的")
        act("click 好的")

        // A type 0 payload whose key is this member's ID ends the login and shows the
        // forced-logout dialog.
        push(payload(0, "下线", "M0002"))
        assertFalse(UserInfo.isLogin())
        assertScreen("您的账号在别处登录，您被迫下线。")
        act("click 重新登录")
        assertTrue(host.activity() is LoginActivity)
    }

    @Test
    fun approvalNoticeInTheBackgroundIsANotificationThatOpensTheTabsWithIt() {
        mainTabs("M0001")
        // Two backs exit the app, so the next push arrives with no activity open.
        act("back", "back")
        assertNull(host.activity())
        push(payload(2, "审批已通过"))
        assertEquals("审批已通过", shadowOf(notifications[0]).contentText)
        act("notification")
        await { host.screen().contains("审批已通过") }
        assertTrue(host.activity() is MainTabsActivity)
        assertScreen("示例公司", "审批已通过", "好的")
    }

    @Test
    fun payloadsThatAreIncompleteOrNotForThisUserAreDropped() {
        mainTabs("M0002")
        push(payload(1, "缺少键", "A0002", count = 2))
        push("not json")
        push(payload(0, "下线", "M0001"))
        assertTrue(notifications.isEmpty())
        assertNull(host.dialog())
        assertTrue(UserInfo.isLogin())
        // With the token cleared, even a well-formed type 1 payload posts nothing.
        UserInfo.token("")
        push(payload(1, "已退出", "A0002"))
        assertTrue(notifications.isEmpty())
    }
}
