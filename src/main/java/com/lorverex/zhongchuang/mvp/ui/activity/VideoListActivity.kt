/*
 * Lists live camera streams and opens one in VideoActivity when tapped. loadData, pull-to-refresh
 * and load-more all call presenter.loadVideoList: the first two pass true and load-more passes
 * false. Each updateVideoList replaces the list, notifies the adapter, reports no next page and
 * stops the refresh spinner.
 */
package com.lorverex.zhongchuang.mvp.ui.activity

import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.adapter.VideoListAdapter
import com.lorverex.zhongchuang.bean.VideoListBean
import com.lorverex.zhongchuang.mvp.base.BaseActivity
import com.lorverex.zhongchuang.mvp.contract.CVideoList
import com.lorverex.zhongchuang.mvp.presenter.VideoListPresenter
import com.lorverex.zhongchuang.widget.AutoRecyclerView

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout

class VideoListActivity : BaseActivity<CVideoList.P>(), CVideoList.V {

    /**
     * The adapter holds this same list, so updates change it in place and then notify.
     */
    private val videoList = arrayListOf<VideoListBean.ResultBean.LiveCaremaLstBean>()

    override fun bindLayout(): Int {
        return R.layout.activity_video_list
    }

    override fun initData() {
        setPresenterImpl(VideoListPresenter(this))
    }

    override fun loadData() {
        presenter.loadVideoList(true)
    }

    override fun updateVideoList(videos: List<VideoListBean.ResultBean.LiveCaremaLstBean>) {
        videoList.clear()
        videoList.addAll(videos)
        findViewById<AutoRecyclerView>(R.id.rv_video_list).adapter.notifyDataSetChanged()
        // Every update clears the next-page flag.
        findViewById<AutoRecyclerView>(R.id.rv_video_list).hasNextPage(false)
        findViewById<SwipeToLoadLayout>(R.id.ptr_video_list).setRefreshing(false)
    }

    override fun initWidgets() {
        setTitleBarText(R.string.video_list)

        findViewById<AutoRecyclerView>(R.id.rv_video_list).layoutManager =
                GridLayoutManager(this, 1)
        findViewById<AutoRecyclerView>(R.id.rv_video_list).adapter =
                VideoListAdapter(this, videoList) {
                    // The tapped index selects the camera; its liveurl and caremaname become the
                    // url and title extras, with isLive always true.
                    startActivity(VideoActivity::class, "url", videoList[it].liveurl,
                            "isLive", true, "title", videoList[it].caremaname)
                }
    }

    override fun setListeners() {
        findViewById<SwipeToLoadLayout>(R.id.ptr_video_list).setOnRefreshingListener {
            presenter.loadVideoList(true)
        }

        findViewById<AutoRecyclerView>(R.id.rv_video_list).setOnLoadingListener {
            // Unlike refresh, this passes false.
            presenter.loadVideoList(false)
        }
    }

    override fun onWidgetsClick(v: View) {
    }
}
