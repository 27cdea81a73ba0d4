/*
 * Loads and submits four parts of one voyage's detail screen: oil and draft figures, the field
 * work list, the ship activity list and the unload records. It can also post an accident
 * description and fetch unload SMS text. Each get method builds a GET URL whose key is the
 * encrypted "memberID|agtvoyref", fills a container held here and reports the outcome through
 * finishLoadData. Each post method turns those same containers into JSON and, on success, reloads
 * the matching data. start hands the containers to the view once, so they are changed in place and
 * never reassigned. setAgtvoyref must run before any request, because every URL and body reads
 * agtvoyref.
 */
package com.lorverex.zhongchuang.mvp.presenter

import android.text.TextUtils
import com.lorverex.zhongchuang.bean.ShipOilBean
import com.lorverex.zhongchuang.bean.TaskListBean
import com.lorverex.zhongchuang.bean.TendencyListBean
import com.lorverex.zhongchuang.bean.UnloadListBean
import com.lorverex.zhongchuang.constant.HttpInterface
import com.lorverex.zhongchuang.mvp.contract.CTaskDetail
import com.lorverex.zhongchuang.util.EncryptionUtil
import com.lorverex.zhongchuang.util.HttpUtil
import com.lorverex.zhongchuang.util.MessageEvent
import com.lorverex.zhongchuang.util.UserInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject

class TaskDetailPresenter(val view: CTaskDetail.V) : CTaskDetail.P {

    /**
     * Shared with the view's adapter through start, so it is refilled with clear/addAll rather
     * than replaced.
     */
    private val taskList = arrayListOf<TaskListBean>()
    private val tendencyList = arrayListOf<TendencyListBean.ResultBean.VesactInfoLstBean>()
    private val unloadList = arrayListOf<UnloadListBean>()
    /**
     * A one-element array, so replacing element 0 after a load is visible through the array
     * reference the view already holds.
     */
    private var shipOilBean = arrayOf(ShipOilBean.ResultBean())

    /**
     * lateinit: any get or post before setAgtvoyref throws UninitializedPropertyAccessException.
     */
    private lateinit var agtvoyref: String
    /**
     * Set true by a successful unload fetch and false by a failed one; postUnloadingList refuses
     * to submit unless it is true.
     */
    private var isUnloadListLoaded = false

    /**
     * showDialog only decides whether a dialog is opened; dismissLoadingDialog is called on both
     * outcomes either way.
     */
    override fun getShipOilNum(showDialog: Boolean) {
        if (showDialog)
            view.showLoadingDialog()
        // For example, member 12 and voyage V1 give the plain key "12|V1", which is encrypted
        // before it is appended.
        val url = HttpInterface.SHIP_OIL_NUM +
                "?key=" + EncryptionUtil.encryptAttach(UserInfo.memberID() + "|" + agtvoyref)
        httpGet(url, object : HttpUtil.NetCallBack {
            override fun onSucceed(json: String?) {
                // Only slot 0 is replaced, so the array the view received in start stays the same
                // object.
                shipOilBean[0] = Gson().fromJson(json, ShipOilBean::class.java).result
                view.dismissLoadingDialog()
                view.finishLoadData(true)
            }

            override fun onFailed(reason: String?) {
                view.showToast(reason)
                view.dismissLoadingDialog()
                view.finishLoadData(false)
            }
        }, false)

    }

