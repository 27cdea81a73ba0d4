/*
 * Exercises the account security screens: changing the password, changing the bound mobile in two
 * steps, and the refusal for an employee. expect types and clicks, then checks the latest toast,
 * so each step shows which check fires first.
 */
package com.lorverex.zhongchuang

import com.lorverex.zhongchuang.mvp.ui.activity.ChangeMobileActivity
import com.lorverex.zhongchuang.mvp.ui.activity.SecurityActivity
import com.lorverex.zhongchuang.util.EncryptionUtil
import com.lorverex.zhongchuang.util.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SecurityJobTest : AppCase() {

    /**
     * Signs in as id, then opens the 我的 tab and account security.
     */
    private fun security(id: String) {
        mainTabs(id)
        act("click 我的", "click ll_account_security")
        assertTrue(host.activity() is SecurityActivity)
    }

    private fun expect(msg: String, vararg lines: String) {
        act(*lines)
        assertEquals(msg, toast())
    }

    @Test
    fun changePasswordChecksInOrderAndStoresTheNewOne() {
        security("M0001")
        act("click ll_settings_modify_pwd")
        // Fields keep their text between steps, so each step types only what changes. The checks
        // fire in this order: empty old password, empty new password, bad format, empty
        // confirmation, mismatch, and finally the server's rejection of a wrong old password.
        expect("请输入密码", "click 完成")
        expect("请输入新密码", "type et_modify_pwd_old abc123", "click 完成")
        expect("密码须为6-16位字母和数字组合", "type et_modify_pwd_new abc", "click 完成")
        expect("请再次输入新密码", "type et_modify_pwd_new abc456", "click 完成")
        expect("两次输入的密码不一致", "type et_modify_pwd_new_again abc457", "click 完成")
        expect("原密码错误", "type et_modify_pwd_new_again abc456", "type et_modify_pwd_old wrong1", "click 完成")
        expect("修改成功", "type et_modify_pwd_old abc123", "click 完成")
        assertTrue(host.activity() is SecurityActivity)
        // The new password is kept encrypted both locally and in the server's member record.
        assertEquals(EncryptionUtil.encrypt("abc456"), UserInfo.password())
        assertEquals(UserInfo.password(), member("M0001")["password"].asString)
    }

    @Test
    fun changeMobileInTwoSteps() {
        security("M0001")
        act("click ll_settings_change_mobile")
        assertTrue(host.activity() is ChangeMobileActivity)
        expect("请输入当前密码", "click 下一步")
        // Local checks come first, so the wrong password is only reported once the new number is
        // well-formed; 13800000002 already belongs to another member.
        expect("请输入新手机号", "type et_modify_bind_phone_pwd wrong1", "click 下一步")
        expect("手机号格式不正确", "type et_modify_bind_phone_new 12345", "click 下一步")
        expect("密码错误", "type et_modify_bind_phone_new 13900000009", "click 下一步")
        expect("该手机号已注册", "type et_modify_bind_phone_pwd abc123", "type et_modify_bind_phone_new 13800000002", "click 下一步")
        expect("验证码已发送", "type et_modify_bind_phone_new 13900000009", "click 下一步")
        // After the code is sent, the screen shows the new number for the second step.
        assertEquals("13900000009", host.find("tv_modify_bind_phone_show").let { (it as android.widget.TextView).text.toString() })
        expect("请输入验证码", "click tv_modify_bind_phone_confirm")
        expect("修改成功", "type et_modify_bind_phone_verify ${server.code("13900000009", "2")}", "click tv_modify_bind_phone_confirm")
        assertTrue(host.activity() is SecurityActivity)
        // The new number replaces both the mobile and the login name.
        assertEquals("13900000009", UserInfo.mobile())
        assertEquals("13900000009", UserInfo.loginName())
        assertEquals("13900000009", member("M0001")["mobile"].asString)
    }

    @Test
    fun employeeMayNotChangeMobile() {
        security("M0002")
        expect("您是内部员工，不能修改手机号", "click ll_settings_change_mobile")
        assertTrue(host.activity() is SecurityActivity)
    }
}
