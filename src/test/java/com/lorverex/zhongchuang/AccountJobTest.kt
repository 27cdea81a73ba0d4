/*
 * Drives the account tab for two kinds of saved user and checks what it shows and where its
 * actions lead. The customer test covers the profile, entries that only toast their own label, a
 * profile refresh after server data changes, and logout. The employee test covers the staff badge
 * and a language switch that restarts the app.
 */
package com.lorverex.zhongchuang

import android.os.Environment
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.lorverex.zhongchuang.mvp.ui.activity.AnimSplashActivity
import com.lorverex.zhongchuang.mvp.ui.activity.LoginActivity
import com.lorverex.zhongchuang.mvp.ui.activity.MainTabsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.io.File

class AccountJobTest : AppCase() {

    private fun view(id: String) = host.find(id)

    private fun colour(id: Int) = ContextCompat.getColor(RuntimeEnvironment.getApplication(), id)

    @Test
    fun customerSeesProfileRefreshedEntriesToastsAndLogsOut() {
        mainTabs("M0001")
        act("click 我的")
        assertScreen("张伟", "示例货运公司", "未认证", "简体中文")
        // An uncertified status is coloured red.
        assertEquals(colour(R.color.red_care), (view("tv_account_certificate_status") as TextView).currentTextColor)
        act("click 我的订阅")
        assertEquals("我的订阅", toast())
        act("click 我的通知")
        assertEquals("我的通知", toast())
        act("click 功能介绍")
        assertEquals("功能介绍", toast())

        // Changing the member in the server state, then visiting another page and coming back,
        // shows that the tab fetches the profile again when it reappears; status 1 is then shown
        // in orange.
        member("M0001").apply {
            addProperty("memberName", "张伟明")
            addProperty("certificationStatus", "1")
            addProperty("certstatexpl", "认证中")
        }
        act("click ll_account_about", "back")
        assertScreen("张伟明", "认证中")
        assertEquals(colour(R.color.orange), (view("tv_account_certificate_status") as TextView).currentTextColor)

        // Logging out after confirming must remove this user's folder under external storage,
        // created here with one file in it.
        val root = File(Environment.getExternalStorageDirectory(), "Zhongchuang")
        File(root, "M0001/a.pdf").apply { parentFile.mkdirs(); writeText("x") }
        act("click tv_account_logout", "click 确定")
        assertTrue(host.activity() is LoginActivity)
        assertFalse(File(root, "M0001").exists())
    }

    @Test
    fun employeeBadgeAndEnglishRestart() {
        mainTabs("M0002")
        act("click 我的")
        assertEquals(View.VISIBLE, view("iv_account_employee").visibility)
        assertEquals(View.GONE, host.activity()!!.findViewById<View>(R.id.ll_account_certificate).visibility)
        act("click ll_account_language", "click English")
        assertScreen("( ) 简体中文", "(x) English")
        // Clicked directly and settled only briefly, so the splash screen can be seen before the
        // longer settle carries on to the main tabs; an update offer, now in English, may appear
        // on the way.
        host.find("确定").performClick()
        host.settle(300)
        assertTrue(host.activity() is AnimSplashActivity)
        host.settle(3000)
        if (host.dialog() != null) act("click Cancel")
        assertTrue(host.activity() is MainTabsActivity)
        act("click Account")
        assertScreen("Search", "Work", "Language", "English", "Log out")
    }
}
