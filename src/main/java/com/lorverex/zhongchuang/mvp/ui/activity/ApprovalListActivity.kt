/*
 * Shows approval lists as pages of a ViewPager, with a segment control kept in step in both
 * directions. Tapping a segment moves the pager to that page, and selecting a page by swiping
 * moves the segment highlight. Segment positions and page indexes are assumed to match one to one.
 */
package com.lorverex.zhongchuang.mvp.ui.activity

import android.support.v4.view.ViewPager
import android.view.View

import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.adapter.ApprovalListPagerAdapter
import com.lorverex.zhongchuang.mvp.base.BaseActivity
import com.lorverex.zhongchuang.mvp.base.Nil
import com.lorverex.zhongchuang.widget.SegmentView

/**
 * 审批列表界面
 */
class ApprovalListActivity : BaseActivity<Nil>() {
    override fun initWidgets() {
        setTitleBarText("审批")
        // The adapter decides how many list pages there are.
        findViewById<ViewPager>(R.id.vp_approval_list).adapter = ApprovalListPagerAdapter(mContext)
        findViewById<SegmentView>(R.id.seg_approval_list).setOnSegmentViewClickListener { view, position ->
            findViewById<ViewPager>(R.id.vp_approval_list).currentItem = position
        }
    }

    override fun setListeners() {
        findViewById<ViewPager>(R.id.vp_approval_list).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Fires for both swipes and programmatic page changes, so the segment always follows
            // the pager.
            override fun onPageSelected(position: Int) {
                findViewById<SegmentView>(R.id.seg_approval_list).setCurrentPosition(position)
            }
        })
    }

    override fun onWidgetsClick(v: View) {
    }

    override fun bindLayout() = R.layout.activity_approval_list
}
