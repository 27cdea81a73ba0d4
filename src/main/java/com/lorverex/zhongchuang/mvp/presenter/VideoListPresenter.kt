/*
 * Requests the video list by posting an empty JSON object to the VIDEO_LIST endpoint, parses the
 * reply into a VideoListBean and hands only its result.liveCaremaLst to the view through
 * updateVideoList.
 */
package com.lorverex.zhongchuang.mvp.presenter

import com.lorverex.zhongchuang.bean.VideoListBean
import com.lorverex.zhongchuang.constant.HttpInterface
import com.lorverex.zhongchuang.mvp.contract.CVideoList
import com.lorverex.zhongchuang.util.HttpUtil
import org.json.JSONObject

class VideoListPresenter(val view: CVideoList.V) : CVideoList.P {

    override fun loadVideoList(isRefresh: Boolean) {
        val jObj = JSONObject()
        httpPost(HttpInterface.VIDEO_LIST, jObj, object : HttpUtil.NetCallBack {
            override fun onSucceed(json: String?) {
                val bean: VideoListBean = parseObject(json, VideoListBean::class.java)
                // The view receives just the camera list nested under result, so other fields of
                // the bean are not passed on.
                view.updateVideoList(bean.result.liveCaremaLst)
            }

            override fun onFailed(reason: String?) {}
        })
    }
}
