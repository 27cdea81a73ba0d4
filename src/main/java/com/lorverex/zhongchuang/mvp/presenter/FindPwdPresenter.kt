/*
 * Resets a forgotten password in two steps. First, postVerifyCode requests a code for the mobile
 * number with business type "1" and hands the server's statusMsg to the view. Then postSubmitPassW
 * sends the number, the code and the encrypted new password. After a successful reset, the
 * encrypted password is also stored in UserInfo, so the saved credentials follow the new password.
 */
package com.lorverex.zhongchuang.mvp.presenter

import com.lorverex.zhongchuang.constant.HttpInterface
import com.lorverex.zhongchuang.mvp.contract.CFindPwd
import com.lorverex.zhongchuang.util.EncryptionUtil
import com.lorverex.zhongchuang.util.HttpUtil
import com.lorverex.zhongchuang.util.UserInfo
import org.json.JSONObject

class FindPwdPresenter(val view: CFindPwd.V) : CFindPwd.P {

    override fun postVerifyCode(mobile: String) {
        val jo = JSONObject()
        jo.put("mobile", mobile)
        jo.put("businesstp", "1")

        httpPost(HttpInterface.GET_VERIFY_CODE, jo, object : HttpUtil.NetCallBack {
            override fun onSucceed(json: String?) {
                view.onVerifyCodeSuccess(JSONObject(json).getString("statusMsg"))
            }

            override fun onFailed(reason: String?) {
                view.showToast(reason)
            }
        })
    }

    override fun postSubmitPassW(mobile: String, vCode: String, password: String) {
        val jo = JSONObject()
        jo.put("mobile", mobile)
        jo.put("vcode", vCode)
        jo.put("password", EncryptionUtil.encrypt(password))

        httpPost(HttpInterface.RESET_PASSWORD, jo, object : HttpUtil.NetCallBack {
            override fun onSucceed(json: String?) {
                UserInfo.password(EncryptionUtil.encrypt(password))
                view.onSubmitPassWSuccess()
            }

            override fun onFailed(reason: String?) {
                // On failure this closes the loading dialog and shows the reason; on success,
                // handling the dialog is left to onSubmitPassWSuccess.
                view.dismissLoadingDialog()
                view.showToast(reason)
            }
        })
    }

}
