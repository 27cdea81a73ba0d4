/*
 * Declares the toast and loading-dialog hooks a view implements; the dialog defaults to
 * non-cancelable.
 */
package com.lorverex.zhongchuang.mvp.base

interface BaseView {

    fun showToast(msg: Any?)

    fun showLoadingDialog(msg: String = "加载中…", cancelable: Boolean = false)

    fun dismissLoadingDialog()
}
