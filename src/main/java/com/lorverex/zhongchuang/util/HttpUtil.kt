/*
 * Sends GET and JSON POST requests through one shared OkHttp client, each carrying a token header,
 * the caller's string tag and the current activity as a second tag. A connectivity check runs
 * first, and an offline request never leaves the device. Results come back on OkHttp's worker
 * thread and go through response() or failure(), which post every outcome to the main thread
 * through the shared handler. cancel() looks for the string tag among queued and running calls. A
 * cancelled call never reaches its callback.
 */
package com.lorverex.zhongchuang.util

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import com.lorverex.zhongchuang.App
import com.lorverex.zhongchuang.mvp.ui.activity.LoginActivity
import com.orhanobut.logger.Logger
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * Http请求工具类
 */

object HttpUtil {

    /**
     * Only the connect timeout is set; read and write timeouts keep the library defaults.
     */
    private val mOkHttpClient: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .build()

    private val JSON = MediaType.parse("application/json; charset=utf-8")

    /**
     * Bound to the main looper, so every posted callback and the login redirect run on the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * With isMemId true the member id goes on as a query string: "…/list" becomes
     * "…/list?memberid=42".
     */
    fun get(url: String, responseCallback: NetCallBack, tag: String, isMemId: Boolean = true) {
        if (!isNetworkConnected(App.context)) {
            onNoNetwork(responseCallback)
            return
        }

        // Builds the same expression as the URL below, so the log shows exactly what is requested.
        Logger.d("get_url: ${if (isMemId) "$url?memberid=${UserInfo.memberID()}" else url}")
        // OkHttp keeps the two tags under separate keys; request().tag() in cancel() returns the
        // plain string tag, not the activity.
        val request = Request.Builder()
                .url(if (isMemId) "$url?memberid=${UserInfo.memberID()}" else url)
                .tag(tag)
                .addHeader("token", UserInfo.token())
                .tag(Activity::class.java, AtyManager.currentActivity())
                .build()

        mOkHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Calls stopped through cancel() fail with "Canceled" or, once reading, "Socket
                // closed"; these are dropped without reaching the callback.
                if (!call.isCanceled) {
                    failure("GET", e, responseCallback)
                }
            }

            override fun onResponse(call: Call, response: Response) = response(response, responseCallback)
        })
    }

    /**
     * A null message becomes a generic network-error text. A message containing "failed to connect
     * to", in any letter case, becomes a connection-timeout text.
     */
    internal fun failure(type: String, e: IOException, responseCallback: NetCallBack) {
        Logger.e("${type}_ERROR - ${e.message}")
        var msg = e.message ?: "网络错误"
        if (msg.contains("failed to connect to", ignoreCase = true)) msg = "网络连接超时"
        handler.post { responseCallback.onFailed(msg) }
    }

    /**
     * Unlike get(), the member id goes in the body and not the URL.
     */
    fun post(url: String, jsonObject: JSONObject, responseCallback: NetCallBack, tag: String) {
        if (!isNetworkConnected(App.context)) {
            onNoNetwork(responseCallback)
            return
        }

        // Writes into the caller's JSONObject; a memberid the caller already supplied is kept.
        if (!jsonObject.has("memberid")) jsonObject.put("memberid", UserInfo.memberID())
        Logger.d("post_url: $url")
        Logger.json(jsonObject.toString())
        val requestBody = RequestBody.create(JSON, jsonObject.toString())
        val request = Request.Builder()
                .url(url)
                .tag(tag)
                .post(requestBody)
                .addHeader("token", UserInfo.token())
                .tag(Activity::class.java, AtyManager.currentActivity())
                .build()

        mOkHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (!call.isCanceled) {
                    failure("POST", e, responseCallback)
                }
            }

            override fun onResponse(call: Call, response: Response) = response(response, responseCallback)
        })
    }

    /**
     * string() reads and closes the body, so it can be read only once. Codes 90001 and 10018 send
     * the user to login and close all other screens. 10024 fails with a prefixed message, 0
     * succeeds, any other code fails with statusMsg. A body without statusCode, or one that is not
     * JSON, fails with a generic message.
     */
    internal fun response(response: Response, responseCallback: NetCallBack) {
        val result = response.body().string()
        Logger.json(result)
        val jo = try { JSONObject(result) } catch (e: JSONException) { JSONObject() }
        if (jo.has("statusCode")) {
            // On a logout code neither onSucceed nor onFailed is called, so callers get no reply
            // for that request.
            if (!verifyUser(jo.getInt("statusCode"))) {
                handler.post {
                    AtyManager.currentActivity().startActivity(LoginActivity::class)
                    AtyManager.finishAllActivities()
                    ShowToast.shortToast("用户验证失败，请重新登录")
                }
            } else if (jo.getInt("statusCode") == 10024) {
                handler.post { responseCallback.onFailed("初始用户首次登录_${jo.getString("statusMsg")}") }
            } else if (jo.getInt("statusCode") == 0) {
                // The whole raw body is passed on, not just a data field, so callers parse it
                // again.
                handler.post { responseCallback.onSucceed(result) }
            } else {
                handler.post { responseCallback.onFailed(jo.getString("statusMsg")) }
            }
        } else {
            Logger.e(result)
            handler.post { responseCallback.onFailed("请求失败") }
        }

    }

    /**
     * 取消请求
     */
    fun cancel(tag: Any) {
        // Compares toString() forms, so any object whose string equals the request's tag cancels
        // it; queued calls are checked before running ones.
        mOkHttpClient.dispatcher().queuedCalls().forEach { if (tag.toString().contentEquals(it.request().tag().toString())) it.cancel() }
        mOkHttpClient.dispatcher().runningCalls().forEach { if (tag.toString().contentEquals(it.request().tag().toString())) it.cancel() }
    }

    private fun onNoNetwork(callBack: NetCallBack) {
        // Runs directly on the caller's thread, not posted through the handler, unlike every other
        // outcome.
        if (callBack is NoNetCallBack) callBack.onNoNetwork() else callBack.onFailed("网络未连接，请检查网络设置！")
    }

    /**
     * Returns false for a null context or when no active network exists; otherwise the active
     * network's availability decides.
     */
    private fun isNetworkConnected(context: Context?): Boolean {
        context?.let {
            val mConnectivityManager = it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val mNetworkInfo = mConnectivityManager.activeNetworkInfo
            mNetworkInfo?.let { return it.isAvailable }
        }
        return false
    }

    /**
     * Returns false only for 90001 and 10018; every other code counts as a valid user.
     */
    private fun verifyUser(code: Int):Boolean {
        if (code == 90001||code == 10018) return false
        return true
    }

    interface NetCallBack {
        fun onFailed(reason: String?)
        fun onSucceed(json: String?)
    }

    /**
     * Callers that implement this get a separate offline signal instead of a failure message.
     */
    interface NoNetCallBack : NetCallBack {
        fun onNoNetwork()
    }

}
