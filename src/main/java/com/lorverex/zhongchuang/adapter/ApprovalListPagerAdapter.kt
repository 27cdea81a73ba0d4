/*
 * Pager adapter with exactly two pages, each a new ApprovalListFragment. The page index becomes
 * the boolean argument "type": page 0 gets true and page 1 gets false. The context passed in must
 * be a BaseActivity, or the cast in the constructor throws ClassCastException.
 */
package com.lorverex.zhongchuang.adapter

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter

import com.lorverex.zhongchuang.mvp.base.BaseActivity
import com.lorverex.zhongchuang.mvp.ui.fragment.ApprovalListFragment

class ApprovalListPagerAdapter(context: Context): FragmentPagerAdapter((context as BaseActivity<*>).supportFragmentManager) {

    var context = context

    override fun getItem(position: Int): Fragment {

        val fragment = ApprovalListFragment()
        fragment.arguments = Bundle().apply {  putBoolean("type", position == 0)}
        return fragment
    }

    override fun getCount(): Int {

        return 2
    }
}
