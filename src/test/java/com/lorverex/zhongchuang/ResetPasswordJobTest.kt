/*
 * Resets M0001's password through the forgot-password screen. A mismatched confirmation is refused
 * and keeps the screen open, and a matching pair then returns to login. Both the server record and
 * UserInfo must then hold the encrypted new password.
 */
package com.lorverex.zhongchuang

import com.lorverex.zhongchuang.mvp.ui.activity.FindPasswordActivity
import com.lorverex.zhongchuang.mvp.ui.activity.LoginActivity
import com.lorverex.zhongchuang.util.EncryptionUtil
import com.lorverex.zhongchuang.util.SharedPreferenceUtil
import com.lorverex.zhongchuang.util.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ResetPasswordJobTest : AppCase() {

    @Test
    fun resetStoresTheNewPassword() {
        SharedPreferenceUtil.setBoolean("isSplashed", true)
        host.launch()
        act("click tv_login_forget", "type et_forget_phone 13800000001", "click tv_forget_btn")
        awaitToast("验证码已发送")
        act("type et_forget_verify_code " + server.code("13800000001", "1"),
                "type et_forget_rewrite_password newpw1", "type et_forget_confirm_password newpw2", "click btn_forget")
        assertEquals("两次输入的密码不一致", toast())
        assertTrue(host.activity() is FindPasswordActivity)
        act("type et_forget_confirm_password newpw1", "click btn_forget")
        awaitToast("修改成功")
        assertTrue(host.activity() is LoginActivity)
        assertEquals(EncryptionUtil.encrypt("newpw1"), member("M0001")["password"].asString)
        assertEquals(EncryptionUtil.encrypt("newpw1"), UserInfo.password())
    }
}
