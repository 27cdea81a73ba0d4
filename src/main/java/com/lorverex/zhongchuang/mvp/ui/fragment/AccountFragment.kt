/*
 * Shows the account page: the user's name, company, portrait and certification status, plus rows
 * that open other screens, switch language or log out. initData attaches an AccountPresenter, and
 * onResume uses it each time the page returns to the front to refresh user info. setUserInfo and
 * setStatusText are the CAccount.V callbacks, and both read their values from UserInfo. The
 * language choice is stored in SharedPreferences under "language" as 0 for Chinese and 1 for
 * English. Changing the language or logging out finishes every activity and restarts at the splash
 * or login screen.
 */
package com.lorverex.zhongchuang.mvp.ui.fragment

import android.content.res.Configuration
import android.support.v4.content.ContextCompat
import android.view.View
import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.mvp.base.BaseFragment
import com.lorverex.zhongchuang.mvp.contract.CAccount
import com.lorverex.zhongchuang.mvp.presenter.AccountPresenter
import com.lorverex.zhongchuang.mvp.ui.activity.AboutUsActivity
import com.lorverex.zhongchuang.mvp.ui.activity.AnimSplashActivity
import com.lorverex.zhongchuang.mvp.ui.activity.ApplyCertificationActivity
import com.lorverex.zhongchuang.mvp.ui.activity.ClearCacheActivity
import com.lorverex.zhongchuang.mvp.ui.activity.LoginActivity
import com.lorverex.zhongchuang.mvp.ui.activity.SecurityActivity
import com.lorverex.zhongchuang.mvp.ui.activity.UserInfoActivity
import com.lorverex.zhongchuang.util.AtyManager
import com.lorverex.zhongchuang.util.ImageUtil
import com.lorverex.zhongchuang.util.SharedPreferenceUtil
import com.lorverex.zhongchuang.util.UserInfo
import com.lorverex.zhongchuang.widget.BlurDialog
import kotlinx.android.synthetic.main.fragment_account.*
import java.util.Locale

/**
 * The string constants below are compared with UserInfo.certificationStatus() and
 * UserInfo.level().
 */
