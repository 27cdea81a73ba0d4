/*
 * Builds the full endpoint URLs the client calls by joining one base URL with fixed path strings,
 * grouped as account, approval, shipping and video paths. The base is read once, when the object
 * is first used, so the zhongchuang.baseUrl property must be set before then; later changes have
 * no effect on these values.
 */
package com.lorverex.zhongchuang.constant

object HttpInterface {


    // The setting zhongchuang.baseUrl (a JVM system property) points the app at another server.
    private val BASE_URL = System.getProperty("zhongchuang.baseUrl", "http://api.shipping-portal.example:8019/api/")

    val CHECK_VERSION: String = BASE_URL + "sys/versioncheck"

    val GET_VERIFY_CODE: String = BASE_URL + "sys/vcodeopt/sendvcode" //注册获取验证码/重置密码获取验证码

    val LOGIN: String = BASE_URL + "sys/userlogin/login"

    val USER_REGISTER: String = BASE_URL + "sys/register"

    val UPDATE_HEAD: String = BASE_URL + "sys/uploadicon"

    val CHECK_PHONE: String = BASE_URL + "sys/checkmobile"

    val UPDATE_PHONE: String = BASE_URL + "sys/updatemobile"

    val MODIFY_PWD: String = BASE_URL + "sys/updatepassword"

    /**
     * Its path is also the start of LOGIN's path; the two differ only by the "/login" suffix.
     */
    val GET_USER_INFO: String = BASE_URL + "sys/userlogin"

    val SUBMIT_CERT: String = BASE_URL + "sys/certInfoopt"

    val GET_PLATE: String = BASE_URL + "sys/plateInfoopt"

    val RESET_PASSWORD: String = BASE_URL + "sys/restorepassword"

    /**
     * 以下是审批部分
     */

    val APPROVAL_LIST: String = BASE_URL + "oa/approvalList"

    val APPROVAL_DETAIL: String = BASE_URL + "oa/approvaldetail"

    val APPROVAL_OPERATION: String = BASE_URL + "oa/approvalopt"

    val UNHANDLED_NUM: String = BASE_URL + "oa/unhandlednum"

    // 船舶所有的航次

    val SHIP_LIST: String = BASE_URL + "shipping/agtvoyinfo"

    /**
     * Every shipping path, like this one, sits under the same base as the rest, so one override
     * moves them all together.
     */
    val SHIP_LIST_ALL: String = BASE_URL + "shipping/agtvoyinfoall"

    // 航次现有外勤

    val FIELD_WORK_LIST: String = BASE_URL + "shipping/agtvoywork"

    // 船舶上报事故

    val SHIP_ACCIDENT: String = BASE_URL + "shipping/unfoctopt"

    // 船舶动态信息列表

    val SHIP_TENDENCY_LIST: String = BASE_URL + "shipping/vesactinfo"

    // 船舶申请油量

    val SHIP_OIL_NUM: String = BASE_URL + "shipping/agtvoycon"

    //卸货信息列表

    val UNLOAD_LIST: String = BASE_URL + "shipping/unldcgodtl"

    // 动态信息列表

    val SHIP_SMS = BASE_URL + "shipping/vesactmsg"

    // 装卸货信息列表

    val UNLOAD_SMS = BASE_URL + "shipping/unldcgomsg"

    // 监控视频接口

    val VIDEO_LIST = BASE_URL + "Comprehensive/LiveCaremaList"

}
