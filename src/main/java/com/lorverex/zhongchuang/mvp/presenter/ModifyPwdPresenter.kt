/*
 * Submits a password change for the cached member, encrypting the old and new passwords with the
 * same EncryptionUtil.encrypt the login request uses. It then reports success, or the server's
 * failure reason, to the view.
 */
package com.lorverex.zhongchuang.mvp.presenter

import com.lorverex.zhongchuang.constant.HttpInterface
import com.lorverex.zhongchuang.mvp.contract.CModifyPwd
import com.lorverex.zhongchuang.util.EncryptionUtil
import com.lorverex.zhongchuang.util.HttpUtil
import com.lorverex.zhongchuang.util.UserInfo
import org.json.JSONObject

class ModifyPwdPresenter(val view: CModifyPwd.V) : CModifyPwd.P {


    override fun postModifyPwd(oldPassword: String, newPassword: String) {
        var jsonObject = JSONObject()
        jsonObject.put("memberid", UserInfo.memberID())
        jsonObject.put("oldpassword", EncryptionUtil.encrypt(oldPassword))
        jsonObject.put("newpassword", EncryptionUtil.encrypt(newPassword))
        // Success only notifies the view; this method does not change the encrypted password
        // cached in UserInfo.
        httpPost(HttpInterface.MODIFY_PWD, jsonObject, object : HttpUtil.NetCallBack {
            override fun onSucceed(json: String?) {
                view.onModifyPwdSuccess()
            }

            override fun onFailed(reason: String?) {
                view.showToast(reason)
            }

        })
    }

}
