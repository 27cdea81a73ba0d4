/*
 * Provides an abstract activity base that subclasses fill in with a layout, widgets, listeners and
 * click handling, while it supplies title bar wrapping, a loading dialog, navigation, networking,
 * event bus, logging and list paging helpers. During onCreate it optionally inflates a title bar
 * frame, locks portrait, applies full screen and sets content. It then calls initData, initWidgets
 * and setListeners in that order, before EventBus registration and the first loads. Flags such as
 * registerEventBus and loadDataAtOnce are read only at that point, so subclasses must set them
 * earlier in that sequence. Network calls carry the instance TAG so that onDestroy can cancel them
 * together.
 */
package com.lorverex.zhongchuang.mvp.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout

import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.util.AtyManager
import com.lorverex.zhongchuang.util.HttpUtil
import com.lorverex.zhongchuang.util.IntentData
import com.lorverex.zhongchuang.util.ShowToast
import com.lorverex.zhongchuang.widget.AutoRecyclerView
import com.lorverex.zhongchuang.widget.LoadingDialog
import com.lorverex.zhongchuang.widget.TitleBar
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import java.lang.reflect.Type

import kotlin.reflect.KClass

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Subclasses pick a Presenter type T; presenter is lateinit and must be assigned through
 * setPresenterImpl before use.
 */
abstract class BaseActivity<T : Presenter> : AppCompatActivity(), View.OnClickListener {
    /**
     * Set to this in onCreate; reading it earlier throws because it is lateinit.
     */
    lateinit var mContext: BaseActivity<*>
        protected set
    lateinit var presenter: T
        protected set
    /**
     * Created in onCreate, so onPause and the dialog helpers depend on onCreate having run.
     */
    private lateinit var loadingDialog: LoadingDialog
    /**
     * Only inflated when useTitleBar() is true; with it false this field stays uninitialized and
     * is never read.
     */
    private lateinit var layoutMain: View
    private lateinit var layoutContent: View

    /**
     * Read once in onCreate after setListeners and again in onDestroy, so registration and
     * unregistration follow the same value.
     */
    private var registerEventBus = false

    private var exitTime: Long = 0

    private var doubleTapFinish = false

    private var lastClickTime: Long = 0

    private val gson = Gson()

    private var loadDataAtOnce = true
    /**
     * Derived from hashCode so each instance gets its own tag for grouping and cancelling its HTTP
     * requests.
     */
    private val TAG = "Activity_" + this.hashCode()

    /**
     * The field is assigned before the Nil check, so a Nil presenter is stored and then rejected
     * with an exception.
     */
    protected fun setPresenterImpl(presenter: T) {
        this.presenter = presenter
        if (presenter is Nil) {
            throw IllegalStateException("泛型Nil不能实例化")
        }
    }

    abstract fun bindLayout(): Int

    /**
     * 初始化组件
     */
    abstract fun initWidgets()

    /**
     * 初始化监听器
     */
    abstract fun setListeners()

    /**
     * 子类控件的点击
     */
    abstract fun onWidgetsClick(v: View)