    /**
     * Refuses to submit while no oil data has loaded into slot 0, then sends its twelve arrival
     * and departure fields nested under "agtvoyconinfo".
     */
    override fun postShipOilNum() {
        if (shipOilBean[0].agtvoyConInfo == null) {
            view.showToast("数据异常,请刷新数据")
            return
        }

        view.showLoadingDialog("提交中…")
        val json = JSONObject()
        json.put("memberid", UserInfo.memberID())
        json.put("agtvoyref", agtvoyref)
        val item = JSONObject()
        // The values are read from the object held in slot 0, so any changes made to it since the
        // last load are what gets sent.
        item.put("arrdraff", shipOilBean[0].agtvoyConInfo.arrdraff)
        item.put("arrdrafa", shipOilBean[0].agtvoyConInfo.arrdrafa)
        item.put("arrrobfo", shipOilBean[0].agtvoyConInfo.arrrobfo)
        item.put("arrrobdo", shipOilBean[0].agtvoyConInfo.arrrobdo)
        item.put("arrrobfw", shipOilBean[0].agtvoyConInfo.arrrobfw)
        item.put("arrrobbw", shipOilBean[0].agtvoyConInfo.arrrobbw)
        item.put("depdraff", shipOilBean[0].agtvoyConInfo.depdraff)
        item.put("depdrafa", shipOilBean[0].agtvoyConInfo.depdrafa)
        item.put("deprobfo", shipOilBean[0].agtvoyConInfo.deprobfo)
        item.put("deprobdo", shipOilBean[0].agtvoyConInfo.deprobdo)
        item.put("deprobfw", shipOilBean[0].agtvoyConInfo.deprobfw)
        item.put("deprobbw", shipOilBean[0].agtvoyConInfo.deprobbw)
        json.put("agtvoyconinfo", item)

        httpPost(HttpInterface.SHIP_OIL_NUM, json, object : HttpUtil.NetCallBack {
            override fun onSucceed(json: String?) {
                view.showToast("提交成功")
                view.dismissLoadingDialog()
                // Reloads with a dialog so the screen shows the server's state after the submit.
                getShipOilNum(true)
            }

            override fun onFailed(reason: String?) {
                view.showToast(reason)
                view.dismissLoadingDialog()
            }
        })
    }

    override fun getVoyWorkList(showDialog: Boolean) {
        if (showDialog)
            view.showLoadingDialog()
        val url = HttpInterface.FIELD_WORK_LIST +
                "?key=" + EncryptionUtil.encryptAttach(UserInfo.memberID() + "|" +
                agtvoyref)
        httpGet(url, object : HttpUtil.NetCallBack {
            override fun onSucceed(json: String?) {
                // getString returns the array's JSON text, and parseObject turns that text into a
                // typed list using the TypeToken below.
                val str = JSONObject(json).getJSONObject("result").getString("agtvoyWorkLst")
                // The anonymous TypeToken subclass keeps the generic type List<TaskListBean>
                // available at runtime.
                val type = object : TypeToken<List<TaskListBean>>() {}.type
                val newList: List<TaskListBean> = parseObject(str, type)
                // The list is cleared only after parsing succeeds, so a parse error leaves the old
                // rows in place.
                taskList.clear()
                taskList.addAll(newList)
                view.dismissLoadingDialog()
                view.finishLoadData(true)
            }

            override fun onFailed(reason: String?) {
                view.dismissLoadingDialog()
                view.showToast(reason)
                view.finishLoadData(false)
            }
        }, false)
    }

    /**
     * No rows are checked locally; each row is sent with its own agtvoyref, and the top-level
     * agtvoyref is sent as well.
     */
    override fun postVoyWorkList() {
        view.showLoadingDialog("提交中…")
        val json = JSONObject()
        json.put("memberid", UserInfo.memberID())
        json.put("agtvoyref", agtvoyref)
        val jsonArr = JSONArray()
        for (it in taskList) {
            val item = JSONObject()
            item.put("id", it.id)
            item.put("agtvoyref", it.agtvoyref)
            item.put("description", it.description)
            item.put("worknm", it.worknm)
            item.put("operatno", it.operatno)
            item.put("status", it.status)
            jsonArr.put(item)
        }
        json.put("agtvoyworklst", jsonArr)
        httpPost(HttpInterface.FIELD_WORK_LIST, json, object : HttpUtil.NetCallBack {
            override fun onSucceed(json: String?) {
                view.dismissLoadingDialog()
                view.showToast("提交成功")
                getVoyWorkList(true)
            }

            override fun onFailed(reason: String?) {
                view.dismissLoadingDialog()
                view.showToast(reason)
            }
        })
    }

