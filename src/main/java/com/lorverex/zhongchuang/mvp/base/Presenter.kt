/*
 * Empty root interface that BasePresenter and Nil both extend.
 */
package com.lorverex.zhongchuang.mvp.base

interface Presenter {
}
