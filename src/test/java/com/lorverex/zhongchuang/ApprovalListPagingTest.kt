/*
 * Calls ApprovalListPresenter directly for the to-do list and records each answer its view
 * receives, as size and next-page flag or as a failure. The expected sequence shows that a failed
 * next page is asked for again once the server recovers, giving the last 2 items. It also shows
 * that a further page comes back empty and that a refresh starts over with 10.
 */
package com.lorverex.zhongchuang

import com.lorverex.zhongchuang.mvp.contract.CApprovalList
import com.lorverex.zhongchuang.mvp.presenter.ApprovalListPresenter
import org.junit.Assert.assertEquals
import org.junit.Test

class ApprovalListPagingTest : AppCase() {

    @Test
    fun aFailedPageIsAskedForAgainAndARefreshStartsAtPageOne() {
        mainTabs("M0002")
        val got = mutableListOf<String>()
        val presenter = ApprovalListPresenter(object : CApprovalList.V {
            override fun updateDataSucceed(newList: List<Any>, isRefresh: Boolean, hasNextPage: Boolean) {
                got += "${newList.size} $hasNextPage"
            }
            override fun updateDataFailed(reason: String?) { got += "failed" }
            override fun showToast(msg: Any?) {}
            override fun showLoadingDialog(msg: String, cancelable: Boolean) {}
            override fun dismissLoadingDialog() {}
        })
        presenter.setIsToDo(true)
        // Each load waits half a second for the request to come back before the next one starts.
        fun load(refresh: Boolean) { presenter.loadApprovalList(refresh); host.settle(500) }
        load(true)
        val approvals = server.state().remove("approvals")
        load(false)
        server.state().add("approvals", approvals)
        load(false)
        load(false)
        load(true)
        assertEquals(listOf("10 true", "failed", "2 false", "0 false", "10 true"), got)
    }
}
