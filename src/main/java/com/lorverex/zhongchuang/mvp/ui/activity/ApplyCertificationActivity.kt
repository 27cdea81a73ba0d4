/*
 * Screen for applying for certification. The user enters a name and a tax ID, picks entries from a
 * business spinner and a company spinner, and submits them through the presenter. initData creates
 * and starts the presenter. The presenter reports back through the view callbacks for submit
 * results, plate-info failures and adapter setup. loadData chooses between a blank form and a
 * locked, prefilled form, depending on whether the presenter reports authenticating or
 * authenticated. initAdapter must run before notifyDataSetChanged or the prefilled branch of
 * loadData, because both of those use the lateinit adapters.
 */
package com.lorverex.zhongchuang.mvp.ui.activity

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.mvp.base.BaseActivity
import com.lorverex.zhongchuang.mvp.contract.CApplyCertification
import com.lorverex.zhongchuang.mvp.presenter.ApplyCertificationPresenter
import com.lorverex.zhongchuang.util.SharedPreferenceUtil
import com.lorverex.zhongchuang.util.UserInfo
import com.lorverex.zhongchuang.widget.BlurDialog
import kotlinx.android.synthetic.main.activity_real_name_confirm.*

class ApplyCertificationActivity : BaseActivity<CApplyCertification.P>(), CApplyCertification.V {
    // Both adapters are assigned only in initAdapter. Reading them before that throws
    // UninitializedPropertyAccessException.
    private lateinit var adapterCompany: ArrayAdapter<String>
    private lateinit var adapterBusiness: ArrayAdapter<String>

    override fun bindLayout(): Int = R.layout.activity_real_name_confirm

    override fun notifyDataSetChanged() {
        adapterBusiness.notifyDataSetChanged()
        adapterCompany.notifyDataSetChanged()
    }

    override fun onSubmitSuccess() {
        dismissLoadingDialog()
        showToast("提交成功")
        // Result code 100 tells a caller that started this screen for a result that the submission
        // succeeded.
        setResult(100)
        finish()
    }

    override fun onSubmitFailure(reason: String?) {
        dismissLoadingDialog()
        showToast(reason)
    }

    override fun onGetPlateInfoFailure(reason: String?) {
        dismissLoadingDialog()
        showToast(reason)
        // The dialog can't be cancelled, so the user must either retry through loadData or leave
        // the screen.
        BlurDialog(mContext)
                .setTitle("获取失败")
                .setMessage("是否重新加载？")
                .setCancelable(false)
                .setPositiveButton(R.string.retry, DialogInterface.OnClickListener { dialog, which ->
                    loadData()
                })
                .setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { dialog, which ->
                    finish()
                })
                .show()
    }

    // The adapters wrap the given lists, so later changes the presenter makes to those lists
    // appear once notifyDataSetChanged is called.
    override fun initAdapter(dataBusiness: MutableList<String>, dataCompany: MutableList<String>) {
        adapterBusiness = ArrayAdapter<String>(this, R.layout.item_spinner, dataBusiness)
        adapterCompany = ArrayAdapter<String>(this, R.layout.item_spinner, dataCompany)
        this.sp_apply_business.adapter = adapterBusiness
        this.sp_apply_company.adapter = adapterCompany
    }

    override fun initData() {
        setPresenterImpl(ApplyCertificationPresenter(this))
        presenter.start()
    }

    override fun initWidgets() {
        clearWindowBackground()
        setTitleBarText(R.string.apply_certification)
    }

    override fun setListeners() {
        click(btn_apply_submit)
        // Only the selected position is forwarded. The presenter maps it back to its own data.
        // Android also fires this callback when the spinner first lays out its initial selection.
        sp_apply_business.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                presenter.onBusinessSelected(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
        sp_apply_company.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                presenter.onCompanySelected(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
    }

    // Checks run in order: empty name, then empty tax ID, then authenticated state. When
    // authenticated, the fields hold stored values, so both checks pass and the click resets the
    // form instead of submitting.
    override fun onWidgetsClick(v: View) {
        if (v == btn_apply_submit) {
            if (TextUtils.isEmpty(et_apply_name.text.toString())) {
                showToast(getString(R.string.no_user_name))
            } else if (TextUtils.isEmpty(et_apply_company.text.toString())) {
                showToast(getString(R.string.no_tax_id))
            } else if (presenter.isAuthenticated()) {
                refreshCertf()
            } else {
                presenter.submit(et_apply_name.text.toString(), et_apply_company.text.toString())
            }
        }
    }

    /**
     * 用于重新申请，清空当前存在的信息
     */
    private fun refreshCertf() {
        // This undoes the locking done by loadData: it re-enables inputs and the button, restores
        // the submit label and the tax-ID title, clears the text, and refetches plate info to
        // refill the spinners.
        et_apply_company.isEnabled = true
        et_apply_name.isEnabled = true

        sp_apply_business.isEnabled = true
        sp_apply_company.isEnabled = true

        btn_apply_submit.isEnabled = true
        btn_apply_submit.text = getString(R.string.apply_real_confirm)
        company_title_tv.text = getString(R.string.company_tax_id)

        et_apply_company.setText("")
        et_apply_name.setText("")

        presenter.getPlateInfo()
    }

    override fun loadData() {
        // Neither authenticating nor authenticated means a fresh application: it fetches plate
        // info behind a loading dialog. A failure ends up in onGetPlateInfoFailure.
        if (!presenter.isAuthenticating() && !presenter.isAuthenticated()) {
            showLoadingDialog("获取中…")
            // 获取plateInfo
            presenter.getPlateInfo()
        } else {
            company_title_tv.text = getString(R.string.company_name)
            if (presenter.isAuthenticating()) {
                btn_apply_submit.text = getString(R.string.authorizing)
                // While authenticating, the prefilled values come from UserInfo. Once
                // authenticated, they come from the memberName and memberCompany preference keys
                // instead.
                et_apply_name.setText(UserInfo.certName())
                et_apply_company.setText(UserInfo.certCompany())

                presenter.addDefaultDataInSpinner(true)
            }

            if (presenter.isAuthenticated()) {
                btn_apply_submit.text = getString(R.string.authen_again)
                et_apply_name.setText(SharedPreferenceUtil.getString("memberName"))
                et_apply_company.setText(SharedPreferenceUtil.getString("memberCompany"))
                presenter.addDefaultDataInSpinner(false)
            }

            adapterBusiness.notifyDataSetChanged()
            adapterCompany.notifyDataSetChanged()

            // Only the authenticating state disables the button. In the authenticated state it
            // stays enabled, so a click reaches refreshCertf through onWidgetsClick.
            if (presenter.isAuthenticating()) {
                btn_apply_submit.isEnabled = false
            }

            // In both states the inputs and spinners stay locked until refreshCertf re-enables
            // them.
            et_apply_company.isEnabled = false
            et_apply_name.isEnabled = false
            sp_apply_business.isEnabled = false
            sp_apply_company.isEnabled = false
        }
    }
}
