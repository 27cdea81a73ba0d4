/*
 * A RecyclerView that turns reaching the end of a linear list into a one-shot load request.
 * hasNextPage(true) arms it. The scroll listener disarms it before calling the listener, so each
 * further load needs another hasNextPage(true).
 */
package com.lorverex.zhongchuang.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

/**
 * Calls the loading listener once when the last item shows while the last hasNextPage said true.
 */
class AutoRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    private var loadingListener: (() -> Unit)? = null
    private var canLoad = false

    init {
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                // Layout managers other than LinearLayoutManager and its subclasses never trigger
                // loading.
                val last = (layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: return
                // With 20 items, a last visible position of 19 fires. An empty adapter gives -1,
                // which never matches a position of 0 or more.
                if (canLoad && last >= 0 && last == (adapter?.itemCount ?: 0) - 1) {
                    // Disarmed before the call, so scroll events during a load do not start a
                    // second one.
                    canLoad = false
                    loadingListener?.invoke()
                }
            }
        })
    }

    fun setOnLoadingListener(listener: () -> Unit) {
        loadingListener = listener
    }

    fun hasNextPage(hasNext: Boolean) {
        canLoad = hasNext
    }
}