    /**
     * 是否使用标题栏
     */
    open fun useTitleBar(): Boolean {
        // Consulted in onCreate, findViewById and every setContentView, so an override must return
        // the same value for the activity's whole lifetime.
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (useTitleBar()) {
            // Must happen before setContentView and before the title bar lookups below, because
            // findViewById reads layoutMain when the title bar is in use.
            layoutMain =
                View.inflate(this, R.layout.title_bar_content, null)
            (findViewById(R.id.title_bar) as TitleBar).setLeftDrawable(R.drawable.ic_action_back)
            (findViewById(R.id.title_bar) as TitleBar).setTitleBarLeftClick {
                finish()
            }
        }
        //将所有的Activity设置为竖屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // requestWindowFeature only works before content is added, which is why this step precedes
        // setContentView.
        if (allowFullScreen()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        // Routed through the overrides below, which nest the subclass layout inside the title bar
        // frame when one is used.
        setContentView(bindLayout())
        window.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    this,
                    R.color.background
                )
            )
        )

        mContext = this
        loadingDialog = LoadingDialog(this)

        // initData runs before initWidgets, so subclasses can prepare fields there and also call
        // registerEventBus or disallowLoadDataAtOnce in time for the checks that follow.
        AtyManager.addActivity(this)
        initData()
        initWidgets()
        setListeners()

        if (registerEventBus) {
            EventBus.getDefault().register(this)
        }

        // Both loadData overloads run, the second with isRefresh true, so a subclass may override
        // either one.
        if (loadDataAtOnce) {
            loadData()
            loadData(true)
        }

    }

    // With a title bar, views are looked up in the wrapping layout first. An id that is not there
    // gives null, which the title bar helpers' safe calls skip.
    override fun <V : View?> findViewById(id: Int): V {

        return if (useTitleBar()) {
            layoutMain.findViewById(id) ?: super.findViewById(id)
        } else {
            super.findViewById(id)
        }
    }

    override fun setContentView(layoutResID: Int) {
        if (useTitleBar()) {
            // Inflating against the container gives the root its layout params without attaching
            // it; it is then added with MATCH_PARENT in both directions, and layoutMain becomes
            // the window content.
            layoutContent = layoutInflater.inflate(
                layoutResID,
                findViewById(R.id.title_bar_content) as LinearLayout,
                false
            )
            (findViewById(R.id.title_bar_content) as LinearLayout).addView(
                layoutContent,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            super.setContentView(layoutMain)
        } else {
            super.setContentView(layoutResID)
        }
    }

    override fun setContentView(view: View) {
        if (useTitleBar()) {
            layoutContent = view
            (findViewById(R.id.title_bar_content) as LinearLayout).addView(
                layoutContent,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            super.setContentView(layoutMain)
        } else {
            super.setContentView(view)
        }
    }

    /**
     * Here the caller's params are used as given instead of MATCH_PARENT.
     */
    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        if (useTitleBar()) {
            layoutContent = view
            (findViewById(R.id.title_bar_content) as LinearLayout).addView(layoutContent, params)
            super.setContentView(layoutMain)
        } else {
            super.setContentView(view, params)
        }
    }


    open fun initData() {

    }

    open fun loadData(){}

    open fun loadData(isRefresh: Boolean){}

    /**
     * Takes effect only if called before onCreate reaches its load step, for example from initData
     * or initWidgets.
     */
    protected fun disallowLoadDataAtOnce() {
        loadDataAtOnce = false
    }

    /**
     * Routes every given view to onClick, so they all share the 300 ms click filter.
     */
    protected fun click(vararg views: View) {
        views.forEach {
            it.setOnClickListener(this)
        }
    }

    protected fun clearWindowBackground() {
        window.setBackgroundDrawable(null)
    }

    protected fun steepStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
    }

    protected fun setStatusBarColor(colorResId: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ContextCompat.getColor(this, colorResId)
        }
    }

    protected open fun allowFullScreen(): Boolean {
        return false
    }

    /**
     * Same timing rule as disallowLoadDataAtOnce: it must be called during onCreate before the
     * registration check.
     */
    protected fun registerEventBus() {
        registerEventBus = true
    }

    /**
     * Closes the dialog whenever the activity leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        if (loadingDialog.isShowing) {
            dismissLoadingDialog()
        }
    }

    /**
     * Unregisters and cancels pending HTTP work before super.onDestroy; cancel uses the same TAG
     * that httpGet and httpPost attach.
     */
    override fun onDestroy() {
        if (registerEventBus) {
            EventBus.getDefault().unregister(this)
        }
        HttpUtil.cancel(TAG)
        AtyManager.removeActivity(this)
        super.onDestroy()
    }

    // Ignores clicks that follow the previous one within 300 ms
    override fun onClick(v: View) {
        // lastClickTime is shared by all views: after a click at 1000 ms, another at 1250 ms on
        // any view is dropped (250 is not over 300), while one at 1301 ms goes through.
        if (System.currentTimeMillis() - lastClickTime > 300) {
            lastClickTime = System.currentTimeMillis()
            onWidgetsClick(v)
        }
    }

    /**
     * When the dialog is already showing the call does nothing, so a new message or cancelable
     * setting is not applied.
     */
    fun showLoadingDialog(
        msg: String = "加载中…",
        cancelable: Boolean = false
    ) {
        if (!loadingDialog.isShowing) {
            loadingDialog.setCancelable(cancelable)
            loadingDialog.setCanceledOnTouchOutside(cancelable)
            loadingDialog.show(msg)
        }
    }

    fun dismissLoadingDialog() {
        loadingDialog.dismiss()
    }

    /**
     * These helpers look up the title bar on each call; without a title bar the lookup yields null
     * and the call does nothing.
     */
    fun setTitleBarBackground(color: Int) {
        (findViewById(R.id.title_bar) as TitleBar?)?.setBackgroundColor(color)
    }

    fun setTitleBarText(title: String) {
        (findViewById(R.id.title_bar) as TitleBar?)?.setTitleBarText(title)
    }

    fun setTitleBarText(id: Int) {
        (findViewById(R.id.title_bar) as TitleBar?)?.setTitleBarText(resources.getString(id))
    }

    fun setTitleBarColor(color: Int) {
        (findViewById(R.id.title_bar) as TitleBar?)?.setTitleBarColor(
            ContextCompat.getColor(
                mContext,
                color
            )
        )
    }

    fun setTitleBarLeft(drawable: Int) {
        (findViewById(R.id.title_bar) as TitleBar?)?.setLeftDrawable(drawable)
    }

    fun setTitleBarRight(drawable: Int) {
        (findViewById(R.id.title_bar) as TitleBar?)?.setRightDrawable(drawable)
    }

    fun setTitleBarLeft(leftText: String) {
        (findViewById(R.id.title_bar) as TitleBar?)?.setLeftText(leftText)
    }

    fun setTitleBarRight(rightText: String) {
        (findViewById(R.id.title_bar) as TitleBar?)?.setRightText(rightText)
    }

    fun setTitleBarRight(rightText: String, iconId: Int, iconAtLeft: Boolean) {
        (findViewById(R.id.title_bar) as TitleBar?)?.setRightTextAndIcon(rightText, iconId, iconAtLeft)
    }

    fun setTitleBarLeft(leftText: String, iconId: Int, iconAtLeft: Boolean) {
        (findViewById(R.id.title_bar) as TitleBar?)?.setLeftTextAndIcon(leftText, iconId, iconAtLeft)
    }

    fun setTitleBarLeftVisibility(visibility: Int) {
        (findViewById(R.id.title_bar) as TitleBar?)?.setLeftVisibility(visibility)
    }

    fun setTitleBarRightVisibility(visibility: Int) {
        (findViewById(R.id.title_bar) as TitleBar?)?.setRightVisibility(visibility)
    }

    fun setTitleBarVisibility(visibility: Int) {
        (findViewById(R.id.title_bar) as TitleBar?)?.visibility = visibility
    }

    fun setTitleBarRightClick(func: () -> Unit) {
        (findViewById(R.id.title_bar) as TitleBar?)?.setTitleBarRightClick { func() }
    }

    fun setTitleBarLeftClick(func: () -> Unit) {
        (findViewById(R.id.title_bar) as TitleBar?)?.setTitleBarLeftClick { func() }
    }

    fun setTitleBarLeftClick(onLeftClickListener: View.OnClickListener) {
        (findViewById(R.id.title_bar) as TitleBar?)?.setTitleBarLeftClick(onLeftClickListener)
    }

    fun setTitleBarRightClick(onRightClickListener: View.OnClickListener) {
        (findViewById(R.id.title_bar) as TitleBar?)?.setTitleBarRightClick(onRightClickListener)
    }

    fun setTitleBarTitleClick(onTitleClickListener: View.OnClickListener) {
        (findViewById(R.id.title_bar) as TitleBar?)?.setTitleBarTitleClick(onTitleClickListener)
    }

    fun setTitleBarTitleClick(click: () -> Unit) {
        (findViewById(R.id.title_bar) as TitleBar?)?.setTitleBarTitleClick { click() }
    }

    fun startActivity(clazz: KClass<*>) {
        startActivity(clazz.java)
    }

    fun startActivity(clazz: Class<*>) {
        startActivity(Intent(this, clazz))
    }

    fun startActivity(clazz: KClass<*>, vararg extras: Any?) {
        startActivity(clazz.java, *extras)
    }

    inline fun <reified A : Activity> startActivity(vararg extras: Pair<String, Any?>) {
        // Flattens pairs into alternating keys and values, e.g. ("id" to 5, "name" to null)
        // becomes ["id", 5, "name", null], after which the null value is skipped.
        startActivity(A::class.java, *extras.flatMap { listOf(it.first, it.second) }.toTypedArray())
    }

    // Extras are passed as key/value pairs; null values are skipped
    fun startActivity(clazz: Class<*>, vararg extras: Any?) {
        val intent = Intent(this, clazz)
        // With an odd number of extras none are attached, but the activity is still started.
        if (extras.size % 2 == 0) {
            var i = 0
            while (i < extras.size) {
                if (extras[i + 1] != null) {
                    // Keys are converted with toString; IntentData decides how each value type is
                    // stored.
                    IntentData.putExtra(intent, extras[i].toString(), extras[i + 1]!!)
                }
                i += 2
            }
        }
        startActivity(intent)
    }

    fun startActivity(clazz: Class<*>, bundle: Bundle) {
        val intent = Intent(this, clazz)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    fun showToast(msg: Any?) {
        ShowToast.shortToast(msg)
    }

    fun hideInputMethod() {
        // peekDecorView returns null when no decor view exists yet, in which case there is no
        // window token to hide from.
        if (window.peekDecorView() != null) {
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(window.peekDecorView().windowToken, 0)
        }
    }

    fun showInputMethod(et: EditText) {
        val inputManager = et.context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(et, 0)
    }

    protected fun setDoubleTapFinish() {
        doubleTapFinish = true
    }

    /**
     * With setDoubleTapFinish, the first back press only shows a toast and records the time; a
     * second press 1500 ms later finishes normally, while one 2500 ms later shows the toast again.
     */
    override fun onBackPressed() {
        if (!doubleTapFinish) {
            super.onBackPressed()
        } else {
            if (System.currentTimeMillis() - exitTime > 2000) {
                showToast("再按一次退出程序")
                exitTime = System.currentTimeMillis()
            } else {
                super.onBackPressed()
            }
        }
    }

    fun showLog(log: String?) {
        Logger.i(log)
    }

    fun showJson(json: String?) {
        Logger.json(json)
    }

    fun showError(error: String?) {
        Logger.e(error)
    }

    /**
     * isMemId is passed through to HttpUtil.get unchanged; the TAG ties the request to this
     * activity for cancellation in onDestroy.
     */
    fun httpGet(url: String, callback: HttpUtil.NetCallBack, isMemId: Boolean = true) {
        HttpUtil.get(url, callback, TAG, isMemId)
    }

    fun httpPost(url: String, jsonObject: JSONObject, callback: HttpUtil.NetCallBack) {
        HttpUtil.post(url, jsonObject, callback, TAG)
    }

    fun postEvent(event: Any) {
        EventBus.getDefault().post(event)
    }

    fun postStickyEvent(event: Any) {
        EventBus.getDefault().postSticky(event)
    }

    fun <T> parseObject(json: String?, clazz: Class<T>): T {
        return gson.fromJson(json, clazz)
    }

    fun <T> parseObject(json: String?, type: Type): T {
        return gson.fromJson(json, type)
    }

    /**
     * Updates the list in place and notifies the adapter; with a null recyclerView nothing happens
     * at all.
     */
    fun handleDataList(
        recyclerView: AutoRecyclerView?,
        oldList: List<Any>,
        newList: List<Any>,
        isRefresh: Boolean,
        hasNextPage: Boolean,
        loadDataListener: () -> Unit
    ) {
        if (recyclerView != null) {
            // oldList must be the mutable list backing the adapter, because it is cleared and
            // appended to directly.
            oldList as MutableList<Any>
            if (isRefresh) {
                recyclerView.scrollToPosition(0)
                oldList.clear()
                oldList.addAll(newList)
                recyclerView.adapter.notifyDataSetChanged()
                // The loading listener is only installed on refresh, so paging requests reach
                // loadDataListener once a refresh has happened.
                recyclerView.setOnLoadingListener {
                    loadDataListener()
                }
            } else {
                // Appending 5 items to a list of 10 notifies an insert of 5 items starting at
                // position 10.
                val size = oldList.size
                oldList.addAll(newList)
                recyclerView.adapter.notifyItemRangeInserted(size, newList.size)
            }
            // Tells the view whether more pages may be requested.
            recyclerView.hasNextPage(hasNextPage)
        }
    }
}
