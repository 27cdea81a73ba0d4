/*
 * Stores the signed-in user's credentials, profile, certification details and push client ID as
 * strings in SharedPreferenceUtil, mostly as one getter and one setter per key that pass straight
 * through with no in-memory copy. Login state is not stored on its own; it is read from the saved
 * token. clear() wipes everything, so the token goes with it, while the login name and the splash
 * flag are written back.
 */
package com.lorverex.zhongchuang.util

import android.text.TextUtils
import com.lorverex.zhongchuang.App
import com.igexin.sdk.PushManager

object UserInfo {
    /**
     * Counts the user as logged in whenever the stored token is not the empty string, so only
     * token(String) and clear() can change this result.
     */
    fun isLogin(): Boolean = !token().contentEquals("")

    // Wipes stored data but keeps the login name and the splash flag
    fun clear() {
        // The login name has to be read before clearAll(), because afterwards it is gone and could
        // not be written back.
        val strTemp = SharedPreferenceUtil.getString("login_name")
        SharedPreferenceUtil.clearAll()
        // The splash flag is set to true even if it was never set before clear() ran.
        SharedPreferenceUtil.setBoolean("isSplashed", true)
        SharedPreferenceUtil.setString("login_name", strTemp)
    }

    fun loginName(): String = SharedPreferenceUtil.getString("login_name")

    fun loginName(loginName: String) {
        SharedPreferenceUtil.setString("login_name", loginName)
    }

    fun password(): String = SharedPreferenceUtil.getString("password")

    fun password(password: String) {
        SharedPreferenceUtil.setString("password", password)
    }

    fun level(): String = SharedPreferenceUtil.getString("level")

    fun level(level: String) {
        SharedPreferenceUtil.setString("level", level)
    }

    fun memberID(): String = SharedPreferenceUtil.getString("memberID")

    fun memberID(memberID: String) {
        SharedPreferenceUtil.setString("memberID", memberID)
    }

    fun memberIcon(): String = SharedPreferenceUtil.getString("memberIcon")

    fun memberIcon(memberIcon: String) {
        SharedPreferenceUtil.setString("memberIcon", memberIcon)
    }


    fun memberName(): String = SharedPreferenceUtil.getString("memberName")

    fun memberName(memberName: String) {
        SharedPreferenceUtil.setString("memberName", memberName)
    }

    fun memberCompany(): String = SharedPreferenceUtil.getString("memberCompany")

    fun memberCompany(memberCompany: String) {
        SharedPreferenceUtil.setString("memberCompany", memberCompany)
    }

    fun mobile(): String = SharedPreferenceUtil.getString("mobile")

    fun mobile(mobile: String) {
        SharedPreferenceUtil.setString("mobile", mobile)
    }

    fun certificationStatus(): String = SharedPreferenceUtil.getString("certificationStatus")

    fun certificationStatus(certificationStatus: String) {
        SharedPreferenceUtil.setString("certificationStatus", certificationStatus)
    }

    /**
     * The key is spelled bussinessPlate, unlike the method name, so any code that reads the raw
     * preference must use that spelling.
     */
    fun businessPlate(): String = SharedPreferenceUtil.getString("bussinessPlate")

    fun businessPlate(bussinessPlate: String) {
        SharedPreferenceUtil.setString("bussinessPlate", bussinessPlate)
    }

    fun companyPlate(): String = SharedPreferenceUtil.getString("companyPlate")

    fun companyPlate(companyPlate: String) {
        SharedPreferenceUtil.setString("companyPlate", companyPlate)
    }

    /**
     * The user_token key is the one isLogin() checks, so setting a token here changes the login
     * state.
     */
    fun token(): String = SharedPreferenceUtil.getString("user_token")

    fun token(token: String) {
        SharedPreferenceUtil.setString("user_token", token)
    }

    fun name(): String = SharedPreferenceUtil.getString("user_name")

    fun name(name: String) {
        SharedPreferenceUtil.setString("user_name", name)
    }

    /**
     * Reads the push client ID once from PushManager and caches it under cid, so later calls come
     * from preferences. While the stored value is empty, each call asks PushManager again. After
     * clear() the cache is gone and the next call fetches it again.
     */
    fun clientID(): String {
        val clientid: String
        if (TextUtils.isEmpty(SharedPreferenceUtil.getString("cid"))) {
            clientid = PushManager.getInstance().getClientid(App.context)
            SharedPreferenceUtil.setString("cid", clientid)
        } else {
            clientid = SharedPreferenceUtil.getString("cid")
        }
        return clientid
    }

    /**
     * The cert keys are separate from the member keys, so memberCompany(String) leaves
     * certCompany() as it was, and the reverse holds too.
     */
    fun certCompany(): String = SharedPreferenceUtil.getString("certcompany")

    fun certCompany(certcompany: String) {
        SharedPreferenceUtil.setString("certcompany", certcompany)
    }

    fun certBusinessPlate(): String = SharedPreferenceUtil.getString("certbusinessplate")

    fun certBusinessPlate(certbusinessplate: String) {
        SharedPreferenceUtil.setString("certbusinessplate", certbusinessplate)
    }

    fun certCompanyPlate(): String = SharedPreferenceUtil.getString("certcompanyplate")

    fun certCompanyPlate(certcompanyplate: String) {
        SharedPreferenceUtil.setString("certcompanyplate", certcompanyplate)
    }


    fun certName(): String = SharedPreferenceUtil.getString("certname")

    fun certName(certname: String) {
        SharedPreferenceUtil.setString("certname", certname)
    }


    fun certStateXpl(): String = SharedPreferenceUtil.getString("certstatexpl")

    fun certStateXpl(certstatexpl: String) {
        SharedPreferenceUtil.setString("certstatexpl", certstatexpl)
    }

}
