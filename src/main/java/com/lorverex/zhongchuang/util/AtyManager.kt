package com.lorverex.zhongchuang.util

import com.lorverex.zhongchuang.mvp.base.BaseActivity

/**
 * Keeps the live activities in the order they were created; each removes itself in onDestroy.
 */
object AtyManager {
    private val activities = arrayListOf<BaseActivity<*>>()

    fun addActivity(activity: BaseActivity<*>) {
        activities.add(activity)
    }

    fun removeActivity(activity: BaseActivity<*>) {
        activities.remove(activity)
    }

    // The top one: the last created that is not finishing (else the last created)
    fun currentActivity(): BaseActivity<*> = activities.lastOrNull { !it.isFinishing } ?: activities.last()

    fun finishAllActivities() {
        activities.toList().forEach { it.finish() }
    }
}
