/*
 * Shows the launch screen, then opens the main tabs or the login screen, but only after the push
 * SDK has returned a client id. A background thread started from initData polls for the id and
 * posts a GetCidComplete event through EventBus. If the user or the fade animation asks to
 * continue before the id arrives, gotoLogin sets autoStart, and onEvent finishes the hand-off
 * later. The stored isSplashed flag picks the layout: on first launch a pager shows image pages, a
 * guide page with a go button and a login layout, while later launches fade in a single splash
 * view.
 */
package com.lorverex.zhongchuang.mvp.ui.activity

import android.animation.Animator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout

import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.mvp.base.BaseActivity
import com.lorverex.zhongchuang.mvp.base.Nil
import com.lorverex.zhongchuang.util.DisplayUtil
import com.lorverex.zhongchuang.util.SharedPreferenceUtil
import com.lorverex.zhongchuang.util.SimpleAnimator
import com.lorverex.zhongchuang.util.UserInfo
import com.lorverex.zhongchuang.widget.SplashViewPager
import com.igexin.sdk.PushManager

import kotlinx.android.synthetic.main.activity_splash.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AnimSplashActivity : BaseActivity<Nil>(), Runnable {

    /**
     * Written by the polling thread and read by gotoLogin on the main thread; stays null or empty
     * until the push SDK returns an id.
     */
    private var cid: String? = null
    /**
     * Set only when gotoLogin ran without a client id, so that the later GetCidComplete event
     * completes the hand-off instead of being ignored.
     */
    private var autoStart = false
    /**
     * Read from preferences in initData and set true by gotoLogin when it leaves, so the guide
     * pages appear only until the first completed hand-off.
     */
    private var isSplashed = false

    private val res = intArrayOf(
            R.drawable.iv_splash_1
            , R.drawable.iv_splash_2
    )

    /**
     * Image pages plus the guide page plus the login page. With two images this is 4: indexes 0
     * and 1 are images, 2 is the guide page and 3 is the login layout.
     */
    private val PAGE_SIZE = res.size + 1 + 1  //实际个数

    /**
     * Filled once in initWidgets in page order; the adapter hands out these same instances rather
     * than creating views.
     */
    private var splashViews = arrayListOf<View>()

    override fun bindLayout(): Int = R.layout.activity_splash

    override fun useTitleBar(): Boolean = false

    override fun initData() {
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        registerEventBus()
        isSplashed = SharedPreferenceUtil.getBoolean("isSplashed")
        // The polling in run gets its own thread, so waiting for the client id does not block the
        // main thread.
        Thread(this).start()
    }

    // Polls the push SDK until a client id is available
    override fun run() {
        // Runs on a background thread and checks every 100 ms until the push SDK gives a non-empty
        // client id, or the screen is finishing, which ends the wait.
        do {
            cid = PushManager.getInstance().getClientid(mContext)
            Log.e("getui", "$cid")
            Thread.sleep(100)
        } while (TextUtils.isEmpty(cid) && !isFinishing)
        // No event is posted if the screen is already finishing.
        if (!isFinishing) EventBus.getDefault().post(GetCidComplete())
    }

    // Delivered on the main thread after gotoLogin, so a client id that arrives while gotoLogin
    // runs still finds autoStart set.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GetCidComplete) {
        if (autoStart) {
            dismissLoadingDialog()
            gotoLogin(none = true)
        }
    }

    private fun gotoLogin(alpha: Boolean = false, none: Boolean = false) {
        // Without a client id the hand-off is postponed: the flag and the loading dialog stay
        // until onEvent calls back here with none = true.
        if (TextUtils.isEmpty(cid)) {
            autoStart = true
            showLoadingDialog("正在准备数据…")
        } else {
            SharedPreferenceUtil.setBoolean("isSplashed", true)
            if (UserInfo.isLogin()) startActivity(MainTabsActivity::class)
            else startActivity(LoginActivity::class)
            // alpha comes from the fade-in path, and none from the pager and event paths. When
            // both are false, as with the go button, the default transition is kept.
            if (alpha) overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out)
            if (none) overridePendingTransition(R.anim.anim_stay, R.anim.anim_stay)
            finish()
        }
    }

    override fun initWidgets() {
        if (!isSplashed) {
            bottom_ll.visibility = View.GONE
            splash.visibility = View.GONE
            splashSlide.visibility = View.VISIBLE
            splashIndicator.visibility = View.VISIBLE
            // Adds one indicator dot per page. With PAGE_SIZE 4, i = 3 adds the login layout and i
            // = 2 the guide page, so only i = 0 and 1 read res.
            for (i in 0..PAGE_SIZE - 1) {
                //页面指示器
                val iv = ImageView(this)
                if (i == 0) iv.isSelected = true
                else iv.isSelected = false
                iv.setBackgroundResource(R.drawable.indicator_circle_selector)
                val wid = DisplayUtil.dp2px(10F)
                val param = LinearLayout.LayoutParams(wid, wid)
                param.setMargins(10, 0, 10, 0)
                splashIndicator.addView(iv, param)
                if (i == PAGE_SIZE - 1) {  //登陆控件
                    val loginView = View.inflate(this, R.layout.activity_login, null)
                    splashViews.add(loginView)
                } else if (i == PAGE_SIZE - 2) {  //引导页控件
                    val view = View.inflate(this, R.layout.layout_final_splash, null)
                    val goView = view.findViewById<View>(R.id.btn_go)
                    goView.setOnClickListener { gotoLogin() }
                    splashViews.add(view)
                } else {
                    val page = ImageView(this)
                    page.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                    page.setImageResource(res[i])
                    page.scaleType = ImageView.ScaleType.FIT_XY
                    splashViews.add(page)
                }
            }
            // The last dot belongs to the login page and stays hidden, so only three dots show.
            splashIndicator.getChildAt(splashIndicator.childCount - 1).visibility = View.GONE
            splashSlide.adapter = object : PagerAdapter() {

                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val view = splashViews[position]
                    container.addView(view)
                    return view
                }

                override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                    container.removeView(splashViews[position])
                }

                override fun isViewFromObject(view: View, obj: Any) = view === obj

                override fun getCount(): Int = splashViews.size

            }
            splashSlide.adapter.notifyDataSetChanged()
        } else {
            //沉浸式状态栏
            steepStatusBar()
            bottom_ll.visibility = View.VISIBLE
            // Waits for a layout pass before the fade. After 500 ms, alpha goes from 0 to 1 over
            // 700 ms, and 200 ms after it ends gotoLogin(true) runs, about 1.4 s in all.
            window.decorView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    splash.postDelayed({
                        SimpleAnimator(splash)
                                .property("alpha")
                                .values(0F, 1F)
                                .duration(700)
                                .listener(object : SimpleAnimator.AnimatorListener() {
                                    override fun onAnimationEnd(animation: Animator?) {
                                        splash.postDelayed({ gotoLogin(true) }, 200L)
                                    }
                                }).go()
                    }, 500L)
                    splash.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    override fun onWidgetsClick(v: View) {
    }

    override fun setListeners() {
        splashSlide.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Coming fully to rest on index PAGE_SIZE - 1 (3), the login layout, counts as
                // finishing the guide.
                if (positionOffset == 0F && position == PAGE_SIZE - 1) gotoLogin(none = true)
                // While dragging from the guide page toward the login layout the dots are hidden,
                // and they show again when the pager rests on the guide page.
                if (position == PAGE_SIZE - 2) splashIndicator.visibility = if (positionOffset > 0) View.GONE else View.VISIBLE
            }

            override fun onPageSelected(position: Int) {
                splashIndicator.getChildAt(position).isSelected = true
                // Clears every other dot from index 0 to PAGE_SIZE - 2; the hidden last dot is not
                // touched.
                for (i in 0..PAGE_SIZE - 2) {
                    if (i != position) splashIndicator.getChildAt(i).isSelected = false
                }
                if (position == PAGE_SIZE - 2) {
                    // These SplashViewPager flags are set when the guide page is selected, and
                    // nothing here resets them.
                    splashSlide.isScroll = false
                    splashSlide.isEnter = true
                }
            }
        })
    }

    /**
     * Back presses are ignored, so this screen is left only through gotoLogin.
     */
    override fun onBackPressed() = Unit

    /**
     * Carries no data; its arrival alone tells onEvent that the polling loop has ended.
     */
    class GetCidComplete
}
