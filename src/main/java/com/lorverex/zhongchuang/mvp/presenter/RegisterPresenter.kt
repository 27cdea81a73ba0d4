/*
 * Registers a user and requests SMS verification codes for a CRegister view. Each method builds a
 * JSON body and passes it to httpPost with a callback that reports back to the view. After a
 * successful registration, it stores the login name, the encrypted password and the profile fields
 * from the response's "result" object in UserInfo. Only then does it notify the view.
 */
package com.lorverex.zhongchuang.mvp.presenter

import com.lorverex.zhongchuang.constant.HttpInterface
import com.lorverex.zhongchuang.mvp.contract.CRegister
import com.lorverex.zhongchuang.util.EncryptionUtil
import com.lorverex.zhongchuang.util.HttpUtil
import com.lorverex.zhongchuang.util.UserInfo
import org.json.JSONObject

class RegisterPresenter(val view: CRegister.V) : CRegister.P {

    override fun postRegister(name: String, pwd: String, vCode: String) {
        val jo = JSONObject()
        jo.put("username", name)
        // The stored password on success is encrypted the same way, so UserInfo never holds the
        // plain text.
        jo.put("password", EncryptionUtil.encrypt(pwd))
        jo.put("vcode", vCode)
        jo.put("cid", UserInfo.clientID())
        jo.put("logintp", "M")
        jo.put("ostp", "android")
        httpPost(HttpInterface.USER_REGISTER, jo, object : HttpUtil.NetCallBack {
            override fun onSucceed(json: String?) {
                UserInfo.loginName(name)
                UserInfo.password(EncryptionUtil.encrypt(pwd))
                // The response is parsed twice, once for "result" and once for "statusMsg".
                // org.json throws a JSONException if either key is absent.
                val jsonResult = JSONObject(json).getJSONObject("result")
                saveLocalData(jsonResult)
                view.onRegisterSuccess(JSONObject(json).getString("statusMsg"))
            }

            override fun onFailed(reason: String?) {
                view.dismissLoadingDialog()
                view.showToast(reason)
            }
        })
    }

    override fun postVerifyCode(phone: String) {
        val jo = JSONObject()
        jo.put("mobile", phone)
        jo.put("businesstp", "0")
        httpPost(HttpInterface.GET_VERIFY_CODE, jo, object : HttpUtil.NetCallBack {
            override fun onSucceed(json: String?) {
                view.onVerifyCodeSuccess(JSONObject(json).getString("statusMsg"))
            }

            override fun onFailed(reason: String?) {
                view.showToast(reason)
            }
        })
    }

    /**
     * Copies eleven string fields into UserInfo in order. getString throws on the first missing
     * key, leaving the earlier fields saved and the view not notified. The response key
     * "bussinessPlate" is stored through businessPlate.
     */
    private fun saveLocalData(jsonObject: JSONObject) {
        UserInfo.certStateXpl(jsonObject.getString("certstatexpl"))
        UserInfo.level(jsonObject.getString("level"))
        UserInfo.memberID(jsonObject.getString("memberID"))
        UserInfo.memberIcon(jsonObject.getString("memberIcon"))
        UserInfo.memberName(jsonObject.getString("memberName"))
        UserInfo.memberCompany(jsonObject.getString("memberCompany"))
        UserInfo.mobile(jsonObject.getString("mobile"))
        UserInfo.certificationStatus(jsonObject.getString("certificationStatus"))
        UserInfo.businessPlate(jsonObject.getString("bussinessPlate"))
        UserInfo.companyPlate(jsonObject.getString("companyPlate"))
        UserInfo.token(jsonObject.getString("token"))
    }
}
