/*
 * Groups event payload classes; only UpdateNotifications carries no data.
 */
package com.lorverex.zhongchuang.util

object MessageEvent {

    class UpdateNotifications

    class RefreshApprovalList(val removePos: Int)

    class MoveToTopApprovalList(val isToDo: Boolean)

    class UpdateWorkVP(val urls: MutableList<String>)

    class UpdateShipList(val pos: Int, val desc: String)
}