class AccountFragment : BaseFragment<CAccount.P>(),
        CAccount.V {
    //先声明几个认证状态的变量
    private val 未认证 = "0"
    private val 认证中 = "1"
    private val 已认证 = "2"
    private val 认证失败 = "3"

    //员工的判别标识
    private val 内部员工 = "1"

    override fun bindLayout(): Int {
        return R.layout.fragment_account
    }

    /**
     * 设置用户基本信息
     */
    override fun setUserInfo() {
        //用户名
        tv_user_name.text = UserInfo.memberName()
        //单位
        tv_user_company.text = UserInfo.memberCompany()
        //内部员工隐藏认证入口
        if (UserInfo.level() == 内部员工) {
            // Internal staff lose both certificate views, so they cannot open the
            // apply-certification screen from here.
            ll_account_certificate.visibility = View.GONE
            view_account_certificate.visibility = View.GONE
        }
    }

    override fun initData() {
        // Must run before onResume and the click handlers, because both call presenter.
        setPresenterImpl(AccountPresenter(this))
    }

    override fun initWidgets() {
        setTitleBarText(R.string.account)
        // Fills name and company from UserInfo right away, before the presenter's refresh in
        // onResume.
        setUserInfo()
        setLanguageText()
    }

    private fun setLanguageText() {
        // Any stored value other than 0 or 1 leaves the text as the layout set it.
        when (SharedPreferenceUtil.getInt("language", 0)) {
            0 -> tv_account_language.text = "简体中文"
            1 -> tv_account_language.text = "English"
        }
    }

    override fun setListeners() {
        click(ll_account_info, ll_account_subscribe, ll_account_certificate, ll_account_notification
                , ll_account_language,
                ll_account_security, ll_account_cache, ll_account_func, ll_account_about, tv_account_logout)
    }

    override fun onWidgetsClick(v: View) {
        if (v === ll_account_info) {
            startActivity(UserInfoActivity::class)
        } else if (v === ll_account_subscribe) {
            showToast("我的订阅")
        } else if (v === ll_account_notification) {
            showToast("我的通知")
        } else if (v === ll_account_certificate) {
            startActivity(ApplyCertificationActivity::class)
        } else if (v === ll_account_language) {
            val languages = arrayOf("简体中文", "English")
            // Starts at the saved index and is only changed by a tap in the list. With 0 saved,
            // picking English gives 1 and confirming calls changeLanguage(1). Picking 简体中文 again
            // does nothing.
            var which = SharedPreferenceUtil.getInt("language", 0)
            BlurDialog(mActivity)
                    .setTitle(getString(R.string.choose_language))
                    .setSingleChoiceItems(languages, SharedPreferenceUtil.getInt("language", 0))
                    { _, pos ->
                        which = pos
                    }
                    .setPositiveButton(getString(R.string.ok)) { _, _ ->
                        if (which != SharedPreferenceUtil.getInt("language", 0)) {
                            changeLanguage(which)
                        }
                    }
                    .setNegativeButton(getString(R.string.cancel))
                    { _, _ -> }
                    .show()
        } else if (v === ll_account_security) {
            startActivity(SecurityActivity::class)
        } else if (v === ll_account_cache) {
            startActivity(ClearCacheActivity::class)
        } else if (v === ll_account_func) {
            showToast("功能介绍")
        } else if (v === ll_account_about) {
            startActivity(AboutUsActivity::class)
        } else if (v === tv_account_logout) {
            BlurDialog(mActivity)
                    .setTitle(getString(R.string.user_log_out))
                    .setMessage(getString(R.string.user_is_logout))
                    .setPositiveButton(getString(R.string.ok)) { _, _ ->
                        presenter.deleteUserDir()
                        // Runs after the user's directory is deleted, so the login screen opens
                        // with no activities behind it.
                        AtyManager.finishAllActivities()
                        startActivity(LoginActivity::class)
                        mActivity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out)
                    }
                    .setNegativeButton(getString(R.string.cancel))
                    { _, _ -> }
                    .show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the portrait and user info reload each time the page comes
        // back, such as after the user-info screen.
        ImageUtil.download(UserInfo.memberIcon()) { bitmap -> iv_user_portrait.setImageBitmap(bitmap) }
        presenter.getUserInfo()
    }

    private fun changeLanguage(pos: Int) {
        // A new Configuration that carries only the locale. A pos other than 0 or 1 is still saved
        // but sets no locale.
        val config = Configuration()
        SharedPreferenceUtil.setInt("language", pos)
        when (pos) {
            0 -> config.locale = Locale.CHINA
            1 -> config.locale = Locale.ENGLISH
        }
        mContext.resources.updateConfiguration(config, mContext.resources.displayMetrics)
        // Every open activity is finished and the app restarts from the splash screen so screens
        // are rebuilt with the new locale.
        AtyManager.finishAllActivities()
        startActivity(AnimSplashActivity::class)
        mActivity.overridePendingTransition(R.anim.anim_stay, R.anim.anim_stay)
    }

    /**
     * 设置认证状态
     */
    override fun setStatusText() {
        tv_account_certificate_status.text = UserInfo.certStateXpl()
        // Internal staff see the employee badge instead of the status text. The colour below is
        // still set on the hidden text.
        if (UserInfo.level() == 内部员工) {
            tv_account_certificate_status.visibility = View.GONE
            iv_account_employee.visibility = View.VISIBLE
        }
        // 未认证 and 认证失败 share the same red. A code outside 0 to 3 matches no branch and keeps the
        // current colour.
        when (UserInfo.certificationStatus()) {
            未认证 -> {
                tv_account_certificate_status.setTextColor(ContextCompat.getColor(mContext, R.color.red_care))
            }
            认证中 -> {
                tv_account_certificate_status.setTextColor(ContextCompat.getColor(mContext, R.color.orange))
            }
            已认证 -> {
                tv_account_certificate_status.setTextColor(ContextCompat.getColor(mContext, R.color.green))
                // Only this branch shows the authentication icon, and nothing here hides it again.
                iv_account_authentication.visibility = View.VISIBLE
            }
            认证失败 -> {
                tv_account_certificate_status.setTextColor(ContextCompat.getColor(mContext, R.color.red_care))
            }
        }
    }
}
