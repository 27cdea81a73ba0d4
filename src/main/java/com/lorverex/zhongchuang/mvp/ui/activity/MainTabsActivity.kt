/*
 * Hosts the main tabbed screen, where each child of fl_main_tab matches by index an entry in
 * fragments. All fragments are added to show_layout at startup and then shown one at a time by
 * hiding the rest. initData caches the tab view at index 3 and starts the presenter, which can
 * call back into adjustTabs, selectTabAt, showUpdateDialog, gotoLogin or showNotification. A
 * selection change runs from the tab layout's listener into showSelectedFragment, which records
 * the shown index in prePos so the next switch knows which tab to shrink and which way to animate.
 */
package com.lorverex.zhongchuang.mvp.ui.activity

import android.content.Intent
import android.os.Build
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v4.view.ViewCompat
import android.view.View

import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.mvp.base.BaseActivity
import com.lorverex.zhongchuang.mvp.contract.CMainTabs
import com.lorverex.zhongchuang.mvp.presenter.MainTabsPresenter
import com.lorverex.zhongchuang.mvp.ui.fragment.AccountFragment
import com.lorverex.zhongchuang.mvp.ui.fragment.CustomFragment
import com.lorverex.zhongchuang.mvp.ui.fragment.InformationFragment
import com.lorverex.zhongchuang.mvp.ui.fragment.SearchFragment
import com.lorverex.zhongchuang.mvp.ui.fragment.WorkFragment
import com.lorverex.zhongchuang.util.AtyManager
import com.lorverex.zhongchuang.util.DisplayUtil
import com.lorverex.zhongchuang.util.ShowDialog
import com.lorverex.zhongchuang.util.SimpleAnimator
import com.lorverex.zhongchuang.widget.BlurDialog
import kotlinx.android.synthetic.main.activity_main_tabs.*

class MainTabsActivity : BaseActivity<CMainTabs.P>(), CMainTabs.V {

    // Index i here must match tab child i in fl_main_tab; adjustTabs may insert a fifth entry at
    // index 3.
    private val fragments by lazy { arrayListOf<Fragment>(SearchFragment(), CustomFragment(), InformationFragment(), AccountFragment()) }
    // Index of the fragment now shown; -1 means nothing has been shown yet, which
    // showSelectedFragment treats as the first display.
    private var prePos = -1
    // Holds the tab at index 3 so adjustTabs can still remove it from fl_main_tab by reference.
    private lateinit var workTabView : View

    override fun showUpdateDialog(isForce: Boolean, url: String) {
        ShowDialog.showForceSelectDialog(mContext, "版本更新"
                , "发现新版本,请及时更新"
                , ""
                , isForce) {
            // Runs when the user accepts the dialog; the url from the presenter is passed back to
            // it.
            presenter.update(url)
        }
    }

    override fun bindLayout() = R.layout.activity_main_tabs

    override fun initData() {
        // Captured before the presenter starts, because adjustTabs may later remove this child.
        workTabView = fl_main_tab.getChildAt(3)
        setPresenterImpl(MainTabsPresenter(this))
        setDoubleTapFinish()
        presenter.start()
    }

    override fun selectTabAt(pos: Int) {
        // Triggers the tab view's own click handling instead of switching fragments directly.
        fl_main_tab.getChildAt(pos).callOnClick()
    }

    override fun adjustTabs(isEmployee: Boolean) {
        if (isEmployee){
            // The size check keeps repeated calls from inserting a second copy; inserting at 3
            // shifts the last fragment to index 4.
            if (fragments.size == 4) fragments.add(3, WorkFragment())
        }else{
            // Five children means the tab at index 3 is still present; removing it and setting
            // four columns leaves one tab per fragment.
            if (fl_main_tab.childCount == 5){
                fl_main_tab.removeView(workTabView)
                fl_main_tab.setColumns(4)
            }
        }
    }

