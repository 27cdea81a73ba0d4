/*
 * Composes and sends an SMS to a group of receivers through SendSmsPresenter and the CSendSms
 * contract. loadData asks the presenter to prepare the message using the agtvoyref and bdlb
 * extras, and the presenter answers through setSmsContent, addContacts or showErrorDialog.
 * Contacts picked from the system address book go back to the presenter through onActivityResult.
 * The send button packs receivers, their count and the text into a JSON object for the presenter.
 */
package com.lorverex.zhongchuang.mvp.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.provider.ContactsContract
import android.view.View

import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.mvp.base.BaseActivity
import com.lorverex.zhongchuang.mvp.contract.CSendSms
import com.lorverex.zhongchuang.mvp.presenter.SendSmsPresenter
import com.lorverex.zhongchuang.util.UserInfo
import com.lorverex.zhongchuang.widget.BlurDialog
import com.lorverex.zhongchuang.widget.ReceiversGroup
import kotlinx.android.synthetic.main.activity_send_sms.*

import org.json.JSONObject

class SendSmsActivity : BaseActivity<CSendSms.P>(), CSendSms.V {
    override fun setSmsContent(content: String?) {
        et_send_sms_content.setText(content)
    }

    /**
     * Retry reruns loadData and thus the presenter's start request, while cancel leaves the
     * screen.
     */
    override fun showErrorDialog(reason: String?) {
        BlurDialog(this).setTitle("示例公司").setMessage(reason)
            .setPositiveButton(R.string.retry, DialogInterface.OnClickListener { _, _ -> loadData() })
            .setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { _, _ -> finish() }).show()
    }

    override fun showChooseContactDialog(title: String, userName: String, resultNumbers: List<String>) {
        // Starts at 0, so the first number is preselected and confirm adds it if the user never
        // taps another.
        var choice = 0
        val builder = BlurDialog(this).setTitle(title)
        builder.setSingleChoiceItems(resultNumbers.toTypedArray(), choice) { _, which ->
            choice = which
        }.setPositiveButton(
            R.string.confirm
        ) { _, _ -> rg_send_sms.addContact(ReceiversGroup.Contact(resultNumbers[choice], userName)) }
            .setNegativeButton(R.string.cancel) { _, _ -> }.show()
    }

    override fun addContacts(items: List<ReceiversGroup.Contact>) {
        rg_send_sms.addContacts(items)
    }

    override fun initData() {
        setPresenterImpl(SendSmsPresenter(this))
    }

    override fun initWidgets() {
        clearWindowBackground()
        // The title extra is optional, and without it the default send-message string is used.
        val title = if (intent.hasExtra("title")) intent.getStringExtra("title") else getString(R.string.send_message)
        setTitleBarText(title)
        setTitleBarLeft(getString(R.string.cancel))
        setTitleBarRight(getString(R.string.send))
    }

    override fun setListeners() {
        click(tv_send_sms_add)
        setTitleBarRightClick {
            val jo = JSONObject()

            jo.put("memberid", UserInfo.memberID())
            jo.put("agtvoyref", intent.getStringExtra("agtvoyref"))
            jo.put("mobiles", rg_send_sms.mobileNumbers)
            // Counts the comma-separated numbers with trailing blanks dropped, so "a,b," splits
            // into three entries and counts 2, and an empty list counts 0.
            jo.put("mobilecount", rg_send_sms.mobileNumbers.split(",".toRegex()).dropLastWhile { it.isBlank() }.size)
            jo.put("vesactmsg", et_send_sms_content.text.toString())
            jo.put("bdlb", intent.getStringExtra("bdlb"))

            presenter.sendSms(jo)
        }
    }

    override fun onWidgetsClick(v: View) {
        when (v) {
            tv_send_sms_add -> {
                startActivityForResult(Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1)
            }
        }
    }

    override fun bindLayout() = R.layout.activity_send_sms

    override fun loadData() {
        presenter.start(intent.getStringExtra("agtvoyref"), intent.getStringExtra("bdlb"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result, whatever its request or result code, is handed on with the possibly null
        // Intent, and the presenter reads the picked contact from it.
        presenter.getContactFromLocal(this, data)
    }
}
