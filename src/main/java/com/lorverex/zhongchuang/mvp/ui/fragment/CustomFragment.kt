/*
 * Custom tab page that sets its title and opens VideoListActivity when the video-live entry is
 * tapped.
 */
package com.lorverex.zhongchuang.mvp.ui.fragment

import android.view.View

import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.mvp.base.BaseFragment
import com.lorverex.zhongchuang.mvp.base.Nil
import com.lorverex.zhongchuang.mvp.ui.activity.VideoListActivity

import kotlinx.android.synthetic.main.fragment_custom.*

class CustomFragment : BaseFragment<Nil>() {

    override fun bindLayout(): Int =
        R.layout.fragment_custom

    override fun initWidgets() {
        setTitleBarText(R.string.custom)
    }

    override fun setListeners() {
        // Uses a direct listener instead of click(), which is why onWidgetsClick stays empty.
        tv_video_live.setOnClickListener { startActivity(VideoListActivity::class) }
    }

    override fun onWidgetsClick(v: View) {
    }

}
