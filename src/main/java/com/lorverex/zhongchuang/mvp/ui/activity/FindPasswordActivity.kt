/*
 * Drives the reset-password screen: it checks the phone number before asking the presenter for a
 * verification code, then checks all four fields before submitting the new password through the
 * same presenter. The presenter calls back onVerifyCodeSuccess, which starts the resend countdown,
 * and onSubmitPassWSuccess, which closes the loading dialog and the screen. The countdown timer is
 * shared by the send-code button, its own callbacks and onDestroy, which cancels it.
 */
package com.lorverex.zhongchuang.mvp.ui.activity

import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.mvp.base.BaseActivity
import com.lorverex.zhongchuang.mvp.contract.CFindPwd
import com.lorverex.zhongchuang.mvp.presenter.FindPwdPresenter
import com.lorverex.zhongchuang.widget.PhoneNumCheck
import kotlinx.android.synthetic.main.activity_find_password.*

/**
 * 重置密码页面
 */
class FindPasswordActivity : BaseActivity<CFindPwd.P>(), CFindPwd.V {

    // Counts down 120000 ms in 1000 ms steps, so the send-code button stays locked for about 120
    // seconds after a code is sent.
    private val myCount = MyCount(120000, 1000)

    // The lockout starts only once the presenter reports that the code was sent, and the
    // presenter's message is shown as given.
    override fun onVerifyCodeSuccess(msg: String) {
        myCount.start()
        showToast(msg)
    }

    override fun onSubmitPassWSuccess() {
        dismissLoadingDialog()
        showToast(getString(R.string.success_modify))
        finish()
    }

    override fun initData() {
        setPresenterImpl(FindPwdPresenter(this))
        // A caller may replace the title through the "title" extra, as the login screen does when
        // it sends the user here to reset a password.
        if (intent.hasExtra("title"))
            (findViewById(R.id.tv_title) as TextView).text = intent.getStringExtra("title")
    }

    override fun initWidgets() {
        clearWindowBackground()
    }

    override fun setListeners() {
        click(et_forget_phone, et_forget_verify_code, tv_forget_btn, et_forget_rewrite_password, et_forget_confirm_password, btn_forget, title_bar_left)
    }

    override fun onDestroy() {
        // Cancelling here stops later ticks from writing to the button once the screen is
        // destroyed.
        myCount.cancel()
        super.onDestroy()
    }

    override fun onWidgetsClick(v: View) {
        val phone = et_forget_phone.text.toString()
        val psw = et_forget_rewrite_password.text.toString()
        val conPsw = et_forget_confirm_password.text.toString()
        val code = et_forget_verify_code.text.toString()
        when (v.id) {
            R.id.title_bar_left -> {
                finish()
            }
            // An empty or malformed number is reported with a toast, and no request is sent.
            R.id.tv_forget_btn -> {//获取验证码
                when {
                    "" == et_forget_phone.text.toString() -> showToast(getString(R.string.no_phone))
                    !PhoneNumCheck.isMobileNo(et_forget_phone.text.toString()) -> showToast(getString(R.string.phone_num_not_legitimate))
                    else -> presenter.postVerifyCode(et_forget_phone.text.toString())
                }
            }
            R.id.btn_forget -> {//提交
                // Checks run in order and stop at the first failure: phone, code, new password,
                // repeated password, password format, and finally the two passwords must match or
                // the mismatch toast is shown.
                when {
                    TextUtils.isEmpty(phone) -> showToast(getString(R.string.no_phone))
                    TextUtils.isEmpty(code) -> showToast(getString(R.string.no_captcha))
                    TextUtils.isEmpty(psw) -> showToast(getString(R.string.no_new_pwd))
                    TextUtils.isEmpty(conPsw) -> showToast(getString(R.string.no_new_pwd_again))
                    !PhoneNumCheck.isPassWord(et_forget_rewrite_password.text.toString()) -> showToast(getString(R.string.is_password_num))
                    et_forget_rewrite_password.text.toString().contentEquals(et_forget_confirm_password.text.toString()) -> {
                        if (!TextUtils.isEmpty(psw) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(conPsw)) {
                            if (!et_forget_rewrite_password.text.toString().contentEquals(et_forget_confirm_password.text.toString())) {//两次输入密码不一致
                                showToast(getString(R.string.twice_password_incorrect))
                                return
                            }
                        }
                        // The dialog cannot be cancelled by the user and is dismissed in
                        // onSubmitPassWSuccess.
                        showLoadingDialog(getString(R.string.reset_ing), false)
                        // The repeated password is sent, and it equals the first entry because
                        // this branch runs only when both match.
                        presenter.postSubmitPassW(et_forget_phone.text.toString(), et_forget_verify_code.text.toString(), et_forget_confirm_password.text.toString())
                    }
                    else -> showToast(getString(R.string.password_not_same))
                }
            }
        }
    }

    override fun bindLayout(): Int = R.layout.activity_find_password

    private inner class MyCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            tv_forget_btn.isClickable = false
            // Whole seconds are shown and rounded down, so with 119999 ms left the button reads
            // "119s".
            tv_forget_btn.text = (millisUntilFinished / 1000).toString() + "s"
        }

        override fun onFinish() {
            cancel()
            tv_forget_btn.isClickable = true
            tv_forget_btn.text = getString(R.string.resend_verify)
        }
    }
}
