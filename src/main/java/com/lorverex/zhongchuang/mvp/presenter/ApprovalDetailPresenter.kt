/*
 * Drives an approval detail screen: the view first hands over the approval id and whether the item
 * is still to do through the two setters, and these stored fields then feed every request built
 * here. loadApprovalDetail posts them to the detail endpoint and passes the parsed bean, or a
 * failure, back to the view. submit posts an agree or deny decision with a reason; on success it
 * notifies the view, and on failure it closes the dialog and shows the reason. checkToken sends
 * the same detail request but ignores the reply. If the setters are not called first, the defaults
 * (empty id, to do) are sent.
 */
package com.lorverex.zhongchuang.mvp.presenter

import com.lorverex.zhongchuang.bean.ApprovalDetailBean
import com.lorverex.zhongchuang.constant.HttpInterface
import com.lorverex.zhongchuang.mvp.contract.CApprovalDetail
import com.lorverex.zhongchuang.util.HttpUtil
import org.json.JSONObject

class ApprovalDetailPresenter(val view: CApprovalDetail.V) : CApprovalDetail.P {

    override fun setIsToDo(isToDo: Boolean) {
        this.isToDo = isToDo
    }

    override fun setApprovalId(approvalid: String) {
        this.approvalid = approvalid
    }

    private var approvalid = ""
    private var isToDo = true

    override fun loadApprovalDetail() {
        val jo = JSONObject()
        jo.put("approvalid", approvalid)
        // A to-do item maps to status "N" and a handled one to "Y", so isToDo=false sends "Y".
        jo.put("approvaldetailstatus", if (isToDo) "N" else "Y")

        httpPost(HttpInterface.APPROVAL_DETAIL, jo, object : HttpUtil.NetCallBack {
            override fun onSucceed(json: String?) {
                val bean = parseObject(json, ApprovalDetailBean::class.java)
                view.onLoadDetailSuccess(bean)
            }

            override fun onFailed(reason: String?) {
                view.onLoadDetailFailure()
            }
        })
    }

    override fun submit(isagree: Boolean, denyreason: String) {
        view.showLoadingDialog("提交中…")
        val jo = JSONObject()
        jo.put("approvalid", approvalid)
                .put("isagree", isagree)
                .put("denyreason", denyreason)

        httpPost(HttpInterface.APPROVAL_OPERATION, jo, object : HttpUtil.NetCallBack {
            override fun onSucceed(json: String?) {
                view.onSubmitSuccess()
            }

            override fun onFailed(reason: String?) {
                view.dismissLoadingDialog()
                view.showToast(reason)
            }
        })
    }

    override fun checkToken() {
        // token验证的接口，这里我用审批详情接口代替吧。
        val jo = JSONObject()
        jo.put("approvalid", approvalid)
        jo.put("approvaldetailstatus", if (isToDo) "N" else "Y")

        // Both callbacks are empty, so the caller learns nothing from the outcome of this request.
        httpPost(HttpInterface.APPROVAL_DETAIL, jo, object : HttpUtil.NetCallBack {
            override fun onSucceed(json: String?) {
                // do nothing..
            }

            override fun onFailed(reason: String?) {
                // do nothing..
            }
        })
    }

}
