package com.lorverex.zhongchuang

import com.google.gson.JsonParser
import com.lorverex.zhongchuang.bean.ShipOilBean
import com.lorverex.zhongchuang.bean.TaskListBean
import com.lorverex.zhongchuang.bean.TendencyListBean
import com.lorverex.zhongchuang.bean.UnloadListBean
import com.lorverex.zhongchuang.mvp.contract.CTaskDetail
import com.lorverex.zhongchuang.mvp.presenter.TaskDetailPresenter
import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.LocalDate

/** TaskDetailPresenter's checks on new unloading rows, with a view that only keeps what it is told. */
class UnloadingRulesTest : AppCase() {
    private val toasts = arrayListOf<String>()
    private lateinit var rows: MutableList<UnloadListBean>
    /**
     * Only initAdapters and showToast keep anything. The other callbacks are ignored.
     */
    private val view = object : CTaskDetail.V {
        override fun initAdapters(taskList: MutableList<TaskListBean>, tendencyList: MutableList<TendencyListBean.ResultBean.VesactInfoLstBean>,
                                  unloadList: MutableList<UnloadListBean>, shipOilBean: Array<ShipOilBean.ResultBean>) {
            // The list object is kept as passed, so changes made through rows reach the same list
            // the presenter handed over.
            rows = unloadList
        }
        override fun finishLoadData(isSuccessful: Boolean) {}
        override fun onAccidentPostSuccess(desc: String) {}
        override fun sendSms(msg: String) {}
        override fun showToast(msg: Any?) { toasts.add(msg.toString()) }
        override fun showLoadingDialog(msg: String, cancelable: Boolean) {}
        override fun dismissLoadingDialog() {}
    }

    /**
     * This is the live "unld" array of voyage V0003 in the server's state, so adding to it changes
     * what the app loads. first() throws if no voyage has that ref.
     */
    private fun unld() = server.state().getAsJsonArray("voyages").map { it.asJsonObject }.first { it["agtvoyref"].asString == "V0003" }.getAsJsonArray("unld")

    /** Submits the new top row with this weight and time; the toast it gives. */
    private fun post(presenter: TaskDetailPresenter, num: Int, time: String): String {
        rows[0].unldnum = num
        rows[0].unlddt = time
        presenter.postUnloadingList()
        // If a submit shows no toast, this returns the previous one. Each case therefore relies on
        // getting its own toast.
        return toasts.last()
    }

    @Test
    fun newRowsMustBeCompleteNoSmallerThanTheHeaviestSavedAndLaterThanIt() {
        val today = LocalDate.now().toString()
        val yesterday = LocalDate.now().minusDays(1).toString()
        unld().add(JsonParser.parseString("""{"unldid": 3, "unldnum": 3000, "unlddt": "$yesterday 20:00"}"""))
        mainTabs("M0002")
        val presenter = TaskDetailPresenter(view)
        presenter.setAgtvoyref("V0003")
        presenter.start()
        // Nothing has been loaded yet, so this submit is refused.
        presenter.postUnloadingList()
        assertEquals("数据异常,请刷新数据", toasts.last())
        presenter.getUnloadingList()
        host.settle(1000)
        assertEquals(3, rows.size)
        // The new row goes at index 0, which is the row post() fills in.
        rows.add(0, UnloadListBean(true, 0))
        assertEquals("请填写完整数据", post(presenter, 2800, ""))
        assertEquals("请填写完整数据", post(presenter, 0, "$today 23:00"))
        assertEquals("卸货量不能小于3000吨", post(presenter, 2999, "$today 23:00"))
        // A time equal to the saved 20:00 is refused, so the new time must be strictly later.
        assertEquals("新增卸货时间必须晚于$yesterday 20:00", post(presenter, 3000, "$yesterday 20:00"))
        assertEquals(3, unld().size())
        // Today 07:00 is accepted although its hour is earlier than 20:00, because the date counts
        // as well. A weight equal to 3000 is also accepted.
        post(presenter, 3000, "$today 07:00")
        // The submit's answer comes back asynchronously, so the test lets the app settle before
        // reading the toast.
        host.settle(1000)
        assertEquals("提交成功", toasts.last())
        assertEquals(4, unld().size())
    }
}
