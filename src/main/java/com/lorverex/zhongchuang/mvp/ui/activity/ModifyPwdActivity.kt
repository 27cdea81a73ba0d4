/*
 * Lets the user change their password. The title bar's right button runs modifyPwd, which checks
 * the fields in order and shows a toast for the first problem it finds. Only when all checks pass
 * are the old and new passwords passed to the presenter. On success, onModifyPwdSuccess stores the
 * encrypted new password in UserInfo and closes the screen.
 */
package com.lorverex.zhongchuang.mvp.ui.activity

import android.text.TextUtils
import android.view.View

import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.mvp.base.BaseActivity
import com.lorverex.zhongchuang.mvp.contract.CModifyPwd
import com.lorverex.zhongchuang.mvp.presenter.ModifyPwdPresenter
import com.lorverex.zhongchuang.util.EncryptionUtil
import com.lorverex.zhongchuang.util.UserInfo
import com.lorverex.zhongchuang.widget.PhoneNumCheck
import kotlinx.android.synthetic.main.activity_modify_pwd.*

class ModifyPwdActivity : BaseActivity<CModifyPwd.P>() ,CModifyPwd.V{
    override fun onModifyPwdSuccess() {
        showToast(getString(R.string.success_modify))
        // The confirm field is read here; modifyPwd required it to equal the new field before
        // calling the presenter.
        UserInfo.password(EncryptionUtil.encrypt( et_modify_pwd_new_again.text.toString()))
        finish()
    }

    override fun bindLayout() = R.layout.activity_modify_pwd

    override fun initData() {
        setPresenterImpl(ModifyPwdPresenter(this))
    }

    override fun initWidgets() {
        clearWindowBackground()
        setTitleBarText(R.string.fix_password)
        setTitleBarRight(getString(R.string.complete))
    }

    override fun setListeners() {
        setTitleBarRightClick {
            modifyPwd()
        }
    }

    override fun onWidgetsClick(v: View) {
    }

    private fun modifyPwd(){
        // Checks run in order: old password empty, new password empty, new password failing
        // PhoneNumCheck.isPassWord, confirmation empty, mismatch; only the first failure is
        // reported.
        if(TextUtils.isEmpty(et_modify_pwd_old.text.toString())){
            showToast(getString(R.string.no_password))
        }else if(TextUtils.isEmpty(et_modify_pwd_new.text.toString())){
            showToast(getString(R.string.no_new_pwd))
        }else if(!PhoneNumCheck.isPassWord(et_modify_pwd_new.text.toString())){
            showToast(getString(R.string.is_password_num))
        }else if(TextUtils.isEmpty(et_modify_pwd_new_again.text.toString())){
            showToast(getString(R.string.no_new_pwd_again))
        }else{
            // contentEquals compares the text exactly, so "abc" against "abc " counts as a
            // mismatch.
            if(!et_modify_pwd_new.text.toString().contentEquals(et_modify_pwd_new_again.text.toString())){
                showToast(getString(R.string.password_not_same))
            }else{
                // Only the old and new values are sent; the confirmation only decides whether this
                // call happens.
                presenter.postModifyPwd( et_modify_pwd_old.text.toString(), et_modify_pwd_new.text.toString());
            }
        }
    }
}
