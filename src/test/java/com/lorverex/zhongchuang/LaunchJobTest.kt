/*
 * Drives the first launch through the guide pages into the animated splash and then login, and
 * checks that isSplashed is stored. A relaunch after close must then go straight to LoginActivity.
 */
package com.lorverex.zhongchuang

import com.lorverex.zhongchuang.mvp.ui.activity.AnimSplashActivity
import com.lorverex.zhongchuang.mvp.ui.activity.LoginActivity
import com.lorverex.zhongchuang.util.SharedPreferenceUtil
import org.junit.Assert.assertTrue
import org.junit.Test

class LaunchJobTest : AppCase() {

    @Test
    fun firstRunShowsTheGuideThenLaterRunsFadeToLogin() {
        host.launch()
        act("back", "swipe", "swipe")
        assertTrue(host.activity() is AnimSplashActivity)
        act("click 立即进入")
        assertTrue(host.activity() is LoginActivity)
        assertTrue(SharedPreferenceUtil.getBoolean("isSplashed"))
        host.close()
        host.launch()
        assertTrue(host.activity() is LoginActivity)
    }
}
