/*
 * Starts on a mobile network, opens the live-video list and checks that a camera added to the
 * server's state appears after a pull-down. Tapping the first camera opens VideoActivity, which
 * asks before playing off Wi-Fi. The player stays in its normal state until the answer 确定, then
 * prepares that camera's file. After the active network becomes Wi-Fi, the second camera plays
 * with no dialog. network() and player() are the helpers that set and read that state.
 */
package com.lorverex.zhongchuang

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.view.ViewGroup
import com.google.gson.JsonObject
import com.lorverex.zhongchuang.mvp.ui.activity.VideoActivity
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

class VideoJobTest : AppCase() {

    /**
     * Sets Robolectric's active network to a connected one of this type. This is what the app sees
     * when it checks the connection.
     */
    private fun network(type: Int) {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
    }

    /**
     * Searches depth-first from the top activity's decor view and returns the first JCVideoPlayer,
     * or null if there is none. The sequence stops at the first match. The !! throws when no
     * activity is open.
     */
    private fun player(v: View = host.activity()!!.window.decorView): JCVideoPlayer? = v as? JCVideoPlayer
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { player(g.getChildAt(it)) }.firstOrNull() }

    @Test
    fun camerasListRefreshAndPlayAskingFirstOffWifi() {
        network(ConnectivityManager.TYPE_MOBILE)
        mainTabs("M0001")
        act("click 定制", "click tv_video_live")
        assertScreen("视频直播", "一号泊位", "堆场东门")
        server.state().getAsJsonArray("cameras").add(JsonObject().apply { addProperty("caremaname", "西侧码头") })
        // The pull reloads the list from the server, which now holds the extra camera.
        act("swipe down")
        assertScreen("西侧码头")

        act("click 一号泊位")
        assertTrue(host.activity() is VideoActivity)
        assertScreen("当前是非Wi-Fi网络环境, 是否继续播放?")
        assertEquals(JCVideoPlayer.CURRENT_STATE_NORMAL, player()!!.currentState)
        act("click 确定")
        // Each camera plays files/live/<n>.mp4 under the server's base URL, numbered by its place
        // in the list.
        assertEquals(server.baseUrl() + "files/live/1.mp4", player()!!.url)
        assertEquals(JCVideoPlayer.CURRENT_STATE_PREPARING, player()!!.currentState)

        act("back")
        // The network is switched before the tap, because the check happens as the player screen
        // opens.
        network(ConnectivityManager.TYPE_WIFI)
        act("click 堆场东门")
        assertNull(host.dialog())
        assertEquals(server.baseUrl() + "files/live/2.mp4", player()!!.url)
        assertEquals(JCVideoPlayer.CURRENT_STATE_PREPARING, player()!!.currentState)
    }
}
