/*
 * Runs a two-step screen for changing the bound mobile number. In step one, the user enters the
 * current password and a new number, which are checked locally and then sent to the presenter. The
 * presenter's isRegisterMobile callback moves to step two: it slides the panels left, requests a
 * verification code and shows the number. onPostVerifySuccess starts a two-minute countdown on the
 * resend button. Confirming sends the code and number, and onModifySuccess saves the number and
 * closes the screen. curStep is shared by the back key and the title bar, and it decides whether
 * back closes the screen or slides back.
 */
package com.lorverex.zhongchuang.mvp.ui.activity

import android.animation.ValueAnimator
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import com.lorverex.zhongchuang.App
import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.mvp.base.BaseActivity
import com.lorverex.zhongchuang.mvp.contract.CChangeMobile
import com.lorverex.zhongchuang.mvp.presenter.ChangeMobilePresenter
import com.lorverex.zhongchuang.util.UserInfo
import com.lorverex.zhongchuang.widget.PhoneNumCheck
import kotlinx.android.synthetic.main.activity_change_mobile.*

class ChangeMobileActivity: BaseActivity<CChangeMobile.P>(), CChangeMobile.V {

    // 0: password and new number step, 1: verification code step
    private var curStep = 0

    // A new animator is made on each slide, so this holds only the latest one.
    private lateinit var valueAnimator: ValueAnimator

    // Counts down 2 * 60 * 1000 = 120000 ms and ticks every 1000 ms, so the label shows whole
    // seconds, starting near 120.
    private var timeCount = MyCount(2 * 60 * 1000L, 1000L)

    override fun initData() {
        setPresenterImpl(ChangeMobilePresenter(this))
    }

    override fun initWidgets() {

        setTitleBarText(R.string.change_mobile)

        // Parks the step-two panel one screen width to the right, off screen, so only step one
        // shows at first.
        ll_modify_bind_phone_step_2_main.x = App.screenWidth.toFloat()

    }

    override fun setListeners() {

        setTitleBarLeftClick(this)

        click(tv_modify_bind_phone_next,
                        tv_modify_bind_phone_verify, tv_modify_bind_phone_confirm)

        setTitleBarLeftClick {
            // On step two, the title bar's back button slides back to step one instead of closing
            // the screen.
            if (curStep == 0) finish() else doBack()
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns true in both cases, so the default back handling does not also run.
            if (curStep == 0) finish() else doBack()
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onWidgetsClick(v: View) {

        when (v) {

            tv_modify_bind_phone_next -> if (curStep == 0) doNext()
            // Requests a code for whatever number is in the field at that moment; the countdown
            // starts only when the presenter reports success.
            tv_modify_bind_phone_verify -> presenter.postVerify(et_modify_bind_phone_new.text.toString())
            tv_modify_bind_phone_confirm -> changeMobile()

        }

    }

    override fun bindLayout() = R.layout.activity_change_mobile

    private fun doNext() {

        // The checks run in order and stop at the first failure: empty password, empty number,
        // then a badly formed number.
        if (TextUtils.isEmpty(et_modify_bind_phone_pwd.text.toString()))
            showToast(getString(R.string.input_current_psw))
        else if (TextUtils.isEmpty(et_modify_bind_phone_new.text.toString()))
            showToast(getString(R.string.input_new_phone))
        else if (!PhoneNumCheck.isMobileNo(et_modify_bind_phone_new.text.toString()))
            showToast(getString(R.string.phone_num_not_legitimate))
        else
            presenter.checkRegisterMobile(et_modify_bind_phone_pwd.text.toString(),
                    et_modify_bind_phone_new.text.toString())

    }

    private fun doBack() {
        // Returns from step 1 to 0 and clears the typed code, so it is not carried back into step
        // two.
        curStep--
        et_modify_bind_phone_new.requestFocus()
        et_modify_bind_phone_verify.setText("")
        // With a screen width of 1080, step one moves from -1080 to 0 and step two moves from 0 to
        // 1080, off screen to the right.
        valueAnimator = ValueAnimator.ofFloat(-App.screenWidth.toFloat(), 0f)
        valueAnimator.duration = 300
        // slide both step panels together, step 2 stays one screen width to the right of step 1
        valueAnimator.addUpdateListener {
            ll_modify_bind_phone_step_1_main.x = it.animatedValue as Float
            ll_modify_bind_phone_step_2_main.x = it.animatedValue as Float + App.screenWidth
        }
        valueAnimator.start()
    }

    private fun changeMobile() {
        if (TextUtils.isEmpty(et_modify_bind_phone_verify.text.toString()))
            showToast(getString(R.string.no_captcha))
        else presenter.postModifyMobile(et_modify_bind_phone_verify.text.toString(),
                                        et_modify_bind_phone_new.text.toString())
    }

    override fun onDestroy() {
        // Cancels the timer so it does not keep updating the button after the activity is
        // destroyed.
        timeCount.cancel()
        super.onDestroy()
    }

    private fun countDownVerify() {
        presenter.postVerify(et_modify_bind_phone_new.text.toString())
    }

    override fun onPostVerifySuccess() {
        timeCount.start()
    }

    override fun isRegisterMobile() {
        // Runs after the presenter accepts the new number; it mirrors doBack, animating from 0 to
        // -screenWidth.
        curStep++
        et_modify_bind_phone_verify.requestFocus()
        valueAnimator = ValueAnimator.ofFloat(0f, -App.screenWidth.toFloat())
        valueAnimator.duration = 300
        valueAnimator.addUpdateListener {
            ll_modify_bind_phone_step_1_main.x = it.animatedValue as Float
            ll_modify_bind_phone_step_2_main.x = it.animatedValue as Float + App.screenWidth
        }
        valueAnimator.start()
        // Requests the first code as soon as step two opens.
        countDownVerify()
        tv_modify_bind_phone_show.text = et_modify_bind_phone_new.text.toString()
    }

    override fun onModifySuccess() {
        showToast(getString(R.string.success_modify))
        // Saves the field's number both as the login name and as the mobile number.
        UserInfo.loginName(et_modify_bind_phone_new.text.toString())
        UserInfo.mobile(et_modify_bind_phone_new.text.toString())
        finish()
    }

    inner class MyCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onFinish() {
            cancel()
            // Makes the button clickable again and labels it for resending.
            tv_modify_bind_phone_verify.text = getString(R.string.resend_verify)
            tv_modify_bind_phone_verify.isClickable = true
        }

        override fun onTick(millisUntilFinished: Long) {
            tv_modify_bind_phone_verify.isClickable = false
            // Uses integer division, so 59500 ms left shows as "59 s".
            tv_modify_bind_phone_verify.text = (millisUntilFinished / 1000).toString() + " s"
        }
    }
}
