/*
 * Registers an account by phone, verification code and password through RegisterPresenter and the
 * CRegister contract. The send-code button validates the phone and requests a code, and the
 * presenter's onVerifyCodeSuccess starts a 120-second countdown that locks that button. The
 * register button validates all fields and the protocol checkbox, shows a loading dialog and calls
 * postRegister. onRegisterSuccess then returns REGISTER_COMPLETE and finishes.
 */
package com.lorverex.zhongchuang.mvp.ui.activity

import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View

import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.mvp.base.BaseActivity
import com.lorverex.zhongchuang.mvp.contract.CRegister
import com.lorverex.zhongchuang.mvp.presenter.RegisterPresenter
import com.lorverex.zhongchuang.widget.PhoneNumCheck
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseActivity<CRegister.P>(), CRegister.V {

    // Runs 120000 ms in 1000 ms ticks, about 120 updates, and this one instance is restarted on
    // each confirmed code request.
    private val myCount = MyCount(120000, 1000)

    override fun initData() {
        setPresenterImpl(RegisterPresenter(this))
    }

    // Closes the dialog opened before postRegister and hands REGISTER_COMPLETE back as the result,
    // so the launching screen can tell that registration finished.
    override fun onRegisterSuccess(msg: String) {
        dismissLoadingDialog()
        showToast(msg)
        setResult(REGISTER_COMPLETE)
        finish()
    }

    override fun useTitleBar() = false

    // The countdown starts here, only after the presenter reports that the code was sent, and not
    // when the button is tapped.
    override fun onVerifyCodeSuccess(msg: String) {
        myCount.start()
        showToast(msg)
    }

    override fun initWidgets() {
        clearWindowBackground()
    }

    override fun setListeners() {
        click(cb_register_protocol, tv_register_proposal, tv_register_btn, btn_register, title_bar_left)
    }

    override fun onWidgetsClick(v: View) {
        val phone = et_register_phone.text.toString()
        val psw = et_register_password.text.toString()

        val code = et_register_verify_code.text.toString()
        val isAgreed = cb_register_protocol.isChecked
        when (v.id) {
            R.id.tv_register_btn -> {
                if ("".contentEquals(et_register_phone.text.toString())) {
                    showToast(getString(R.string.no_phone))
                } else if (!PhoneNumCheck.isMobileNo(et_register_phone.text.toString())) {
                    showToast(getString(R.string.phone_num_not_legitimate))
                } else {
                    presenter.postVerifyCode(et_register_phone.text.toString())
                }
            }
            R.id.tv_register_proposal -> {
                startActivity(UserProtocolActivity::class.java)
            }
            // Checks run in a fixed order: phone, code, empty password, password format, then
            // agreement. Only the first failure is shown.
            R.id.btn_register -> {
                if (TextUtils.isEmpty(phone)) {
                    showToast(getString(R.string.no_phone))
                } else if (TextUtils.isEmpty(code)) {
                    showToast(getString(R.string.no_captcha))
                } else if (TextUtils.isEmpty(psw)) {
                    showToast(getString(R.string.no_password))
                } else if (!PhoneNumCheck.isPassWord(et_register_password.text.toString())) {
                    showToast(getString(R.string.is_password_num))
                } else if (!isAgreed) {
                    showToast(getString(R.string.no_user_proposal))
                } else if (!TextUtils.isEmpty(psw) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code) && isAgreed) {
                    showLoadingDialog(getString(R.string.register_ing))
                    presenter.postRegister(
                        et_register_phone.text.toString(),
                        et_register_password.text.toString(),
                        et_register_verify_code.text.toString()
                    )
                }
            }
            R.id.title_bar_left -> finish()
        }


    }


    override fun bindLayout() = R.layout.activity_register

    // Stops the timer first so no pending tick writes to the button of a destroyed screen.
    override fun onDestroy() {
        myCount.cancel()
        super.onDestroy()
    }

    /*
     * 验证码计时器
        */
    private inner class MyCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Shows whole seconds left, truncated, so 119500 ms becomes "119s". The button is kept
         * unclickable on every tick.
         */
        override fun onTick(millisUntilFinished: Long) {
            tv_register_btn.text = (millisUntilFinished / 1000).toString() + "s"
            tv_register_btn.isClickable = false
        }

        /**
         * Restores the resend label and re-enables the button when the two minutes run out.
         */
        override fun onFinish() {
            cancel()
            tv_register_btn.text = getString(R.string.resend_verify)
            tv_register_btn.isClickable = true
        }
    }

    companion object {
        var REGISTER_COMPLETE = 1
    }
}