    override fun getTendencyList(showDialog: Boolean) {
        if (showDialog)
            view.showLoadingDialog()
        val url = HttpInterface.SHIP_TENDENCY_LIST +
                "?key=" + EncryptionUtil.encryptAttach(UserInfo.memberID() + "|" +
                agtvoyref)
        httpGet(url, object : HttpUtil.NetCallBack {
            override fun onSucceed(json: String?) {
                val data = Gson().fromJson(json, TendencyListBean::class.java)
                        .result.vesactInfoLst
                tendencyList.clear()
                tendencyList.addAll(data)
                view.dismissLoadingDialog()
                view.finishLoadData(true)
            }

            override fun onFailed(reason: String?) {
                view.showToast(reason)
                view.dismissLoadingDialog()
                view.finishLoadData(false)
            }
        }, false)
    }

    override fun postTendencyList() {
        view.showLoadingDialog("提交中…")
        val json = JSONObject()
        json.put("agtvoyref", agtvoyref)
        json.put("memberid", UserInfo.memberID())
        val jsonArr = JSONArray()
        // Every activity row is sent, whatever its optlb value.
        for (it in tendencyList) {
            val item = JSONObject()
            item.put("actcd", it.actcd)
            item.put("actsdt", it.actsdt)
            item.put("chndesc", it.chndesc)
            item.put("dispseq", it.dispseq)
            item.put("engdesc", it.engdesc)
            // The key is written with a capital O here, while the other keys are lower case.
            item.put("Optlb", it.optlb)
            jsonArr.put(item)
        }
        json.put("vesactInfoLst", jsonArr)
        httpPost(HttpInterface.SHIP_TENDENCY_LIST, json, object : HttpUtil.NetCallBack {
            override fun onSucceed(json: String?) {
                view.dismissLoadingDialog()
                view.showToast("提交成功")
                // Called with no argument, so showDialog takes the default declared on the
                // contract interface.
                getTendencyList()
            }

            override fun onFailed(reason: String?) {
                view.dismissLoadingDialog()
                view.showToast(reason)
            }

        })
    }

    override fun getUnloadingList(showDialog: Boolean) {
        if (showDialog)
            view.showLoadingDialog()
        val url = HttpInterface.UNLOAD_LIST +
                "?key=" + EncryptionUtil.encryptAttach(UserInfo.memberID() + "|" +
                agtvoyref)
        httpGet(url, object : HttpUtil.NetCallBack {
            override fun onSucceed(json: String?) {
                // Marks the list as loaded from the server, which postUnloadingList needs before
                // it will submit.
                isUnloadListLoaded = true
                val str = JSONObject(json).getJSONObject("result").getString("unldcgodtlLst")
                val type = object : TypeToken<List<UnloadListBean>>() {}.type
                val newList: List<UnloadListBean> = parseObject(str, type)

                unloadList.clear()
                unloadList.addAll(newList)
                view.dismissLoadingDialog()
                view.finishLoadData(true)

            }

            override fun onFailed(reason: String?) {
                isUnloadListLoaded = false
                view.showToast(reason)
                view.dismissLoadingDialog()
                view.finishLoadData(false)
            }
        }, false)
    }

