/*
 * Handles the login screen: it pre-fills the stored login name, validates the two fields, and
 * hands the credentials to the presenter after hiding the keyboard and showing a loading dialog.
 * The presenter answers through loginComplete, which opens the main tabs and closes this screen,
 * or through loginFirst, which offers a jump to the reset-password screen. Registration runs as a
 * screen that returns a result, and its completion code counts as a finished login.
 */
package com.lorverex.zhongchuang.mvp.ui.activity

import android.content.Intent
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo

import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.mvp.base.BaseActivity
import com.lorverex.zhongchuang.mvp.contract.CLogin
import com.lorverex.zhongchuang.mvp.presenter.LoginPresenter
import com.lorverex.zhongchuang.util.UserInfo
import kotlinx.android.synthetic.main.activity_login.*

/**
 * 登录页面
 */
class LoginActivity : BaseActivity<CLogin.P>(), CLogin.V {
    // Request code matched in onActivityResult, so only the registration screen's result can
    // trigger the login path.
    private val REGISTER_REQUEST = 2

    override fun initData() {
        setPresenterImpl(LoginPresenter(this))
        if (!TextUtils.isEmpty(UserInfo.loginName())) et_login_username.setText(UserInfo.loginName())
        presenter.clearUserData()
    }

    override fun useTitleBar(): Boolean = false

    override fun loginComplete() {
        startActivity(MainTabsActivity::class)
        finish()
    }

    override fun loginFirst(reason: String) {
        // The reason is split on underscores, trailing empty pieces are dropped, and the second
        // piece becomes the dialog text; for "x_Please reset" the message is "Please reset".
        val split = reason.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage(split[1])
                .setCancelable(false)
                .setPositiveButton("重置密码") { _, _ ->
                    startActivity(FindPasswordActivity::class, "title", "重置密码")
                }
                .setNegativeButton("取消") { _, _ -> }
                .show()
    }

    private fun login() {
        hideInputMethod()
        showLoadingDialog(getString(R.string.logging_in))
        presenter.login(et_login_username.text.toString(), et_login_password.text.toString())
    }

    override fun initWidgets() {
        clearWindowBackground()
    }

    override fun setListeners() {
        click(tv_login, tv_login_register, tv_login_forget, et_login_username, et_login_password)
        et_login_password.setOnEditorActionListener { _, actionId, event ->
            // Soft keyboards pass no key event for an editor action.
            if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        login()
                    }
                }
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs after login starts.
            false
        }
    }

    override fun onWidgetsClick(v: View) {
        val name = et_login_username.text.toString()
        val psw = et_login_password.text.toString()
        when (v.id) {
            R.id.tv_login -> {
                when {
                    TextUtils.isEmpty(name) -> showToast(getString(R.string.no_phone_or_id))
                    TextUtils.isEmpty(psw) -> showToast(getString(R.string.no_password))
                    // Reached only when both fields are filled, since the two branches above catch
                    // either one being empty.
                    !TextUtils.isEmpty(psw) && !TextUtils.isEmpty(name) -> {
                        login()
                    }
                }
            }
            R.id.tv_login_register -> {
                startActivityForResult(Intent(this, RegisterActivity::class.java), REGISTER_REQUEST)
            }
            R.id.tv_login_forget -> {
                startActivity(FindPasswordActivity::class.java)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A completed registration is treated like a successful login and goes straight to the
        // main tabs.
        if (requestCode == REGISTER_REQUEST && resultCode == RegisterActivity.REGISTER_COMPLETE) {
            loginComplete()
        }
    }

    override fun bindLayout(): Int = R.layout.activity_login
}
