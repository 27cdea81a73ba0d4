/*
 * Backs a certification form with two spinner lists, one of business plates and one of company
 * plates. start hands both list objects to the view's adapter, so later changes here reach the
 * view after notifyDataSetChanged. getPlateInfo replaces their contents from the server and
 * preselects the first entry of each. The selection callbacks store the value at the chosen index,
 * and submit posts the name, company and both stored selections. The certification status is read
 * once from shared preferences at construction.
 */
package com.lorverex.zhongchuang.mvp.presenter

import com.lorverex.zhongchuang.bean.PlateBean
import com.lorverex.zhongchuang.constant.HttpInterface
import com.lorverex.zhongchuang.mvp.contract.CApplyCertification
import com.lorverex.zhongchuang.util.HttpUtil
import com.lorverex.zhongchuang.util.SharedPreferenceUtil
import com.lorverex.zhongchuang.util.UserInfo
import org.json.JSONObject

class ApplyCertificationPresenter(val view: CApplyCertification.V) : CApplyCertification.P {


    /**
     * Codes compared with the stored certificationStatus string.
     */
    private val 未认证 = "0"
    private val 认证中 = "1"
    private val 已认证 = "2"
    private val 认证失败 = "3"

    private val dataBusiness = arrayListOf<String>()
    private val dataCompany = arrayListOf<String>()
    /**
     * Empty until plates load or a spinner selection is made. submit sends whatever value is held
     * at that moment.
     */
    private var selectedBusiness = ""
    private var selectedCompany = ""
    private var certificationStatus = ""

    init {
        // Read only once, so the status checks do not follow later changes to the stored
        // preference.
        certificationStatus = SharedPreferenceUtil.getString("certificationStatus")
    }

    override fun getPlateInfo() {
        httpGet(HttpInterface.GET_PLATE, object : HttpUtil.NetCallBack {
            override fun onSucceed(json: String?) {
                view.dismissLoadingDialog()
                val bean = parseObject(json, PlateBean::class.java)
                // A null result leaves the lists and selections unchanged.
                bean.result?.let {
                    // Clearing drops any defaults added by addDefaultDataInSpinner, so the server
                    // data replaces the entries rather than appending to them.
                    dataBusiness.clear()
                    dataCompany.clear()
                    dataBusiness.addAll(it.businessPlateList)
                    dataCompany.addAll(it.companyPlateList)
                    view.notifyDataSetChanged()
                    // With an empty list, the previous selection is kept.
                    if (dataBusiness.size > 0)
                        selectedBusiness = dataBusiness[0]
                    if (dataCompany.size > 0)
                        selectedCompany = dataCompany[0]

                }
            }

            override fun onFailed(reason: String?) {
                view.onGetPlateInfoFailure(reason)
            }

        })
    }

    override fun submit(name: String, company: String) {
        view.showLoadingDialog("正在提交…")
        //提交认证申请
        val jo = JSONObject()
        jo.put("membername", name)
        jo.put("membercomtaxno", company)
        // The plate fields come from the stored selections, not from the method's arguments.
        jo.put("businessplate", selectedBusiness)
        jo.put("companyplate", selectedCompany)
        httpPost(HttpInterface.SUBMIT_CERT, jo, object : HttpUtil.NetCallBack {
            override fun onSucceed(json: String?) {
                view.onSubmitSuccess()
            }

            override fun onFailed(reason: String?) {
                view.onSubmitFailure(reason)
            }

        })
    }

    override fun isAuthenticated(): Boolean {
        return certificationStatus == 已认证
    }

    override fun isAuthenticating(): Boolean {
        return certificationStatus == 认证中

    }

    override fun onBusinessSelected(pos: Int) {
        // pos must be a valid index into the current list, otherwise this throws
        // IndexOutOfBoundsException.
        selectedBusiness = dataBusiness[pos]
    }

    override fun onCompanySelected(pos: Int) {
        selectedCompany = dataCompany[pos]
    }

    override fun start(vararg extras: Any) {
        view.initAdapter(dataBusiness, dataCompany)

    }

    /**
     * This appends without clearing, so a second call duplicates the entries. It does not update
     * the selected values.
     */
    override fun addDefaultDataInSpinner(isAuthenticating: Boolean) {
        if (isAuthenticating) {
            dataBusiness.add(UserInfo.certBusinessPlate())
            dataCompany.add(UserInfo.certCompanyPlate())
        }else{
            dataBusiness.add(UserInfo.businessPlate())
            dataCompany.add(UserInfo.companyPlate())
        }
    }

}
