/*
 * Callback pair through which a view receives a loaded list page or a failure reason.
 */
package com.lorverex.zhongchuang.mvp.base

interface LoadDataListener {

    fun updateDataSucceed(newList: List<Any>, isRefresh: Boolean, hasNextPage: Boolean)

    fun updateDataFailed(reason: String?)

}
