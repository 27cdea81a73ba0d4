/*
 * Sends a manual login request with the phone number and encrypted password, and on success caches
 * the credentials and the returned member profile in UserInfo before telling the view that login
 * finished. A failure closes the loading dialog, and the server's reason text decides whether the
 * first-login flow starts or a toast is shown.
 */
package com.lorverex.zhongchuang.mvp.presenter

import com.lorverex.zhongchuang.constant.HttpInterface
import com.lorverex.zhongchuang.mvp.contract.CLogin
import com.lorverex.zhongchuang.util.EncryptionUtil
import com.lorverex.zhongchuang.util.HttpUtil
import com.lorverex.zhongchuang.util.UserInfo
import org.json.JSONObject

class LoginPresenter(val view: CLogin.V) : CLogin.P {

    override fun login(phone: String, pwd: String) {
        val jo = JSONObject()
        jo.put("username", phone)
        // The same EncryptionUtil.encrypt output is stored as the password on success, so a later
        // automatic login can resend the stored value unchanged.
        jo.put("password", EncryptionUtil.encrypt(pwd))
        jo.put("cid", UserInfo.clientID())
        jo.put("logintp", "M")
        jo.put("ostp", "android")
        httpPost(HttpInterface.LOGIN, jo, object : HttpUtil.NetCallBack {
            override fun onSucceed(json: String?) {
                UserInfo.loginName(phone)
                UserInfo.password(EncryptionUtil.encrypt(pwd))
                view.dismissLoadingDialog()
                // Credentials are saved before the result is parsed, so if "result" or a profile
                // key is missing, org.json throws here or in saveLocalData, loginComplete is never
                // reached, and the credentials stay stored.
                val jsonResult = JSONObject(json).getJSONObject("result")
                saveLocalData(jsonResult)
                view.loginComplete()
            }

            override fun onFailed(reason: String?) {
                view.dismissLoadingDialog()
                // A null reason makes the safe call yield null, which falls to the else branch and
                // shows a toast with null.
                when (reason?.contains("初始用户首次登录")) {
                    true -> view.loginFirst(reason)
                    else -> view.showToast(reason)
                }
            }
        })
    }


    override fun clearUserData() {
        UserInfo.clear()
    }


    /**
     * Each key is read with getString, which throws on a missing key, so the fields after the
     * first missing one keep their old values.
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
