/*
 * Loads pages of the current member's approvals, either pending or processed, with ten per
 * request, for a list view that supports refresh and load-more. currPage holds the next page to
 * ask for. A refresh resets it to 1, and only a successful reply advances it, so a failed
 * load-more asks for the same page again next time.
 */
package com.lorverex.zhongchuang.mvp.presenter

import com.lorverex.zhongchuang.bean.ApprovalListBean
import com.lorverex.zhongchuang.constant.HttpInterface
import com.lorverex.zhongchuang.mvp.contract.CApprovalList
import com.lorverex.zhongchuang.util.HttpUtil
import com.lorverex.zhongchuang.util.UserInfo
import org.json.JSONObject

class ApprovalListPresenter(val view: CApprovalList.V) : CApprovalList.P {

    override fun setIsToDo(isToDo: Boolean) {
        this.isToDo = isToDo
    }

    override fun loadApprovalList(isRefresh: Boolean) {
        currPage = if (isRefresh) 1 else currPage
        val obj = JSONObject()
        obj.put("memberID", UserInfo.memberID())
                .put("approvalstatus", if (isToDo) "N" else "Y")
                .put("currentpage", currPage)
                .put("offset", pageSize)

        httpPost(HttpInterface.APPROVAL_LIST, obj, object : HttpUtil.NetCallBack {

            override fun onSucceed(json: String?) {
                // After a refresh that fetched page 1, currPage becomes 2, so the next load-more
                // requests page 2.
                currPage++
                val bean = parseObject(json, ApprovalListBean::class.java)
                view.updateDataSucceed(bean.result.approvalLst, isRefresh, bean.result.isHasNextPage)
            }

            override fun onFailed(reason: String?) {
                view.updateDataFailed(reason)
            }
        })
    }

    private var isToDo = false

    private var currPage: Int = 1
    private val pageSize: Int = 10

}
