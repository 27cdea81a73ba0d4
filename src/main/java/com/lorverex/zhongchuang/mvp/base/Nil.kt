/*
 * Presenter subtype with no members that does not inherit BasePresenter's helpers.
 */
package com.lorverex.zhongchuang.mvp.base

interface Nil : Presenter
