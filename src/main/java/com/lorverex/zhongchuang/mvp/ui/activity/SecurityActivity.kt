/*
 * Shows the account security menu on the settings layout, opening the password-change screen or,
 * for permitted users, the mobile-change screen.
 */
package com.lorverex.zhongchuang.mvp.ui.activity

import android.view.View

import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.mvp.base.BaseActivity
import com.lorverex.zhongchuang.mvp.base.Nil
import com.lorverex.zhongchuang.util.UserInfo
import kotlinx.android.synthetic.main.activity_settings.*

class SecurityActivity : BaseActivity<Nil>() {
    override fun initWidgets() {
        clearWindowBackground()
        setTitleBarText(R.string.security)
    }

    override fun setListeners() {
        click(ll_settings_modify_pwd, ll_settings_change_mobile)
    }

    override fun onWidgetsClick(v: View) {
        when (v) {
            ll_settings_modify_pwd -> startActivity(ModifyPwdActivity::class)
            ll_settings_change_mobile -> {
                // A user level of exactly "1" blocks changing the mobile number with a toast, and
                // every other level opens the change screen.
                if ("1".contentEquals(UserInfo.level())) {
                    showToast("您是内部员工，不能修改手机号")
                } else {
                    startActivity(ChangeMobileActivity::class)
                }

            }
        }
    }

    override fun bindLayout() = R.layout.activity_settings
}
