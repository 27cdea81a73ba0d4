/*
 * Gives presenters default helpers for HTTP calls through HttpUtil, Gson parsing of response
 * strings, and posting plain or sticky events on the default EventBus.
 */
package com.lorverex.zhongchuang.mvp.base

import com.lorverex.zhongchuang.util.HttpUtil
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.lang.reflect.Type

interface BasePresenter : Presenter{

    fun httpGet(url: String, callback: HttpUtil.NetCallBack, isMemId: Boolean = true) {
        // Each request also gets this presenter's toString() as an argument; isMemId defaults to
        // true and exists only for GET.
        HttpUtil.get(url, callback, this.toString(), isMemId)
    }

    fun httpPost(url: String, jsonObject: JSONObject, callback: HttpUtil.NetCallBack) {
        HttpUtil.post(url, jsonObject, callback, this.toString())
    }

    fun <T> parseObject(json: String?, clazz: Class<T>): T {
        return Gson().fromJson(json, clazz)
    }

    /**
     * A new Gson is built on every call; this Type overload lets generic types such as lists be
     * parsed, which the Class overload cannot express.
     */
    fun <T> parseObject(json: String?, type: Type): T {
        return Gson().fromJson(json, type)
    }

    fun postEvent(event: Any) {
        EventBus.getDefault().post(event)
    }

    fun postStickyEvent(event: Any) {
        EventBus.getDefault().postSticky(event)
    }

}
