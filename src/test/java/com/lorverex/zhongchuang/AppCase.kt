package com.lorverex.zhongchuang

import apphost.AppHost
import com.lorverex.zhongchuang.util.EncryptionUtil
import com.lorverex.zhongchuang.util.SharedPreferenceUtil
import com.lorverex.zhongchuang.util.UserInfo
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** The app under Robolectric, driven as a user drives it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
abstract class AppCase {
    companion object {
        val server: StubServer by lazy {
            StubServer.start(0).also { System.setProperty("zhongchuang.baseUrl", it.baseUrl()) }
        }
    }

    val host = AppHost()

    @Before
    fun resetServer() = server.reset()

    @After
    fun closeApp() = host.close()

    fun member(id: String) = server.state().getAsJsonArray("members").map { it.asJsonObject }
            .first { it["memberID"].asString == id }

    /** A user that logged in before: saved on the phone as LoginPresenter saves it, known to the server. */
    fun savedUser(id: String) {
        member(id).addProperty("token", "token-$id")
        UserInfo.loginName(member(id)["mobile"].asString)
        UserInfo.password(EncryptionUtil.encrypt("abc123"))
        UserInfo.memberID(id)
        UserInfo.level(member(id)["level"].asString)
        UserInfo.token("token-$id")
        SharedPreferenceUtil.setBoolean("isSplashed", true)
    }

    /** Launches the app as a saved user and waits for the main tabs, dismissing the update offer. */
    fun mainTabs(id: String) {
        savedUser(id)
        host.launch()
        await { host.dialog() != null }
        if (host.dialog() != null) host.act("click 取消")
    }

    fun act(vararg lines: String) = lines.forEach { host.act(it) }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun assertScreen(vararg texts: String) {
        val screen = host.screen()
        texts.forEach { assertTrue("'$it' not on screen:\n$screen", screen.contains(it)) }
    }
}
