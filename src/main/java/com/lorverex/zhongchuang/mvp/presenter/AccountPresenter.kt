/*
 * Fetches the user's profile over HTTP, copies fields of its "result" object into UserInfo, then
 * asks the view to refresh its user info and status text. A failed request only shows the reason
 * as a toast. Separately, deleteUserDir removes the per-member folder under external storage,
 * built from the member ID that UserInfo holds.
 */
package com.lorverex.zhongchuang.mvp.presenter

import android.os.Environment
import com.lorverex.zhongchuang.constant.HttpInterface
import com.lorverex.zhongchuang.mvp.contract.CAccount
import com.lorverex.zhongchuang.util.FileUtil
import com.lorverex.zhongchuang.util.HttpUtil
import com.lorverex.zhongchuang.util.UserInfo
import org.json.JSONObject
import java.io.File

class AccountPresenter(val view: CAccount.V) : CAccount.P {

    override fun getUserInfo() {
        httpGet(HttpInterface.GET_USER_INFO, object : HttpUtil.NetCallBack {
            override fun onSucceed(json: String?) {
                // A malformed body or a missing "result" key throws here, before any field is
                // saved or the view is updated.
                val jsonResult = JSONObject(json).getJSONObject("result")
                //将字段存入本地
                saveLocalData(jsonResult)
                //更新界面
                view.setUserInfo()
                view.setStatusText()
            }

            override fun onFailed(reason: String?) {
                view.showToast(reason)
            }

        })
    }

    override fun deleteUserDir() {
        val parentPath = Environment.getExternalStorageDirectory().absolutePath
        // For example, memberID 42 gives the path <external storage root>/Zhongchuang/42/.
        val childPath = "/Zhongchuang/" + UserInfo.memberID()+"/"
        val path = parentPath + childPath
        val startDir = File(path)
        FileUtil.deleteDir(startDir)
    }

    //存入本地数据
    private fun saveLocalData(jsonObject: JSONObject) {
        UserInfo.certName(jsonObject.getString("certname"))
        UserInfo.certCompany(jsonObject.getString("certcompany"))
        UserInfo.certBusinessPlate(jsonObject.getString("certbusinessplate"))
        UserInfo.certCompanyPlate(jsonObject.getString("certcompanyplate"))

        UserInfo.memberName(jsonObject.getString("memberName"))
        UserInfo.memberCompany(jsonObject.getString("memberCompany"))
        UserInfo.certificationStatus(jsonObject.getString("certificationStatus"))
        UserInfo.businessPlate(jsonObject.getString("bussinessPlate"))
        UserInfo.companyPlate(jsonObject.getString("companyPlate"))

        UserInfo.certStateXpl(jsonObject.getString("certstatexpl"))
    }

}
