/*
 * Contract for composing and sending SMS: the presenter is started with untyped extras, reads
 * contacts from a returned Intent and sends a JSON payload, while the view fills in content and
 * receivers and shows errors.
 */
package com.lorverex.zhongchuang.mvp.contract

import android.content.Intent
import com.lorverex.zhongchuang.mvp.base.BasePresenter
import com.lorverex.zhongchuang.mvp.base.BaseView
import com.lorverex.zhongchuang.mvp.ui.activity.SendSmsActivity
import com.lorverex.zhongchuang.widget.ReceiversGroup
import org.json.JSONObject

interface CSendSms {
    interface V : BaseView {
        // 设置短信内容
        fun setSmsContent(content: String?)

        /**
         * Receives a title, a user name and the numbers found for that contact, so the user can
         * pick one.
         */
        fun showChooseContactDialog(title: String, userName: String, resultNumbers: List<String>)

        fun addContacts(items: List<ReceiversGroup.Contact>)
        // 显示错误弹框
        fun showErrorDialog(reason: String?)
    }

    interface P : BasePresenter {
        // 初始调用方法
        fun start(vararg extras: Any)
        // 获取联系人
        fun getContactFromLocal(context: SendSmsActivity, data: Intent?)
        // 发送短信
        fun sendSms(jsonObject: JSONObject)
    }
}
