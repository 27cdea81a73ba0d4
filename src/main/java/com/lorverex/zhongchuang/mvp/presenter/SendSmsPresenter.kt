/*
 * Drives an SMS-sending screen. start loads the message text and recipients from the server,
 * sendSms posts the finished message, and getContactFromLocal reads a contact picked from the
 * address book. Both network calls show a loading dialog and dismiss it in either callback. The
 * recipient list always starts with the signed-in user.
 */
package com.lorverex.zhongchuang.mvp.presenter

import android.content.Intent
import android.provider.ContactsContract
import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.bean.SmsBean
import com.lorverex.zhongchuang.constant.HttpInterface
import com.lorverex.zhongchuang.mvp.contract.CSendSms
import com.lorverex.zhongchuang.mvp.ui.activity.SendSmsActivity
import com.lorverex.zhongchuang.util.EncryptionUtil
import com.lorverex.zhongchuang.util.HttpUtil
import com.lorverex.zhongchuang.util.UserInfo
import com.lorverex.zhongchuang.widget.ReceiversGroup
import org.json.JSONObject

class SendSmsPresenter(val view: CSendSms.V) : CSendSms.P {

    /**
     * The caller builds the body, and success ignores the response and shows a fixed toast.
     */
    override fun sendSms(jsonObject: JSONObject) {
        view.showLoadingDialog("正在发送…")
        httpPost(HttpInterface.SHIP_SMS, jsonObject, object : HttpUtil.NetCallBack {
            override fun onSucceed(json: String?) {
                view.dismissLoadingDialog()
                view.showToast("发送成功")
            }

            override fun onFailed(reason: String?) {
                view.dismissLoadingDialog()
                view.showToast(reason)
            }
        })
    }

    override fun start(vararg extras: Any) {
        // A count other than two throws before any dialog appears.
        if (extras.size != 2) {
            throw IllegalArgumentException("参数不符，需要agtvoyref和bdlb")
        }
        view.showLoadingDialog()
        val url = HttpInterface.SHIP_SMS + "?key="
        // The key joins the member ID and both extras with "|". For example, member "M1" with
        // extras "A" and "B" gives "M1|A|B", which passes through encryptAttach and follows
        // "?key=".
        httpGet(url + EncryptionUtil.encryptAttach("${UserInfo.memberID()}|${extras[0]}|${extras[1]}"), object : HttpUtil.NetCallBack {
            override fun onSucceed(json: String?) {
                val bean = parseObject(json, SmsBean::class.java)
                view.setSmsContent(bean.result.vesactmsg)
                val contacts = arrayListOf<ReceiversGroup.Contact>()
                // The user's own entry goes first, so the list has at least one contact even when
                // cuslinecontactLst is empty.
                contacts.add(ReceiversGroup.Contact(UserInfo.mobile(), UserInfo.memberName()))
                bean.result.cuslinecontactLst.forEach {
                    contacts.add(ReceiversGroup.Contact(it.contactmobile, it.contactname))
                }
                view.addContacts(contacts)
                view.dismissLoadingDialog()
            }

            override fun onFailed(reason: String?) {
                view.dismissLoadingDialog()
                view.showErrorDialog(reason)
            }
        }, false)
    }

    override fun getContactFromLocal(context: SendSmsActivity, data: Intent?) {
        // Nothing happens when the Intent or its data URI is null.
        data?.let {
            if (it.data != null) {
                val reContentResolver = context.contentResolver
                val contactData = it.data
                // Only the first row of the picked contact supplies its display name and ID.
                val cursor = reContentResolver.query(contactData, null, null, null, null)
                cursor.moveToFirst()
                // 获得用户名
                val username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                // 查询ID
                val contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
                // 查询联系人电话号码 可能多个号码
                val phone = reContentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null)
                // Each phone row whose CONTACT_ID matches adds its "data1" value, so a contact
                // with several numbers yields several entries.
                val resultNumbers = arrayListOf<String>()
                while (phone.moveToNext()) {
                    val usernumber = phone.getString(phone.getColumnIndex("data1"))
                    resultNumbers.add(usernumber)
                }
                phone.close()
                cursor.close()
                // With no numbers, only a toast is shown. Otherwise, the dialog title is the
                // choose_mobile string, " - " and the contact name.
                if (resultNumbers.isEmpty()) {
                    view.showToast(context.getString(R.string.have_no_mobile))
                } else {
                    val title = context.getString(R.string.choose_mobile) + " - " + username
                    view.showChooseContactDialog(title, username, resultNumbers)
                }
            }
        }
    }
}
