/*
 * Drives the main tab screen on start: it shapes the tabs from the cached member level, asks the
 * server whether a newer build exists, and then either sends the user to login or logs in again
 * with the cached credentials. A successful automatic login refreshes the cached profile and
 * creates per-member folders on external storage. For the 内部员工 level it may also jump to another
 * tab, and it hands the returned rolling-image URLs on through MessageEvent.UpdateWorkVP.
 */
package com.lorverex.zhongchuang.mvp.presenter

import android.os.Environment
import android.text.TextUtils
import com.app.update.AppUpdate
import com.app.update.AppUtils
import com.lorverex.zhongchuang.App
import com.lorverex.zhongchuang.constant.HttpInterface
import com.lorverex.zhongchuang.mvp.contract.CMainTabs
import com.lorverex.zhongchuang.util.HttpUtil
import com.lorverex.zhongchuang.util.MessageEvent
import com.lorverex.zhongchuang.util.UserInfo
import com.google.gson.reflect.TypeToken
import com.orhanobut.logger.Logger
import org.json.JSONObject
import java.io.File

class MainTabsPresenter(val view: CMainTabs.V) : CMainTabs.P {

    /**
     * This is compared with UserInfo.level() using contentEquals, so only the exact string "1"
     * matches.
     */
    private val 内部员工 = "1"

    /**
     * Sends the installed version code to the server. The dialog appears only when updurl is
     * non-empty; forcelb "Y" makes the update forced, and any other value, such as "N", makes it
     * optional.
     */
    private fun checkUpdate() {
        val json = JSONObject()
        json.put("version", AppUtils.getVersionCode(App.context))
        json.put("appname", "E-CML")
        json.put("ostp", "ANDROID")
        httpPost(HttpInterface.CHECK_VERSION, json, object : HttpUtil.NetCallBack {
            override fun onSucceed(json: String?) {
                val jsonObject = JSONObject(json)
                val url = jsonObject.getJSONObject("result").getString("updurl")
                val isforce = jsonObject.getJSONObject("result").getString("forcelb")
                if (!TextUtils.isEmpty(url)) {
                    view.showUpdateDialog(isforce.contentEquals("Y"), url)
                }
            }

            override fun onFailed(reason: String?) {
                Logger.e(reason)
            }
        })
    }

    /**
     * 更新
     */
    override fun update(url: String) {
        AppUpdate.update(App.context, url)
    }

    /**
     * The tabs are shaped from the level cached by the previous session, before autoLogin can
     * refresh it. The update check runs whether or not the user is logged in.
     */
    override fun start(vararg extras: Any) {
        view.adjustTabs(UserInfo.level().contentEquals(内部员工))
        checkUpdate()
        if (!UserInfo.isLogin()) {
            //未登录 跳转到登录页面
            view.gotoLogin(null)
        } else {
            autoLogin()
        }
    }


    /**
     * Unlike the manual login path, this does not refresh certstatexpl. makeDir runs last because
     * the member folder name comes from the memberID that was just stored.
     */
    private fun saveLocalData(jsonObject: JSONObject) {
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
        makeDir()
    }


    /**
     * mkdir creates only a single level, so the root folder must exist before the member folder
     * beneath it is created.
     */
    private fun makeDir() {
        //创建中创软件根目录
        val rootFileName = Environment.getExternalStorageDirectory().absolutePath + "/Zhongchuang/"
        val rootDirectory = File(rootFileName)
        if(!rootDirectory.exists()){
            rootDirectory.mkdir()
        }
        //创建登录人ID目录
        val userFileName = Environment.getExternalStorageDirectory().absolutePath + "/Zhongchuang/" + UserInfo.memberID() + "/"
        val targetDirectory = File(userFileName)
        if(!targetDirectory.exists()){
            targetDirectory.mkdir()
        }
    }


    /**
     * 自动登录
     */
    private fun autoLogin() {
        view.showLoadDialog("登录中…")
        val jo = JSONObject()
        jo.put("memberid", UserInfo.memberID())
        jo.put("password", UserInfo.password())
        jo.put("cid", UserInfo.clientID())
        // "A" marks an automatic login, where the login screen sends "M". The cached password is
        // already encrypted, so it is sent as stored.
        jo.put("logintp", "A")
        jo.put("ostp", "android")
        httpPost(HttpInterface.LOGIN, jo, object : HttpUtil.NetCallBack {
            override fun onSucceed(json: String?) {
                view.dismissLoadDialog()
                val jsonResult = JSONObject(json).getJSONObject("result")
                saveLocalData(jsonResult)
                // The level is read after saveLocalData, so this uses the value the server just
                // returned, not the cached one that start passed to adjustTabs.
                if (UserInfo.level().contentEquals(内部员工)) {
                    view.selectTabAt(3)
                }
                // The JSON text of the rollingimage array is parsed back into a list of strings to
                // carry in the event.
                val urls = parseObject<MutableList<String>>(jsonResult["rollingimage"].toString(), object : TypeToken<List<String>>() {}.type)
                postStickyEvent(MessageEvent.UpdateWorkVP(urls))
                view.showNotification()
            }

            override fun onFailed(reason: String?) {
                view.dismissLoadDialog()
                // The server's reason is passed on here, whereas the not-logged-in branch in start
                // passes null.
                view.gotoLogin(reason)
            }
        })
    }

}