    override fun postUnloadingList() {
        if (isUnloadListLoaded) {
            var maxUnldnum = 0
            var maxUnlddt = ""
            for (it in unloadList) {
                if (it.optlb.contentEquals("N")) {
                    // A larger weight also resets the time to that row's time; the check below
                    // then moves the time forward among rows with equal weight.
                    if (it.unldnum > maxUnldnum) {
                        maxUnldnum = it.unldnum
                        maxUnlddt = it.unlddt
                    }
                    //判断时间
                    if ((it.unldnum == maxUnldnum) && (it.unlddt > maxUnlddt)) {
                        // Times are compared as strings, so the order is right only if all unlddt
                        // values share one fixed-width format.
                        maxUnlddt = it.unlddt
                    }
                }
            }
            val jo = JSONObject()
            jo.put("memberid", UserInfo.memberID())
            jo.put("agtvoyref", agtvoyref)
            val ja = JSONArray()
            for (it in unloadList) {
                // The first incomplete row aborts the whole submit before any dialog is shown or
                // request is made.
                if (it.unldnum == 0 || TextUtils.isEmpty(it.unlddt)) {//没有填写完整重量与时间
                    view.showToast("请填写完整数据")
                    return
                }
                if (it.optlb.contentEquals("I")) {//新增,要判断顺序
                    if (it.unldnum < maxUnldnum) {
                        view.showToast("卸货量不能小于${maxUnldnum}吨")
                        return
                    }
                    // Equal times are rejected, so an added row must be strictly later than the
                    // latest time among the "N" rows.
                    if (it.unlddt <= maxUnlddt) {
                        view.showToast("新增卸货时间必须晚于$maxUnlddt")
                        return
                    }
                }
                val jao = JSONObject()
                jao.put("unldid", it.unldid)
                jao.put("agtvoyref", agtvoyref)
                jao.put("unldnum", it.unldnum)
                jao.put("unlddt", it.unlddt)
                jao.put("optlb", it.optlb)
                ja.put(jao)
            }
            jo.put("unldcgodtlLst", ja)
            // The dialog opens only after every row has passed validation.
            view.showLoadingDialog("提交中…")
            httpPost(HttpInterface.UNLOAD_LIST, jo, object : HttpUtil.NetCallBack {
                override fun onSucceed(json: String?) {
                    view.showToast("提交成功")
                    view.dismissLoadingDialog()
                    getUnloadingList(true)
                }

                override fun onFailed(reason: String?) {
                    view.showToast(reason)
                    view.dismissLoadingDialog()
                }
            })
        } else {
            // Reached when no unload fetch has succeeded or the last one failed.
            view.showToast("数据异常,请刷新数据")
        }
    }

    /**
     * pos is not part of the request; it only travels, with desc, in the UpdateShipList event
     * posted after success.
     */
    override fun postAccident(desc: String, pos: Int) {
        view.showLoadingDialog("提交中…")
        val json = JSONObject()
        json.put("memberid", UserInfo.memberID())
        json.put("agtvoyref", agtvoyref)
        json.put("unfoct", desc)
        httpPost(HttpInterface.SHIP_ACCIDENT, json, object : HttpUtil.NetCallBack {
            override fun onSucceed(json: String?) {
                view.showToast("提交成功")
                // The view is told the new description first, and the event is posted after the
                // dialog closes.
                view.onAccidentPostSuccess(desc)
                view.dismissLoadingDialog()
                postEvent(MessageEvent.UpdateShipList(pos, desc))
            }

            override fun onFailed(reason: String?) {
                view.dismissLoadingDialog()
                view.showToast(reason)
            }
        })
    }

    /**
     * Fetches unload message text composed by the server and passes it straight to view.sendSms;
     * nothing is stored here.
     */
    override fun sendUnloadSms() {
        view.showLoadingDialog("获取中")
        val url = HttpInterface.UNLOAD_SMS +
                "?key=" + EncryptionUtil.encryptAttach(UserInfo.memberID() + "|" +
                agtvoyref)
        httpGet(url, object : HttpUtil.NetCallBack {
            override fun onSucceed(json: String?) {
                view.dismissLoadingDialog()
                // The text is read from result.unldcgomsg.
                val smsContent = JSONObject(json).getJSONObject("result").getString("unldcgomsg")
                view.sendSms(smsContent)
            }

            override fun onFailed(reason: String?) {
                view.dismissLoadingDialog()
                view.showToast(reason)
            }
        }, false)
    }

    /**
     * extras is ignored. The four containers go to the view here once, which is why every later
     * load changes them in place.
     */
    override fun start(vararg extras: Any) {
        view.initAdapters(taskList, tendencyList, unloadList, shipOilBean)
    }

    override fun setAgtvoyref(agtvoyref: String) {
        this.agtvoyref = agtvoyref
    }

    /**
     * True only when the first unload row is marked "I"; an empty list gives false.
     */
    override fun cannotAddUnload(): Boolean {
        if (unloadList.size > 0) {
            if (unloadList[0].optlb.contentEquals("I")) {
                return true
            }
        }
        return false
    }
}
