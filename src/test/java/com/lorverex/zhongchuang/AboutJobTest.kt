/*
 * Checks that the about page, reached from the account tab, shows the version, and that its
 * website entry opens WebViewActivity, which loads the expected address into its WebView.
 */
package com.lorverex.zhongchuang

import com.lorverex.zhongchuang.mvp.ui.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AboutJobTest : AppCase() {

    @Test
    fun showsVersionAndOpensTheWebsite() {
        mainTabs("M0001")
        act("click 我的", "click ll_account_about")
        assertScreen("关于我们", "V 1.0")
        act("click ll_about_website")
        assertTrue(host.activity() is WebViewActivity)
        assertScreen("中创物流")
        assertEquals("http://www.portal.example/cn/index.aspx", shadowOf(host.activity()!!.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
