/*
 * Checks what the main tabs show after an automatic login with a saved user. The employee M0002
 * gets the work tab and can download an update, and the customer M0001 does not get that tab. If
 * the password held on the server changes, the launch goes back to login.
 */
package com.lorverex.zhongchuang

import android.view.ViewGroup
import android.widget.TextView
import com.lorverex.zhongchuang.mvp.ui.activity.LoginActivity
import com.lorverex.zhongchuang.mvp.ui.activity.MainTabsActivity
import com.lorverex.zhongchuang.mvp.ui.fragment.WorkFragment
import com.lorverex.zhongchuang.util.EncryptionUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

class MainTabsJobTest : AppCase() {

    private fun tabs(): MainTabsActivity = host.activity() as MainTabsActivity

    /**
     * Joins the texts of the TextView children of title_bar with a bar, skipping views of other
     * kinds.
     */
    private fun title(): String {
        val bar = host.find("title_bar") as ViewGroup
        return (0 until bar.childCount).map { bar.getChildAt(it) }
                .filterIsInstance<TextView>().joinToString("|") { it.text }
    }

    /**
     * Launches as M0001 and dismisses the update dialog that appears after login.
     */
    private fun customerTabs() {
        savedUser("M0001")
        host.launch()
        await { host.screen().contains("发现新版本") }
        act("click 取消")
    }

    @Test
    fun employeeGetsTheWorkTabAndTheUpdateDownloads() {
        savedUser("M0002")
        host.launch()
        await { host.screen().contains("发现新版本") && tabs().supportFragmentManager.fragments.any { it is WorkFragment && it.isVisible } }
        assertScreen("工作台", "发现新版本,请及时更新")
        assertTrue(tabs().supportFragmentManager.fragments.first { it.isVisible } is WorkFragment)
        act("click 立即更新")
        // The download lands in the app's external files directory, or in filesDir when no
        // external one is available.
        val apk = File(App.context.getExternalFilesDir(null) ?: App.context.filesDir, "update.apk")
        await { apk.exists() && apk.length() > 0 }
        assertEquals("update 2.0", apk.readText())
    }

    @Test
    fun customerTabsShowTheirTitlesAndDoubleBackExits() {
        customerTabs()
        assertFalse(host.screen().contains("工作台"))
        assertTrue(title().contains("搜索"))
        act("click 消息")
        assertTrue(title().contains("消息"))
        act("back")
        assertEquals("再按一次退出程序", toast())
        assertTrue(host.activity() is MainTabsActivity)
        // The second back, after the exit toast, finishes the activity, so host.activity() becomes
        // null.
        act("back")
        assertNull(host.activity())
    }

    @Test
    fun failedAutoLoginGoesToLoginWithTheReason() {
        savedUser("M0001")
        // Changing the password held for M0001 makes the saved credentials fail the automatic
        // login.
        member("M0001").addProperty("password", EncryptionUtil.encrypt("other9"))
        host.launch()
        awaitToast("用户名或密码错误")
        assertTrue(host.activity() is LoginActivity)
    }
}
