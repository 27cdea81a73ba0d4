/*
 * Posts the current member's ID from UserInfo.memberID() to the UNHANDLED_NUM endpoint and shows
 * the integer result.oaapprovalnum from the reply on the view as the approval count.
 */
package com.lorverex.zhongchuang.mvp.presenter

import com.lorverex.zhongchuang.constant.HttpInterface
import com.lorverex.zhongchuang.mvp.contract.CWork
import com.lorverex.zhongchuang.util.HttpUtil
import com.lorverex.zhongchuang.util.UserInfo
import org.json.JSONObject

class WorkPresenter(val view: CWork.V) : CWork.P {

    override fun loadUnhandledNum() {
        val jObj = JSONObject().put("memberid", UserInfo.memberID())
        httpPost(HttpInterface.UNHANDLED_NUM, jObj, object : HttpUtil.NetCallBack {
            override fun onSucceed(json: String?) {
                // The reply must be a JSON object holding a result object with an integer
                // oaapprovalnum, or org.json throws JSONException here.
                val joResult = JSONObject(json).getJSONObject("result")
                view.setApprovalNum(joResult.getInt("oaapprovalnum"))
            }

            override fun onFailed(reason: String?) {}
        })
    }
}