    override fun initWidgets() {
        addFragments(fragments)
        // First display without animation: prePos is -1, so the fragment is shown and prePos
        // becomes 0.
        showSelectedFragment(0, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (i in 0 until fl_main_tab.childCount) {
                fl_main_tab.getChildAt(i).setBackgroundResource(R.drawable.rp_main_tabs)
            }
        }
        // 8dp converted to pixels for the tab bar's elevation.
        ViewCompat.setElevation(fl_main_tab, DisplayUtil.dp2px(8f).toFloat())
    }

    override fun setListeners() {
        // Enlarges the selected tab's text, shrinks the previous one and switches the fragment
        fl_main_tab.setOnSelectedChangeListener{
            // apply runs the block and makes true the listener's result.
            true.apply {
                SimpleAnimator(fl_main_tab.getChildAt(it))
                        .values(10f, 11f)
                        .duration(200)
                        .property("textSize")
                        .go()
                // prePos still holds the previous tab here, because showSelectedFragment below
                // updates it; moving this after that call would shrink the new tab.
                SimpleAnimator(fl_main_tab.getChildAt(prePos))
                        .values(11f, 10f)
                        .duration(200)
                        .property("textSize")
                        .go()
                showSelectedFragment(it, false)
            }
        }
    }

    override fun onWidgetsClick(v: View) {}

    override fun useTitleBar(): Boolean {
        return false
    }

    private fun addFragments(fragments: List<Fragment>) {
        for (fragment in fragments) {
            addFragment(fragment)
        }
    }

    fun addFragment(fragment: Fragment) {
        // Each fragment gets its own transaction, committed with commit.
        val ft = supportFragmentManager.beginTransaction()
        ft.add(R.id.show_layout, fragment)
        ft.commit()
    }

    fun showSelectedFragment(clickPos: Int, anim: Boolean = true) {
        val fragment = fragments[clickPos]
        // Reselecting the current tab does nothing; the first call, with prePos at -1, always goes
        // on.
        if (-1 == prePos || clickPos != prePos) {
            val ft = supportFragmentManager.beginTransaction()
            if (anim) {
                // Going from tab 1 to tab 3 uses the right-in and left-out animations; going from
                // 3 to 1 uses left-in and right-out.
                if (clickPos > prePos) {
                    ft.setCustomAnimations(R.anim.anim_trans_right_in, R.anim.anim_trans_left_out)
                } else {
                    ft.setCustomAnimations(R.anim.anim_trans_left_in, R.anim.anim_trans_right_out)
                }
            }
            hideAllFragmentExcept(ft, fragment, -1 == prePos)
            prePos = clickPos
        }
    }

    private fun hideAllFragmentExcept(ft: FragmentTransaction, fragment: Fragment, create: Boolean) {
        // Every fragment, the target included, is hidden, and then the target is shown in the same
        // transaction, so only it ends up visible.
        for (i in fragments.indices) {
            if (i == 0 && !create) {
                ft.hide(fragments[i])
            } else {
                ft.hide(fragments[i])
            }
        }
        ft.show(fragment)
        // Unlike commit, this does not throw if it runs after the activity's state has been saved.
        ft.commitAllowingStateLoss()
    }

    override fun showLoadDialog(msg: String) = showLoadingDialog(msg)

    override fun dismissLoadDialog() = this.dismissLoadingDialog()

    override fun gotoLogin(msg: String?) {
        if (msg != null) showToast(msg)
        startActivity(LoginActivity::class)
        // Finishing removes this screen, so Back from the login screen does not return here.
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // showNotification reads this.intent, so it must be replaced to see the new extras and not
        // the launch intent.
        setIntent(intent)
        showNotification()
    }

    override fun showNotification() {
        if (this.intent.hasExtra("dialog")) {
            BlurDialog(AtyManager.currentActivity())
                    .setTitle("示例公司")
                    .setMessage(this.intent.getStringExtra("dialog"))
                    .setCancelable(false)
                    .setNegativeButton("好的") { _, _ -> }.show()
        }
    }
}
