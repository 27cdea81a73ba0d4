/*
 * Carries out the change-of-mobile flow for the logged-in member against three endpoints.
 * checkRegisterMobile sends the member id, the encrypted password and the new number, and tells
 * the view only on success. postVerify requests a code for a number with business type "2" and
 * shows the server's status message. postModifyMobile then submits the code with the new number.
 * Every failure is shown as a toast, and the view decides the order in which these steps run.
 */
package com.lorverex.zhongchuang.mvp.presenter

import com.lorverex.zhongchuang.constant.HttpInterface
import com.lorverex.zhongchuang.mvp.contract.CChangeMobile
import com.lorverex.zhongchuang.util.EncryptionUtil
import com.lorverex.zhongchuang.util.HttpUtil
import com.lorverex.zhongchuang.util.UserInfo
import org.json.JSONObject

class ChangeMobilePresenter(val view: CChangeMobile.V): CChangeMobile.P{

    /**
     * 校验新手机号码是否已注册
     */
    override fun checkRegisterMobile(pwd: String, newMobile: String) {
        val jsonObject = JSONObject()
        jsonObject.put("memberid", UserInfo.memberID())
        // Only the encrypted form of the password is placed in this request.
        jsonObject.put("password", EncryptionUtil.encrypt(pwd))
        jsonObject.put("mobile", newMobile)
        httpPost(HttpInterface.CHECK_PHONE, jsonObject, object : HttpUtil.NetCallBack {
            override fun onSucceed(json: String?) {
                view.isRegisterMobile()
            }

            override fun onFailed(reason: String?) {
                view.showToast(reason)
            }
        })
    }

    override fun postModifyMobile(vCode: String, newMobile: String) {
        val jsonObject = JSONObject()
        jsonObject.put("memberid", UserInfo.memberID())
        jsonObject.put("vcode", vCode)
        jsonObject.put("mobile", newMobile)
        httpPost(HttpInterface.UPDATE_PHONE, jsonObject, object : HttpUtil.NetCallBack {
            override fun onSucceed(json: String?) {
                view.onModifySuccess()
            }

            override fun onFailed(reason: String?) {
                view.showToast(reason)
            }
        })
    }

    override fun postVerify(mobile: String) {
        val jo = JSONObject()
        jo.put("mobile", mobile)
        jo.put("businesstp", "2")

        httpPost(HttpInterface.GET_VERIFY_CODE, jo, object: HttpUtil.NetCallBack{
            override fun onSucceed(json: String?) {
                // The success reply is parsed again here to read statusMsg, which is shown before
                // the view is told the code was sent.
                val j = JSONObject(json)
                view.showToast(j.getString("statusMsg"))
                view.onPostVerifySuccess()
            }

            override fun onFailed(reason: String?) {
                view.showToast(reason!!)
            }
        })

    }

}
