/*
 * Base class for fragments hosted in a BaseActivity. onCreateView casts the host into mActivity
 * and mContext, then inflates the subclass layout, bare or inside a title-bar frame. onViewCreated
 * then runs the subclass hooks in a fixed order. Views passed to click() all send their clicks to
 * onWidgetsClick. The toast, dialog, navigation and list-paging helpers forward to the host, so
 * they work only after onCreateView. EventBus registration is opt-in and is paired with
 * unregistration in onDestroyView.
 */
package com.lorverex.zhongchuang.mvp.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.util.ShowToast
import com.lorverex.zhongchuang.widget.AutoRecyclerView
import com.lorverex.zhongchuang.widget.TitleBar

import kotlin.reflect.KClass

import org.greenrobot.eventbus.EventBus

/**
 * BaseActivity's twin for fragments: once the view exists, initData, initWidgets and setListeners
 * run, then EventBus registers (if asked for by then) and both loadData forms run.
 */
abstract class BaseFragment<T : Presenter> : Fragment(), View.OnClickListener {
    /**
     * The same object as mActivity. Both are lateinit and set in onCreateView, so reading either
     * earlier throws.
     */
    lateinit var mContext: BaseActivity<*>
        protected set
    lateinit var mActivity: BaseActivity<*>
        protected set
    /**
     * Nothing here sets this; a subclass must call setPresenterImpl before reading it, or the
     * lateinit read throws.
     */
    lateinit var presenter: T
        protected set

    /**
     * Once set it stays true, so onDestroyView unregisters whenever onViewCreated registered.
     */
    private var registerEventBus = false

    protected fun setPresenterImpl(presenter: T) {
        this.presenter = presenter
    }

    abstract fun bindLayout(): Int

    abstract fun initWidgets()

    abstract fun setListeners()

    abstract fun onWidgetsClick(v: View)

    open fun useTitleBar(): Boolean = true

    open fun initData() {}

    open fun loadData() {}

    open fun loadData(isRefresh: Boolean) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Throws ClassCastException if the host is not a BaseActivity; every forwarding helper
        // below relies on this cast.
        mActivity = activity as BaseActivity<*>
        mContext = mActivity
        // Without the title bar, setTitleBarText finds nothing unless the subclass layout has its
        // own title_bar view.
        if (!useTitleBar()) return inflater.inflate(bindLayout(), container, false)
        // In fragments the title bar has no back arrow.
        val layoutMain = inflater.inflate(R.layout.title_bar_content, container, false)
        val content = layoutMain.findViewById<LinearLayout>(R.id.title_bar_content)
        // Inflating against content without attaching gives the layout LinearLayout params, and
        // addView then makes it fill the content area in both directions.
        content.addView(inflater.inflate(bindLayout(), content, false),
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        return layoutMain
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Data comes first and listeners follow the widgets they attach to; both loads run last,
        // after any EventBus registration.
        initData()
        initWidgets()
        setListeners()
        if (registerEventBus) EventBus.getDefault().register(this)
        loadData()
        // Both forms run on every view creation, so a subclass that overrides both gets both
        // calls; true marks a refresh.
        loadData(true)
    }

    override fun onDestroyView() {
        if (registerEventBus) EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    protected fun registerEventBus() {
        registerEventBus = true
    }

    fun setTitleBarText(id: Int) {
        // Searches the fragment's current view, so it does nothing before the view exists or after
        // it is destroyed.
        view?.findViewById<TitleBar>(R.id.title_bar)?.setTitleBarText(getString(id))
    }

    protected fun click(vararg views: View) {
        views.forEach { it.setOnClickListener(this) }
    }

    override fun onClick(v: View) = onWidgetsClick(v)

    fun showToast(msg: Any?) = ShowToast.shortToast(msg)

    fun showLoadingDialog(msg: String, cancelable: Boolean) = mActivity.showLoadingDialog(msg, cancelable)

    fun dismissLoadingDialog() = mActivity.dismissLoadingDialog()

    fun startActivity(clazz: KClass<*>, vararg extras: Any?) = mActivity.startActivity(clazz, *extras)

    /**
     * Passes every argument unchanged to the host activity's version.
     */
    fun handleDataList(recyclerView: AutoRecyclerView?, oldList: List<Any>, newList: List<Any>,
                       isRefresh: Boolean, hasNextPage: Boolean, loadDataListener: () -> Unit) =
            mActivity.handleDataList(recyclerView, oldList, newList, isRefresh, hasNextPage, loadDataListener)
}
