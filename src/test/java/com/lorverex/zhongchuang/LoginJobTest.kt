/*
 * Covers the login screen: its field checks in order, a successful login that stores the member ID
 * and token, and the dialog that sends an initial user to the password reset screen.
 */
package com.lorverex.zhongchuang

import android.widget.TextView
import com.lorverex.zhongchuang.mvp.ui.activity.FindPasswordActivity
import com.lorverex.zhongchuang.mvp.ui.activity.MainTabsActivity
import com.lorverex.zhongchuang.util.SharedPreferenceUtil
import com.lorverex.zhongchuang.util.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class LoginJobTest : AppCase() {

    @Test
    fun loginSavesTheUserAndOpensTheMainTabs() {
        savedUser("M0001")
        UserInfo.token("")
        host.launch()
        // An empty username is checked before the password, and a wrong password is only caught by
        // the server as 用户名或密码错误.
        act("type et_login_username", "click tv_login")
        assertEquals("请输入手机号或工号", toast())
        act("type et_login_username 13800000001", "click tv_login")
        assertEquals("请输入密码", toast())
        act("type et_login_password wrong1", "click tv_login")
        assertEquals("用户名或密码错误", toast())
        act("type et_login_password abc123", "click tv_login")
        assertTrue(host.activity() is MainTabsActivity)
        assertEquals("M0001", UserInfo.memberID())
        // The stored token must equal the one the server state holds for M0001.
        assertEquals(member("M0001")["token"].asString, UserInfo.token())
    }

    @Test
    fun initialUserIsOfferedThePasswordReset() {
        SharedPreferenceUtil.setBoolean("isSplashed", true)
        host.launch()
        // 13800000003 logs in with the right password but is an initial user, so a dialog offers a
        // reset; choosing it opens FindPasswordActivity titled 重置密码.
        act("type et_login_username 13800000003", "type et_login_password abc123", "click tv_login")
        await { host.screen().contains("初始用户请先重置密码") }
        assertScreen("初始用户请先重置密码", "重置密码", "取消")
        act("click 重置密码")
        assertTrue(host.activity() is FindPasswordActivity)
        assertEquals("重置密码", (host.find("tv_title") as TextView).text.toString())
    }
}
