/*
 * Declares a presenter that loads a video list, with a refresh flag, and a view that receives a
 * list of LiveCaremaLstBean items.
 */
package com.lorverex.zhongchuang.mvp.contract

import com.lorverex.zhongchuang.bean.VideoListBean
import com.lorverex.zhongchuang.mvp.base.BasePresenter
import com.lorverex.zhongchuang.mvp.base.BaseView

interface CVideoList {
    interface P : BasePresenter {

        fun loadVideoList(isRefresh: Boolean)
    }
    interface V : BaseView {
        fun updateVideoList(videos: List<VideoListBean.ResultBean.LiveCaremaLstBean>)

    }
}
