/*
 * Sets the server's state before the work tab loads, then checks the approval badge's count, the
 * banner's pages and first image, and the screens the entries open. The two rollingimages entries
 * give two banner pages. glideModel reads, by reflection, the model of the Glide request stored as
 * a page's tag. The loop clicks three rows, each opening ShipListActivity with its title passed as
 * the "title" extra.
 */
package com.lorverex.zhongchuang

import android.view.View
import com.google.gson.JsonArray
import com.lorverex.zhongchuang.mvp.ui.activity.ApprovalListActivity
import com.lorverex.zhongchuang.mvp.ui.activity.ShipListActivity
import com.lorverex.zhongchuang.widget.NumberView
import com.lorverex.zhongchuang.widget.RollingViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class WorkJobTest : AppCase() {

    @Test
    fun workTabShowsTheServersCountAndBannerAndOpensItsEntries() {
        // This is done before mainTabs, so the count the tab fetches already reflects the change.
        server.state().getAsJsonArray("approvals")[0].asJsonObject.addProperty("status", "Y")
        server.state().add("rollingimages", JsonArray().apply { add("3366CC"); add("CC6633") })
        mainTabs("M0002")
        val badge = host.find("pv_work_approval") as NumberView
        assertEquals("11", badge.text.toString())
        val banner = host.find("vp_work") as RollingViewPager
        assertEquals(2, banner.adapter!!.count)
        // The first page's image URL is files/roll/1.png, numbered by position.
        assertEquals(server.baseUrl() + "files/roll/1.png", glideModel(banner.getChildAt(0)))
        act("click rl_work_approval")
        assertTrue(host.activity() is ApprovalListActivity)
        assertScreen("审批")
        for ((row, title) in listOf("rl_work_outside" to "登轮任务", "rl_work_ship_trends" to "船舶动态", "rl_work_ship_all" to "船舶信息")) {
            // Going back first leaves the screen the previous click opened, so each row is clicked
            // from the work tab.
            act("back", "click $row")
            assertTrue(host.activity() is ShipListActivity)
            assertEquals(title, host.activity()!!.intent.getStringExtra("title"))
            assertScreen(title)
        }
    }

    /**
     * A page's tag holds the image request. Its private "model" field is the address being loaded.
     * This throws if the tag is null or has no such field.
     */
    private fun glideModel(v: View): String {
        val request = v.tag
        return request.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(request).toString()
    }
}
