/*
 * Walks through registration end to end: the phone format check, the code request and its
 * countdown, the user agreement page, the password and agreement checks, and a successful sign-up
 * that lands on the main tabs. It then reads the server's member list to confirm that the stored
 * password is the encrypted form. It also checks that the app holds the new member ID and a
 * non-empty token.
 */
package com.lorverex.zhongchuang

import android.os.Looper
import android.widget.TextView
import com.lorverex.zhongchuang.mvp.ui.activity.MainTabsActivity
import com.lorverex.zhongchuang.mvp.ui.activity.RegisterActivity
import com.lorverex.zhongchuang.mvp.ui.activity.UserProtocolActivity
import com.lorverex.zhongchuang.util.EncryptionUtil
import com.lorverex.zhongchuang.util.SharedPreferenceUtil
import com.lorverex.zhongchuang.util.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class RegisterJobTest : AppCase() {

    @Test
    fun registerWithCodeOpensTheMainTabs() {
        SharedPreferenceUtil.setBoolean("isSplashed", true)
        host.launch()
        act("click tv_login_register", "type et_register_phone 1380000", "click tv_register_btn")
        assertEquals("手机号格式不正确", toast())
        act("type et_register_phone 13900000009", "click tv_register_btn")
        awaitToast("验证码已发送")
        val btn = host.find("tv_register_btn") as TextView
        // While counting down, the button shows a number from 110 to 129 followed by s and is not
        // clickable.
        assertTrue(btn.text.toString(), btn.text.matches(Regex("1[12]\\ds")) && !btn.isClickable)
        // Advancing the main looper by 120 seconds runs the whole countdown, after which the
        // button offers a resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120))
        assertEquals("重新发送", btn.text.toString())
        act("click tv_register_proposal")
        assertTrue(host.activity() is UserProtocolActivity)
        assertScreen("用户协议")
        act("back")
        assertTrue(host.activity() is RegisterActivity)
        // server.code returns the code issued for this number; its second argument differs between
        // the register, reset and change-mobile flows.
        act("type et_register_verify_code " + server.code("13900000009", "0"),
                "type et_register_password abcdef", "click btn_register")
        // abcdef is refused for its format before the agreement box is ever checked.
        assertEquals("密码须为6-16位字母和数字组合", toast())
        act("type et_register_password abc789", "click btn_register")
        assertEquals("请先同意用户协议", toast())
        act("click cb_register_protocol", "click btn_register")
        awaitToast("注册成功")
        await { host.activity() is MainTabsActivity }
        assertTrue(host.activity() is MainTabsActivity)
        val m = server.state().getAsJsonArray("members").map { it.asJsonObject }.first { it["mobile"].asString == "13900000009" }
        assertEquals(EncryptionUtil.encrypt("abc789"), m["password"].asString)
        assertEquals(m["memberID"].asString, UserInfo.memberID())
        assertFalse(UserInfo.token().isEmpty())
    }
}
