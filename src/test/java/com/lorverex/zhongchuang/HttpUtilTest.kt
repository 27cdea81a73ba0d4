/*
 * Runs HttpUtil's get, post and cancel against a small JDK HttpServer on a loopback port and
 * checks which callback each server answer produces. The handler records the query string, flags
 * that a request arrived, waits on gate, and then replies with whatever body holds, so a test sets
 * body and gate before sending. The post helper waits until a callback has written to its
 * StringBuilder, so each outcome reads as one prefixed string such as ok:, failed: or offline.
 */
package com.lorverex.zhongchuang

import android.content.Context
import android.net.ConnectivityManager
import com.lorverex.zhongchuang.mvp.ui.activity.LoginActivity
import com.lorverex.zhongchuang.util.HttpUtil
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch

class HttpUtilTest : AppCase() {
    private var body = ""
    private var query: String? = null
    private var arrived = false
    private var gate = CountDownLatch(0)
    /**
     * Port 0 lets the system choose a free port, and url is built from the address the server
     * actually bound. The path /x is served by the root context, which matches every path.
     */
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { ex ->
            query = ex.requestURI.query
            arrived = true
            // gate starts as a latch of zero, so the handler replies at once unless a test swaps
            // in a latch of one to hold the reply.
            gate.await()
            val b = body.toByteArray()
            // The length is the byte count of the UTF-8 body, not its character count; the two
            // differ once the body holds Chinese text.
            ex.sendResponseHeaders(200, b.size.toLong())
            ex.responseBody.use { it.write(b) }
        }
        start()
    }
    private val url = "http://${http.address.hostString}:${http.address.port}/x"

    @Before
    fun guide() = host.launch()

    @After
    fun stop() = http.stop(0)

    /**
     * Each outcome appends one prefixed entry, so a second callback for the same request would
     * show up in the compared string.
     */
    private fun callback(out: StringBuilder) = object : HttpUtil.NoNetCallBack {
        override fun onFailed(reason: String?) { out.append("failed:$reason") }
        override fun onSucceed(json: String?) { out.append("ok:$json") }
        override fun onNoNetwork() { out.append("offline") }
    }

    private fun post(answer: String, get: Boolean = false): String {
        body = answer
        val out = StringBuilder()
        if (get) HttpUtil.get(url, callback(out), "t") else HttpUtil.post(url, JSONObject(), callback(out), "t")
        await { out.isNotEmpty() }
        return out.toString()
    }

    @Test
    fun statusCodesDecideTheOutcome() {
        assertEquals("ok:{\"statusCode\":0,\"result\":1}", post("{\"statusCode\":0,\"result\":1}", get = true))
        // The GET carries a memberid parameter, and its value is empty in this test.
        assertEquals("memberid=", query)
        // Code 10024 is reported as a fixed prefix joined to statusMsg with an underscore, while
        // 10001 passes statusMsg through unchanged. A body without statusCode and a body that is
        // not JSON both read as 请求失败.
        assertEquals("failed:初始用户首次登录_请重置", post("{\"statusCode\":10024,\"statusMsg\":\"请重置\"}"))
        assertEquals("failed:密码错误", post("{\"statusCode\":10001,\"statusMsg\":\"密码错误\"}"))
        assertEquals("failed:请求失败", post("{\"result\":1}"))
        assertEquals("failed:请求失败", post("<html>502 Bad Gateway</html>"))
    }

    @Test
    fun aRequestCancelledByItsTagGetsNoAnswer() {
        // The reply is held back until after cancel, so the tag is cancelled while the request is
        // in flight. Settling for a second then shows that no callback ran.
        gate = CountDownLatch(1)
        body = "{\"statusCode\":0}"
        val out = StringBuilder()
        HttpUtil.post(url, JSONObject(), callback(out), "t")
        await { arrived }
        HttpUtil.cancel("t")
        gate.countDown()
        host.settle(1000)
        assertEquals("", out.toString())
    }

    @Test
    fun invalidSessionSendsTheUserToLogin() {
        // Codes 90001 and 10018 both lead to the login screen, and the second one opens a new
        // LoginActivity rather than reusing the first.
        post("{\"statusCode\":90001,\"statusMsg\":\"x\"}")
        assertEquals("用户验证失败，请重新登录", toast())
        val login = host.activity()
        assertTrue(login is LoginActivity)
        post("{\"statusCode\":10018,\"statusMsg\":\"x\"}")
        assertTrue(host.activity() is LoginActivity)
        assertNotSame(login, host.activity())
    }

    @Test
    fun withoutNetworkNoRequestIsSent() {
        val cm = App.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, a NoNetCallBack gets onNoNetwork synchronously and a plain
        // NetCallBack gets onFailed with a message. query stays null because nothing reached the
        // server.
        shadowOf(cm).setActiveNetworkInfo(null)
        val out = StringBuilder()
        HttpUtil.post(url, JSONObject(), callback(out), "t")
        assertEquals("offline", out.toString())
        HttpUtil.get(url, object : HttpUtil.NetCallBack {
            override fun onFailed(reason: String?) { out.append("|$reason") }
            override fun onSucceed(json: String?) {}
        }, "t")
        assertEquals("offline|网络未连接，请检查网络设置！", out.toString())
        assertEquals(null, query)
    }

    @Test
    fun anUnreachableServerReadsAsATimeout() {
        // The ServerSocket is closed when use ends, leaving a port with nothing listening; the
        // refused connection is reported with the timeout message.
        val port = java.net.ServerSocket(0).use { it.localPort }
        val out = StringBuilder()
        HttpUtil.post("http://127.0.0.1:$port/x", JSONObject(), callback(out), "t")
        await { out.isNotEmpty() }
        assertEquals("failed:网络连接超时", out.toString())
    }
}
